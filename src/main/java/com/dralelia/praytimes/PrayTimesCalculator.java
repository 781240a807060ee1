/*
 * calculate turns a date and a place into nine named clock times for one CalculationMethod. Each
 * event starts as a universal-hour guess taken from local solar time. Two passes then evaluate
 * sun's declination and equation of time at each guess, and altitudeTime solves the hour angle;
 * asrTime first derives Asr's target altitude from the shadow rule. Events the sun never reaches
 * come back NaN and are replaced by shares of the night, while minute-based Maghrib and Isha are
 * added afterwards. Finally every hour is shifted by the default zone's offset and rounded by
 * Clock.fromHours.
 */
package com.dralelia.praytimes;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.TimeZone;

import static com.dralelia.praytimes.StaticUtils.dtr;
import static com.dralelia.praytimes.StaticUtils.fixHour;
import static com.dralelia.praytimes.StaticUtils.rtd;

/**
 * Computes the day's prayer times from the sun's position. Internally all times are hours of
 * universal time on the given calendar day; they are shifted to the default time zone at the end.
 */
public class PrayTimesCalculator {

	/**
	 * Imsak is this many minutes before Fajr.
	 */
	private static final double IMSAK_MINUTES = 10;

	/**
	 * Asr when a shadow is its object's length plus the noon shadow (Shafii).
	 */
	private static final double ASR_SHADOW_FACTOR = 1;

	/**
	 * Supplies the angles, minute rules and midnight rule; it is fixed for the calculator's life.
	 */
	private final CalculationMethod method;

	public PrayTimesCalculator(CalculationMethod method) {
		this.method = method;
	}

	/**
	 * Times for the date's calendar day (default time zone) at the given place, in that zone's
	 * offset on that day.
	 */
	public Map<PrayTime, Clock> calculate(Date date, Coordinate coord) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int y = cal.get(Calendar.YEAR), m = cal.get(Calendar.MONTH) + 1, d = cal.get(Calendar.DAY_OF_MONTH);
		// The offset is taken at local noon, so on a day when daylight saving switches in the
		// early hours the offset that holds for most of the day is used.
		cal.set(y, m - 1, d, 12, 0, 0);
		// Milliseconds to hours: UTC+8 gives 28800000 / 3600000 = 8.0, and half-hour zones give
		// fractions such as 5.5.
		double zone = TimeZone.getDefault().getOffset(cal.getTimeInMillis()) / 3600000.0;

		double jd0 = julianDay(y, m, d);
		double lat = coord.getLatitude(), lng = coord.getLongitude();
		// Sunrise and sunset altitude, lowered further as elevation grows: 0 m gives -0.833
		// degrees and 100 m gives -(0.833 + 0.347) = -1.18 degrees.
		double horizon = -(0.833 + 0.0347 * Math.sqrt(Math.max(0, coord.getElevation())));
		MinuteOrAngleDouble maghribRule = method.getMaghrib(), ishaRule = method.getIsha();

		// First guesses: local solar hours turned into universal time, then refined per event.
		double solar = lng / 15;
		// lng / 15 turns degrees into hours, so at 45 E the Dhuhr guess is 12 - 3 = 9 h UT.
		double fajr = 5 - solar, sunrise = 6 - solar, dhuhr = 12 - solar, asr = 13 - solar;
		double sunset = 18 - solar, maghrib = 18 - solar, isha = 18 - solar;
		// A second pass re-evaluates the sun at the first pass's results, because declination and
		// the equation of time change through the day.
		for (int pass = 0; pass < 2; pass++) {
			// or() restarts from the plain guess after a NaN, since sun(jd0 + NaN / 24) would keep
			// every later pass NaN.
			fajr = altitudeTime(jd0, or(fajr, 5 - solar), lat, lng, -method.getFajrAngle(), true, false);
			sunrise = altitudeTime(jd0, sunrise, lat, lng, horizon, true, true);
			// Solar noon is 12 minus the equation of time minus the longitude in hours.
			dhuhr = 12 - sun(jd0 + dhuhr / 24)[1] - solar;
			asr = asrTime(jd0, asr, lat, lng);
			sunset = altitudeTime(jd0, sunset, lat, lng, horizon, false, true);
			// Minute-based Maghrib and Isha are not solved here; they are set from sunset or
			// Maghrib after the loop.
			if (!maghribRule.isMin()) {
				maghrib = altitudeTime(jd0, or(maghrib, 18 - solar), lat, lng, -maghribRule.getValue(), false, false);
			}
			if (!ishaRule.isMin()) {
				isha = altitudeTime(jd0, or(isha, 18 - solar), lat, lng, -ishaRule.getValue(), false, false);
			}
		}

		// Night from sunset to next sunrise: 0 in polar day, 24 in polar night (clamped above).
		// Where the sun never gets deep enough, or twilight would last longer than angle/60 of the
		// night, that share of the night is used instead.
		double night = Math.max(0, sunrise + 24 - sunset);
		// With an 18 degree Fajr angle and a 10 h night the share is 3 h, so Fajr is never earlier
		// than sunrise - 3 h.
		double portion = method.getFajrAngle() / 60 * night;
		if (Double.isNaN(fajr) || sunrise - fajr > portion) {
			fajr = sunrise - portion;
		}
		if (maghribRule.isMin()) {
			// Minutes become hours, so min(0) puts Maghrib exactly at sunset.
			maghrib = sunset + maghribRule.getValue() / 60;
		} else {
			// The solved angle time is kept unless it is NaN or later than sunset by more than
			// angle / 60 of the night; either case gives sunset plus that share.
			maghrib = afterSunset(maghrib, sunset, maghribRule.getValue() / 60 * night);
		}
		if (ishaRule.isMin()) {
			// Minute-based Isha counts from Maghrib, not sunset, which gives Maghrib + 1.5 h for
			// Makkah.
			isha = maghrib + ishaRule.getValue() / 60;
		} else {
			isha = afterSunset(isha, sunset, ishaRule.getValue() / 60 * night);
		}
		// Jafari midnight halves sunset to the next Fajr: sunset 18 and Fajr 4.5 give 18 + (4.5 +
		// 24 - 18) / 2 = 23.25 h.
		double midnight = method.getMidnight() == CalculationMethod.Midnight.Jafari
				? sunset + Math.max(0, fajr + 24 - sunset) / 2
				: sunset + night / 2;

		Map<PrayTime, Clock> times = new EnumMap<PrayTime, Clock>(PrayTime.class);
		// EnumMap iterates in the declaration order of PrayTime, whatever order the entries are
		// put in.
		times.put(PrayTime.Imsak, toClock(fajr - IMSAK_MINUTES / 60, zone));
		times.put(PrayTime.Fajr, toClock(fajr, zone));
		times.put(PrayTime.Sunrise, toClock(sunrise, zone));
		times.put(PrayTime.Dhuhr, toClock(dhuhr, zone));
		times.put(PrayTime.Asr, toClock(asr, zone));
		times.put(PrayTime.Sunset, toClock(sunset, zone));
		times.put(PrayTime.Maghrib, toClock(maghrib, zone));
		times.put(PrayTime.Isha, toClock(isha, zone));
		times.put(PrayTime.Midnight, toClock(midnight, zone));
		return times;
	}

	private static Clock toClock(double universalHours, double zone) {
		// The zone can push hours past 24, as in 20.5 UT + 8 = 28.5, which wraps to 4:30.
		return Clock.fromHours(fixHour(universalHours + zone));
	}

	private static double afterSunset(double time, double sunset, double portion) {
		return Double.isNaN(time) || time - sunset > portion ? sunset + portion : time;
	}

	private static double or(double value, double fallback) {
		return Double.isNaN(value) ? fallback : value;
	}

	/**
	 * Julian date at 0h universal time of a Gregorian calendar date.
	 */
	static double julianDay(int year, int month, int day) {
		// January and February count as months 13 and 14 of the year before, which puts the leap
		// day at the end of the counting year.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		int a = year / 100;
		int b = 2 - a + a / 4;
		// For 2000-01-01: year 1999, month 13, a = 19, b = -13, and floor(365.25 * 6715) +
		// floor(30.6001 * 14) + 1 - 13 - 1524.5 = 2452653 + 428 - 12 - 1524.5 = 2451544.5.
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	/**
	 * Sun's declination (degrees) and equation of time (hours) at a Julian date, from the
	 * low-precision mean anomaly / ecliptic longitude series.
	 */
	static double[] sun(double jd) {
		// n counts days from 2451545.0, which is half a day after julianDay(2000, 1, 1).
		double n = jd - 2451545.0;
		double g = dtr(357.529 + 0.98560028 * n);
		double q = 280.459 + 0.98564736 * n;
		double l = dtr(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
		double e = dtr(23.439 - 0.00000036 * n);
		// atan2 keeps the right quadrant for the right ascension, which is then divided by 15 to
		// give hours.
		double ra = rtd(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
		// q / 15 - ra is the equation of time in hours, brought into -12..12 by adding 12,
		// wrapping and subtracting 12.
		double eqt = fixHour(q / 15 - ra + 12) - 12;
		return new double[] { rtd(Math.asin(Math.sin(e) * Math.sin(l))), eqt };
	}

	/**
	 * Universal hour near the guess when the sun stands at the altitude, before noon if morning.
	 * Returns NaN if it never does, unless clamp, which then gives noon or midnight.
	 */
	private static double altitudeTime(double jd0, double guess, double lat, double lng, double altitude,
			boolean morning, boolean clamp) {
		double[] s = sun(jd0 + guess / 24);
		double dec = dtr(s[0]), phi = dtr(lat);
		// A cosH outside -1..1 means the sun never reaches this altitude at this latitude that
		// day, and Math.acos then returns NaN.
		double cosH = (Math.sin(dtr(altitude)) - Math.sin(phi) * Math.sin(dec)) / (Math.cos(phi) * Math.cos(dec));
		// Clamping gives h = 0, the event at noon, when cosH > 1, and h = 12 when cosH < -1.
		if (clamp) {
			cosH = Math.max(-1, Math.min(1, cosH));
		}
		// Degrees of hour angle become hours, so 90 degrees is 6 h either side of noon.
		double h = rtd(Math.acos(cosH)) / 15;
		double noon = 12 - s[1] - lng / 15;
		return morning ? noon - h : noon + h;
	}

	/**
	 * Universal hour of Asr: the sun's altitude where shadow = factor + tan(noon zenith angle).
	 */
	private static double asrTime(double jd0, double guess, double lat, double lng) {
		double dec = sun(jd0 + guess / 24)[0];
		// At latitude 21.42 with declination 0, tan(21.42°) ≈ 0.392, and the altitude is atan(1 /
		// 1.392) ≈ 35.7 degrees.
		double altitude = rtd(Math.atan(1 / (ASR_SHADOW_FACTOR + Math.tan(dtr(Math.abs(lat - dec))))));
		return altitudeTime(jd0, guess, lat, lng, altitude, false, true);
	}

}
