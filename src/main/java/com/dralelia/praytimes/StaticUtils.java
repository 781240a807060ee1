/*
 * Helpers for degree/radian conversion, hour range reduction and tagging setting values as degrees
 * or minutes.
 */
package com.dralelia.praytimes;

/**
 * Static utilities.
 */
class StaticUtils {

	public static MinuteOrAngleDouble deg(double d) {
		return new MinuteOrAngleDouble(d, false);
	}

	public static MinuteOrAngleDouble deg(int d) {
		return deg((double) d);
	}

	/**
	 * Degrees to radians.
	 */
	public static double dtr(double d) {
		return (d * Math.PI) / 180.0;
	}

    private static double fix(final double a, final double b) {
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted up by b;
        // e.g. fix(-1, 24) is 23 and fix(25.5, 24) is 1.5.
        final double c = a % b;
        return (c < 0 ? c + b : c);
    }

    /**
	 * Range reduce hours to 0..24.
	 */
	public static double fixHour(double a) {
		return fix(a, 24);
	}

	private static MinuteOrAngleDouble min(double d) {
		return new MinuteOrAngleDouble(d, true);
	}

	public static MinuteOrAngleDouble min(int d) {
		return min((double) d);
	}

	public static double rtd(double r) {
		return ((r * 180.0) / Math.PI);
	}

}
