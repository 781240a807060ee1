/*
 * Keys for the moments of the day that a calculation returns.
 */
package com.dralelia.praytimes;

public enum PrayTime {
	Imsak,
	Fajr,
	Sunrise,
	Dhuhr,
	Asr,
	Sunset,
	Maghrib,
	Isha,
	Midnight;
}
