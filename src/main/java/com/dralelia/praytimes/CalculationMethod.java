/*
 * Each constant bundles the parameters PrayTimesCalculator reads through the getters: a Fajr
 * depression angle, Isha and Maghrib rules built by deg or min, and the midnight rule. A rule made
 * by min holds minutes and one made by deg holds an angle, and the calculator branches on isMin to
 * choose between them.
 */
package com.dralelia.praytimes;

import static com.dralelia.praytimes.StaticUtils.deg;
import static com.dralelia.praytimes.StaticUtils.min;

/**
 * Calculation conventions: Fajr angle, Isha angle or minutes after Maghrib, Maghrib minutes after
 * sunset or angle, and the midnight rule.
 */
public enum CalculationMethod {
	/**
	 * min(0) for Maghrib makes Maghrib equal to sunset, because the calculator adds value / 60
	 * hours to sunset.
	 */
	MWL(18, deg(17), min(0), Midnight.Standard),
	Karachi(18, deg(18), min(0), Midnight.Standard),
	/**
	 * Makkah's Isha is 90 minutes after Maghrib rather than an angle, so it becomes Maghrib + 1.5
	 * h.
	 */
	Makkah(18.5, min(90), min(0), Midnight.Standard),
	ISNA(15, deg(15), min(0), Midnight.Standard),
	/**
	 * Here Maghrib is an angle, solved like Isha, and midnight counts to Fajr.
	 */
	Tehran(17.7, deg(14), deg(4.5), Midnight.Jafari),
	Jafari(16, deg(14), deg(4), Midnight.Jafari),
	Egypt(19.5, deg(17.5), min(0), Midnight.Standard);

	/**
	 * Standard: middle of sunset..sunrise. Jafari: middle of sunset..fajr.
	 */
	public enum Midnight {
		Standard, Jafari
	}

	private final double fajrAngle;
	private final MinuteOrAngleDouble isha;
	private final MinuteOrAngleDouble maghrib;
	private final Midnight midnight;

	CalculationMethod(double fajrAngle, MinuteOrAngleDouble isha, MinuteOrAngleDouble maghrib,
			Midnight midnight) {
		this.fajrAngle = fajrAngle;
		this.isha = isha;
		this.maghrib = maghrib;
		this.midnight = midnight;
	}

	/**
	 * Sun depression below the horizon at Fajr, in degrees.
	 */
	public double getFajrAngle() {
		return fajrAngle;
	}

	/**
	 * Depression angle, or minutes after Maghrib.
	 */
	public MinuteOrAngleDouble getIsha() {
		return isha;
	}

	/**
	 * Depression angle, or minutes after sunset.
	 */
	public MinuteOrAngleDouble getMaghrib() {
		return maghrib;
	}

	public Midnight getMidnight() {
		return midnight;
	}

}
