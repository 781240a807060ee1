/*
 * Shows one Hijri month as a grid, Gregorian and Hijri titles for a chosen day, and a list of
 * holidays for a Hijri year. CalendarGridAdapter's year and month are the only record of which
 * month is on screen; the arrow buttons read them, step one month and reload. Holidays reload only
 * when the year changes or Today is pressed. today, currentYear and currentMonth are set once in
 * onCreate.
 */
package com.dralelia.imuslim.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.imuslim.R;
import com.dralelia.imuslim.adapter.CalendarGridAdapter;
import com.dralelia.imuslim.adapter.HolidayAdapter;
import com.dralelia.imuslim.entities.DayIslamic;
import com.dralelia.imuslim.util.IslamicCalendar;
import com.dralelia.imuslim.util.IslamicHolidays;
import com.dralelia.imuslim.view.MyGridView;
import com.dralelia.imuslim.view.MyListView;

import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

public class ActivityCalendar extends BaseActivity {

	private TextView gregorianTitle;

	private TextView hijriTitle;

	private ImageView leftButton;

	private ImageView rightButton;

	private Button todayButton;

	private MyGridView calendarGrid;

	private CalendarGridAdapter calendarAdapter;

	private HolidayAdapter holidayAdapter;

	private MyListView holidayList;

	private int currentMonth;

	private int currentYear;

	private DateTime today;

	/**
	 * Replaces the holiday list with that Hijri year's holidays, so holidayAdapter must already
	 * exist.
	 */
	private void loadHolidays(int hYear) {
		List<DayIslamic> list = IslamicHolidays.getHolidays(hYear);
		holidayAdapter.setHolidays(list);
		holidayAdapter.notifyDataSetChanged();
	}

	protected void loadMonth(int year, int month) {
		List<DayIslamic> days = IslamicCalendar.getMonthDays(year, month);
		calendarAdapter.setMonth(month);
		calendarAdapter.setYear(year);
		calendarAdapter.setDays(days);
		// A newly loaded month uses firstDayMode for its highlight instead of a chosen day.
		calendarAdapter.setSelectionMode(CalendarGridAdapter.firstDayMode);
		calendarAdapter.notifyDataSetChanged();
		// 修改页面title
		DateTime dt = DateTime.now(IslamicChronology.getInstance()).year().setCopy(year).monthOfYear()
			.setCopy(month).dayOfMonth().setCopy(1);
		// Joda numbers weekdays 1 for Monday through 7 for Sunday; % 7 + 1 turns that into
		// Calendar numbering, so Monday 1 becomes 2 and Sunday 7 becomes 1.
		showDate(new DayIslamic(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth(), dt.getDayOfWeek() % 7 + 1));
	}

	protected void showDate(DayIslamic dayIslamic) {
		Calendar cal = dayIslamic.toCalendar();
		int yearG = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March gives 2 and becomes 3.
		int monthG = cal.get(Calendar.MONTH) + 1;
		int dayG = cal.get(Calendar.DAY_OF_MONTH);
		int yearH = dayIslamic.getIslamicYear();
		int monthH = dayIslamic.getIslamicMonth();
		String mg = monthG < 10 ? "0" + monthG : String.valueOf(monthG);
		String dg = dayG < 10 ? "0" + dayG : String.valueOf(dayG);
		// Month and day are zero-padded, so month 3 and day 7 print as 03/07 before the year; the
		// Hijri title reads like 9/1445AH.
		gregorianTitle.setText(mg + "/" + dg + "/" + yearG);
		hijriTitle.setText(monthH + "/" + yearH + "AH");
	}

	protected void initViews() {
		calendarGrid = findViewById(R.id.calendar_gridview);
		gregorianTitle = findViewById(R.id.calendar_title_grep_tv);
		hijriTitle = findViewById(R.id.calendar_title_hijri_tv);
		rightButton = findViewById(R.id.calendar_right_btn);
		leftButton = findViewById(R.id.calendar_left_btn);
		todayButton = findViewById(R.id.calendart_today_btn);
		holidayList = findViewById(R.id.holiday_list_view);
	}

	protected void setupViews() {
		calendarAdapter = new CalendarGridAdapter(this);
		// Needs calendarAdapter created just above; the adapter is filled before it is attached to
		// the grid.
		loadCurrentMonth();
		calendarGrid.setAdapter(calendarAdapter);

		calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the first cells hold the weekday labels
				if (position >= CalendarGridAdapter.weekdayLabels.length) {
					DayIslamic day = (DayIslamic) calendarAdapter.getItem(position);
					// Grid cells outside the displayed month are ignored, so clicking them neither
					// selects a day nor changes the month.
					if (day.getIslamicMonth() != calendarAdapter.getMonth())
						return;
					calendarAdapter.setSelectionMode(position);
					calendarAdapter.notifyDataSetChanged();
					showDate(day);
				}
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int year = calendarAdapter.getYear();
				int month = calendarAdapter.getMonth();
				month--;
				// Stepping back from month 1 wraps to month 12 of the previous year, e.g. 1/1446
				// becomes 12/1445, and only then are holidays reloaded.
				if (month == 0) {
					month = 12;
					year--;
					loadHolidays(year);
				}
				loadMonth(year, month);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int year = calendarAdapter.getYear();
				int month = calendarAdapter.getMonth();
				month++;
				// Month 12 wraps to month 1 of the next year, the mirror of the left button.
				if (month == 13) {
					month = 1;
					year++;
					loadHolidays(year);
				}
				loadMonth(year, month);
			}
		});
		todayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the date captured in onCreate, and shows that year's holidays again.
				loadCurrentMonth();
				loadHolidays(currentYear);
			}
		});
		// Created after the listeners but before loadHolidays, which writes into it.
		holidayAdapter = new HolidayAdapter(this);
		loadHolidays(currentYear);
		holidayList.setAdapter(holidayAdapter);
	}

	protected void loadCurrentMonth() {
		DayIslamic day = new DayIslamic(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth(),
			today.getDayOfWeek() % 7 + 1);
		List<DayIslamic> days = IslamicCalendar.getMonthDays(currentYear, currentMonth);
		calendarAdapter.setMonth(currentMonth);
		calendarAdapter.setYear(currentYear);
		calendarAdapter.setDays(days);
		calendarAdapter.setSelectedDay(day);
		calendarAdapter.setSelectionMode(CalendarGridAdapter.selectedDayMode);
		calendarAdapter.notifyDataSetChanged();
		showDate(day);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_islamic_calendar);

		// Taken once; Today keeps returning to this date while the activity lives.
		today = DateTime.now(IslamicChronology.getInstance());
		currentMonth = today.getMonthOfYear();
		currentYear = today.getYear();
		// initViews must run before setupViews, which uses those views and reads today and
		// currentYear, both set just above.
		initViews();
		setupViews();
		initTitle();
		initActions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate, so holidayAdapter exists; holiday names are reloaded each time the
		// screen comes back to the foreground.
		holidayAdapter.loadHolidayNames();
		holidayAdapter.notifyDataSetChanged();
	}

}
