/*
 * Read-only holder of a city name and its latitude and longitude; with no setters, only reflection
 * can fill the fields.
 */
package com.dralelia.imuslim.entities;

/**
 * Answer of the IP geolocation service, filled by Gson from its JSON fields.
 */
public class IPGeo {

	private String city;

	private double lat;

	private double lon;

	public String getCity() {
		return city;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
