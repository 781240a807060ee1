/*
 * Maps rows of the xUtils-managed locations table, one public field per column; anything else a
 * row carries is inherited from EntityBase.
 */
package com.dralelia.imuslim.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "locations")
public class Locations extends EntityBase {

	@Column(column = "name")
	public String name;

	@Column(column = "country_code")
	public String countryCode;

	@Column(column = "country_name")
	public String countryName;

	@Column(column = "latitude")
	public double latitude;

	@Column(column = "longitude")
	public double longitude;

	@Column(column = "elevation")
	public int elevation;

	@Column(column = "timezone")
	public String timezone;

	@Column(column = "region")
	public String region;

	@Override
	public String toString() {
		// Place name and country name joined by a space; a null field prints as the text null.
		return name + " " + countryName;
	}

}
