/*
 * Holds one Hijri date (year, month, day) plus a weekday number and converts it to a
 * java.util.Calendar through Joda-Time's IslamicChronology. The three-argument constructor derives
 * the weekday from that conversion, while the four-argument one keeps whatever weekday the caller
 * passes.
 */
package com.dralelia.imuslim.entities;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

public class DayIslamic {

	private int islamicYear;
	private int islamicMonth;
	private int islamicDay;
	private int dayOfWeek;

	public DayIslamic() {

	}

	public DayIslamic(int year, int month, int day) {
		this.islamicYear = year;
		this.islamicDay = day;
		this.islamicMonth = month;
		// toCalendar reads the three date fields, so they must be assigned first. The result uses
		// Calendar numbering, 1 for Sunday through 7 for Saturday.
		dayOfWeek = toCalendar().get(Calendar.DAY_OF_WEEK);
	}

	public DayIslamic(int year, int month, int day, int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
		this.islamicDay = day;
		this.islamicMonth = month;
		this.islamicYear = year;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public int getIslamicDay() {
		return islamicDay;
	}

	public int getIslamicMonth() {
		return islamicMonth;
	}

	public int getIslamicYear() {
		return islamicYear;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public void setIslamicDay(int islamicDay) {
		this.islamicDay = islamicDay;
	}

	public void setIslamicMonth(int islamicMonth) {
		this.islamicMonth = islamicMonth;
	}

	public void setIslamicYear(int islamicYear) {
		this.islamicYear = islamicYear;
	}

	public Calendar toCalendar() {
		// Starts from the current instant, so the time of day is carried over. The day is set
		// last, after year and month, so it is matched against the chosen month.
		DateTime dt = DateTime.now(IslamicChronology.getInstance()).year().setCopy(islamicYear).monthOfYear()
			.setCopy(islamicMonth).dayOfMonth().setCopy(islamicDay);
		Date date = dt.toDate();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	@Override
	public String toString() {
		// Year, month and day are joined with dashes and the weekday follows a comma, e.g.
		// 1445-9-1,2.
		return islamicYear + "-" + islamicMonth + "-" + islamicDay + "," + dayOfWeek;
	}

}
