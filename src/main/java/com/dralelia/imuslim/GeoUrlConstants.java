/*
 * Holds one public static string, geoUrlName, which is not final.
 */
package com.dralelia.imuslim;

public class GeoUrlConstants {
	public static String geoUrlName = "ipgeourl";
}
