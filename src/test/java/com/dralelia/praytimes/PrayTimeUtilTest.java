/*
 * Checks how PrayTimeUtil chooses the current and next prayer for Guangzhou on 2026-12-16 at
 * 03:00, 10:00 and 22:00, and for Cairo one minute before midnight. Expected clocks come from
 * PrayTimesCalculator with MWL and are compared as "day HH:mm" strings in the default zone. That
 * zone is set at the start of each case, and restored afterwards.
 */
package com.dralelia.praytimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class PrayTimeUtilTest {

	private final TimeZone saved = TimeZone.getDefault();
	private final Coordinate guangzhou = new Coordinate(23.117, 113.276, 0);

	@After
	public void restoreZone() {
		TimeZone.setDefault(saved);
	}

	/**
	 * clear() zeroes seconds and milliseconds. The instant is built in the current default zone,
	 * so the zone must be set before calling this.
	 */
	private static Date at(int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.DECEMBER, day, hour, 0);
		return c.getTime();
	}

	/** The day and clock of prayer p on 2026-12-day by the MWL calculator. */
	private String clock(int day, PrayTime p) {
		// Computes at noon of the day, and labels the result with that day, so a next prayer that
		// falls on the following day must be asked for with day + 1.
		Clock c = new PrayTimesCalculator(CalculationMethod.MWL).calculate(at(day, 12), guangzhou).get(p);
		return String.format("%d %02d:%02d", day, c.getHour(), c.getMinute());
	}

	private static String shown(long time) {
		// Formats in the default zone in the same "d HH:mm" layout as clock(), for example "16
		// 06:40", so the two strings compare directly.
		return new SimpleDateFormat("d HH:mm").format(new Date(time));
	}

	/** Guangzhou, 2026-12-16: before Fajr, between Sunrise and Dhuhr, and after Isha; Cairo past midnight. */
	@Test
	public void slotsNameTheNextPrayerAndItsTime() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// At 03:00 no prayer has started, so the next is "1", paired here with Fajr.
		// TIMELEFT_NEXTTIME is reported instead of a countdown.
		PrayTimeUtil early = new PrayTimeUtil(at(16, 3), "MWL", guangzhou);
		assertEquals("1", early.getNextPrayerName());
		assertEquals(PrayTimeUtil.TIMELEFT_NEXTTIME, early.getTimeLeft());
		assertEquals(clock(16, PrayTime.Fajr), shown(early.getNextPrayerTime()));

		// No countdown to Dhuhr.
		PrayTimeUtil morning = new PrayTimeUtil(at(16, 10), "MWL", guangzhou);
		assertEquals("3", morning.getNextPrayerName());
		assertNull(morning.getPrayerName());
		assertEquals(PrayTimeUtil.TIMELEFT_NEXTTIME, morning.getTimeLeft());
		assertEquals(0, morning.getTotalTime());
		assertEquals(clock(16, PrayTime.Dhuhr), shown(morning.getNextPrayerTime()));

		// After Isha: Isha's slot counts down to midnight; the next prayer is tomorrow's Fajr.
		PrayTimeUtil night = new PrayTimeUtil(at(16, 22), "MWL", guangzhou);
		assertEquals("6", night.getPrayerName());
		assertEquals("1", night.getNextPrayerName());
		assertTrue(night.getTimeLeft() > 0 && night.getTimeLeft() < night.getTotalTime());
		assertEquals(clock(17, PrayTime.Fajr), shown(night.getNextPrayerTime()));
		assertTrue(night.getNextPrayerTime() > at(17, 0).getTime());

		// Cairo's midnight falls before 24:00: past it, the next prayer is tomorrow's Fajr too.
		TimeZone.setDefault(TimeZone.getTimeZone("Africa/Cairo"));
		// 23:59 on 15 December Cairo time is past Cairo's Islamic midnight, so the next Fajr must
		// fall between 04:00 and 07:00 on the 16th.
		PrayTimeUtil late = new PrayTimeUtil(new Date(at(16, 0).getTime() - 60000), "MWL", new Coordinate(30.044, 31.236, 0));
		assertEquals("1", late.getNextPrayerName());
		assertEquals(PrayTimeUtil.TIMELEFT_NEXTTIME, late.getTimeLeft());
		assertTrue(late.getNextPrayerTime() > at(16, 4).getTime() && late.getNextPrayerTime() < at(16, 7).getTime());
	}
}
