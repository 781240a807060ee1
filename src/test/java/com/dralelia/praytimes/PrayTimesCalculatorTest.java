/*
 * Checks PrayTimesCalculator for Guangzhou on 2026-12-16 against a NOAA solar-position formula
 * computed inside the test. It also checks the method rules: MWL Isha at 17°, Makkah Isha fixed 90
 * minutes after Maghrib, and Jafari midnight halfway from sunset to the next Fajr. The default
 * zone is set to Shanghai before each test and restored after.
 */
package com.dralelia.praytimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PrayTimesCalculatorTest {

	private static final double LAT = 23.117, LNG = 113.276;
	private TimeZone saved;

	@Before
	public void setZone() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(saved);
	}

	/** Guangzhou, 2026-12-16 (day of year 350). */
	private Map<PrayTime, Clock> times(CalculationMethod method) {
		Calendar c = Calendar.getInstance();
		// Only hour, minute and second are set, so the milliseconds of the current time remain;
		// this is immaterial at minute precision.
		c.set(2026, Calendar.DECEMBER, 16, 10, 0, 0);
		return new PrayTimesCalculator(method).calculate(c.getTime(), new Coordinate(LAT, LNG, 0));
	}

	private static int minutes(Clock c) {
		return c.getHour() * 60 + c.getMinute();
	}

	/**
	 * Reference: NOAA Global Monitoring Division, "General Solar Position Calculations"
	 * (fractional-year series for equation of time and declination, sunrise at zenith 90.833),
	 * evaluated here independently of the code under test: {noon, hour angle in degrees} for the
	 * given zenith.
	 */
	private static double[] noaa(double zenith) {
		// The fractional year for day 350 (350 - 1 days in radians) with the hour term left out.
		// From it, eqtime comes out in minutes and decl in radians.
		double g = 2 * Math.PI / 365 * (350 - 1);
		double eqtime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
				+ 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
		double lat = Math.toRadians(LAT);
		double ha = Math.toDegrees(Math.acos(Math.cos(Math.toRadians(zenith)) / (Math.cos(lat) * Math.cos(decl))
				- Math.tan(lat) * Math.tan(decl)));
		// Solar noon in local minutes is 720 - 4·113.276 + 480 (UTC+8) - eqtime, that is 746.9
		// minus the equation of time. The hour angle comes back in degrees, each worth 4 minutes.
		return new double[] { 720 - 4 * LNG - eqtime + 8 * 60, ha };
	}

	/** Tolerance 2 minutes. */
	@Test
	public void matchesNoaaSolarPosition() {
		double[] sun = noaa(90.833);
		Map<PrayTime, Clock> t = times(CalculationMethod.MWL);
		assertEquals(sun[0], minutes(t.get(PrayTime.Dhuhr)), 2);
		// Sunrise and sunset lie one hour angle before and after noon, so 4·ha minutes are taken
		// off and added.
		assertEquals(sun[0] - 4 * sun[1], minutes(t.get(PrayTime.Sunrise)), 2);
		assertEquals(sun[0] + 4 * sun[1], minutes(t.get(PrayTime.Sunset)), 2);
	}

	/** Muslim World League: Isha at 17 degrees below the horizon (zenith 107), within a minute. */
	@Test
	public void mwlIshaIsAtSeventeenDegrees() {
		// A zenith of 107 is 17° below the horizon. The evening side of that hour angle is Isha.
		double[] isha = noaa(107);
		assertEquals(isha[0] + 4 * isha[1], minutes(times(CalculationMethod.MWL).get(PrayTime.Isha)), 1);
	}

	/** Makkah: Isha is 90 minutes after Maghrib, not an angle. */
	@Test
	public void makkahIshaIsNinetyMinutesAfterMaghrib() {
		Map<PrayTime, Clock> t = times(CalculationMethod.Makkah);
		assertEquals(90, minutes(t.get(PrayTime.Isha)) - minutes(t.get(PrayTime.Maghrib)));
	}

	/** Jafari: midnight is the middle of sunset..next Fajr, so earlier than MWL's sunset..sunrise. */
	@Test
	public void jafariMidnightIsMiddleOfSunsetToFajr() {
		Map<PrayTime, Clock> t = times(CalculationMethod.Jafari);
		int sunset = minutes(t.get(PrayTime.Sunset));
		int fajr = minutes(t.get(PrayTime.Fajr)) + 24 * 60;
		// Midnight is moved onto the same running scale as sunset. With sunset at 1060 and
		// midnight shown as 00:20 (20), (20 - 1060 + 1440) % 1440 + 1060 = 1460. Fajr gets 1440
		// added because it is next morning's.
		int midnight = (minutes(t.get(PrayTime.Midnight)) - sunset + 24 * 60) % (24 * 60) + sunset;
		assertEquals((sunset + fajr) / 2.0, midnight, 1);
		assertNotEquals(minutes(times(CalculationMethod.MWL).get(PrayTime.Midnight)), minutes(t.get(PrayTime.Midnight)));
	}

}
