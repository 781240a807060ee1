// Stand-in for com.baidu.location.BDLocation: one location result from LocationClient, with its
// type (a fix of some kind, or a failure), coordinates, city and district.
package com.baidu.location;

public class BDLocation {

	/** A fresh fix from the GPS provider. */
	public static final int TypeGpsLocation = 1;
	/** A fresh fix from another provider (network, or whatever the passive provider had). */
	public static final int TypeNetWorkLocation = 2;
	/** A fix older than the option's cache time-out. */
	public static final int TypeCacheLocation = 3;
	/** An offline fix (not produced by this stand-in). */
	public static final int TypeOffLineLocation = 4;
	/** No fix at all (this stand-in's failure type). */
	static final int TypeNone = 0;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String district;

	/**
	 * Package-private, with values fixed at construction, unlike the SDK's BDLocation, which has a
	 * public constructor and setters.
	 */
	BDLocation(int locType, double latitude, double longitude, String city, String district) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.district = district;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The city, or null when unknown. */
	public String getCity() {
		return city;
	}

	/** The district within the city, or null when unknown. */
	public String getDistrict() {
		return district;
	}
}
