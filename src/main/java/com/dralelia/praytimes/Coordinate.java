/*
 * Immutable value handed to PrayTimesCalculator.calculate, where latitude and longitude drive the
 * sun geometry and elevation only lowers the sunrise and sunset horizon; negative elevation counts
 * as 0.
 */
package com.dralelia.praytimes;

/**
 * A place on earth: latitude and longitude in degrees (north and east positive), elevation in
 * metres.
 */
public class Coordinate {

	private final double latitude;
	private final double longitude;
	private final double elevation;

	public Coordinate(double latitude, double longitude, double elevation) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.elevation = elevation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getElevation() {
		return elevation;
	}

}
