/*
 * Immutable hour and minute pair; the calculator builds every result through fromHours from
 * fractional hours.
 */
package com.dralelia.praytimes;

/**
 * A time of day as hour (0..23) and minute (0..59).
 */
public class Clock {

	private final int hour;
	private final int minute;

	public Clock(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	/**
	 * Rounds hours of the day to the nearest minute, wrapped into 0:00..23:59.
	 */
	public static Clock fromHours(double hours) {
		// For example, 23.995 h is 1439.7 min, which rounds to 1440, and % 1440 makes it 0:00
		// rather than 24:00.
		int total = (int) (Math.round(StaticUtils.fixHour(hours) * 60) % (24 * 60));
		return new Clock(total / 60, total % 60);
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

}
