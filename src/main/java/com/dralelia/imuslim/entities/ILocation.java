/*
 * A serializable holder for one location fix: address text, city and country names, coordinates,
 * accuracy radius, a timestamp and a positioning-type code. Each value has a plain getter and
 * setter with no validation.
 */
package com.dralelia.imuslim.entities;

import java.io.Serializable;

public class ILocation implements Serializable {

	/**
	 * Fixed at 1L; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts true, and only setAuto changes it.
	 */
	private boolean isAuto = true;

	private String addrStr;

	private String geoCity;

	/**
	 * 国家：如中国
	 */
	private String country;

	/**
	 * 国家代号：如CN
	 */
	private String countryCode;

	private String city;

	/**
	 * 经纬度
	 */
	private double latitude;
	private double longitude;

	/**
	 * 精度半径
	 */
	private float radius;

	/**
	 * 时间
	 */
	private long time;

	/**
	 * 定位方式
	 */
	private int locType;

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getGeoCity() {
		return geoCity;
	}

	/**
	 * Returns 0.0 until setLatitude is called, which looks the same as a real fix at 0,0.
	 */
	public double getLatitude() {
		return latitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public long getTime() {
		return time;
	}

	public boolean isAuto() {
		return isAuto;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public void setAuto(boolean isAuto) {
		this.isAuto = isAuto;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setGeoCity(String geoCity) {
		this.geoCity = geoCity;
	}

	/**
	 * Stored as given, with no range check, so values outside -90..90 are kept.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	/**
	 * Also unchecked, so values outside -180..180 are kept.
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
