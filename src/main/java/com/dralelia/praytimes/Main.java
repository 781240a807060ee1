/*
 * Runs a console demo that computes one day's prayer times for a fixed coordinate with the MWL
 * method and prints them. It then prints the bearing from that point to a second coordinate. gps2d
 * gives the initial great-circle bearing, clockwise from north, between two latitude/longitude
 * points.
 */
package com.dralelia.praytimes;

import java.util.Date;
import java.util.Map;

public class Main {
	
	/**
	 * 求两个经纬度指定的二点连线与正北方向的顺时针角度
	 */
	public static double gps2d(double latFrom, double lngFrom, double latTo, double lngTo) {
	    // Inputs are degrees; the result lies in -180..180.
	    double d = 0;
	    // Math's trig functions take radians.
	    latFrom = latFrom * Math.PI / 180;
	    lngFrom = lngFrom * Math.PI / 180;
	    latTo = latTo * Math.PI / 180;
	    lngTo = lngTo * Math.PI / 180;
	    
	    // East and north components of the direction; atan2 keeps the quadrant that asin loses.
	    d = Math.cos(latFrom) * Math.sin(latTo) - Math.sin(latFrom) * Math.cos(latTo) * Math.cos(lngTo - lngFrom);
	    d = Math.atan2(Math.cos(latTo) * Math.sin(lngTo - lngFrom), d);
	    // Example: from (0,0) to (0,10) the north term is 0 and the east term sin 10° is positive,
	    // so atan2 gives 90, due east.
	    d = d * 180 / Math.PI;

	    return d;
	}
	
	public static void main(String[] args) {
		PrayTimesCalculator ptc = new PrayTimesCalculator(CalculationMethod.valueOf("MWL"));
		
		Map<PrayTime, Clock> times = ptc.calculate(new Date(),new Coordinate(23.117055306224895,113.2759952545166,0));
		
		Clock fajr = times.get(PrayTime.Fajr);
		System.out.println("Fajr:" + fajr.getHour() + ":" +fajr.getMinute());
		
		Clock sunrise = times.get(PrayTime.Sunrise);
		System.out.println("Sunrise:" + sunrise.getHour() + ":" +sunrise.getMinute());
		
		Clock dhuhr = times.get(PrayTime.Dhuhr);
		System.out.println("Dhuhr:" + dhuhr.getHour() + ":" +dhuhr.getMinute());
		
		Clock asr = times.get(PrayTime.Asr);
		System.out.println("Asr:" + asr.getHour() + ":" +asr.getMinute());
		
		Clock maghrib = times.get(PrayTime.Maghrib);
		System.out.println("Maghrib:" + maghrib.getHour() + ":" +maghrib.getMinute());
		
		Clock isha = times.get(PrayTime.Isha);
		System.out.println("Isha:" + isha.getHour() + ":" +isha.getMinute());
		
		double bearing = gps2d(23.117055306224895,113.2759952545166,21.422525,39.826121);
		// Wraps the bearing into 0..360.
		if(bearing < 0){
			// Example: a bearing of -60 becomes 300.
			bearing += 360;
		}
		if(bearing > 360){
			bearing = bearing -360;
		}
		System.out.println(bearing);
	}

}
