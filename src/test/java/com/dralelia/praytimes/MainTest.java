/*
 * Runs Main with the default zone set to Shanghai and standard output redirected, then restores
 * both in finally. The printed text must be seven lines: six prayer times in order and the qibla
 * bearing.
 */
package com.dralelia.praytimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimeZone;

import org.junit.Test;

/** Main prints today's six times for Guangzhou and the qibla bearing. */
public class MainTest {

	@Test
	public void printsSixTimesInOrderAndABearing() throws Exception {
		PrintStream out = System.out;
		TimeZone zone = TimeZone.getDefault();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			Main.main(new String[0]);
		} finally {
			System.setOut(out);
			TimeZone.setDefault(zone);
		}
		// \R splits on any line break, and trim() drops the last newline, so the count is exactly
		// the printed lines.
		String[] lines = printed.toString("UTF-8").trim().split("\\R");
		assertEquals(7, lines.length);
		String[] names = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
		int previous = -1;
		for (int i = 0; i < names.length; i++) {
			// A line such as "Dhuhr:12:05" splits into name, hour and minute, giving 725 minutes.
			// Each time must be later than the one before it and earlier than 1440.
			String[] part = lines[i].split(":");
			assertEquals(names[i], part[0]);
			int minutes = Integer.parseInt(part[1]) * 60 + Integer.parseInt(part[2]);
			assertTrue(lines[i], minutes > previous && minutes < 24 * 60);
			previous = minutes;
		}
		// Great-circle initial bearing from Guangzhou to the Kaaba, as QiblaCalculator gives it: 285.
		assertEquals(284.6, Double.parseDouble(lines[6]), 0.5);
	}
}
