package com.dralelia.imuslim.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.imuslim.R;
import com.dralelia.imuslim.entities.DayIslamic;
import com.dralelia.imuslim.util.IslamicHolidays;
import com.dralelia.imuslim.view.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class CalendarGridAdapter extends BaseAdapter{

	public static String[] weekdayLabels = {"S", "M", "T", "W", "T", "F", "S"};
	
	/**
	 * Mode values: -1 highlights the cell matching selectedDay, -2 highlights day 1 of the shown
	 * month, and any other value is the grid position to highlight.
	 */
	public static int selectedDayMode = -1;
	public static int firstDayMode = -2;
	
	protected int selectionMode = 1;
	
	protected int month;
	
	protected int year;
	
	
	protected List<DayIslamic> days;

	private Context context;
	
	private DayIslamic selectedDay;
	
	public CalendarGridAdapter(Context context) {
		super();

		this.context = context;
	}

	public int getMonth() {
		return month;
	}
	
	
	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}
	
	public void setSelectedDay(DayIslamic selectedDay) {
		this.selectedDay = selectedDay;
	}
	
	public void setDays(List<DayIslamic> days) {
		this.days = days;
	}
	
	public int getYear() {
		return year;
	}
	
	public void setMonth(int month) {
		this.month = month;
	}
	
	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public int getCount() {
		// the seven weekday labels precede the days
		return days.size() + 7;
	}

	@Override
	public Object getItem(int position) {

		if (position < weekdayLabels.length) {
			return weekdayLabels[position];
		}
		// Position 7 maps to days index 0.
		return days.get(position - weekdayLabels.length);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.activity_islamic_calendar_grid_item, parent, false);
		}

		TextView dateTv = ViewHolder.findViewCached(convertView,
				R.id.calendar_grid_date_tv);
		View indicatorView = ViewHolder.findViewCached(convertView,
				R.id.calendar_grid_indicator);

		if (position < weekdayLabels.length) {
			// create the weekday label grid items, clearing what a recycled day cell carried
			dateTv.setText(getItem(position).toString());
			dateTv.setTextColor(context.getResources().getColor(R.color.text_color_white));
			dateTv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			indicatorView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		} else {

			DayIslamic day = (DayIslamic) getItem(position);
			dateTv.setText(String.valueOf(day.getIslamicDay()));

			// days that belong to a different month are shown in gray
			if (day.getIslamicMonth() != this.month) {
				// days that belong to a different month
				dateTv.setTextColor(context.getResources().getColor(
						R.color.text_color_gray_calendar_weekend));

			} else {
				// Reset to white explicitly, because a recycled view may still carry the gray or
				// green of an earlier cell.
				dateTv.setTextColor(context.getResources().getColor(
						R.color.text_color_white));
			}

			// set the background color of the selected day
			boolean selected = false;
			boolean today = false;
			// Both non-first-day branches read selectedDay, so it must be set before rendering in
			// those modes.
			if (this.selectionMode != CalendarGridAdapter.firstDayMode) {
				// if this is not the first day mode

				if (this.selectionMode == CalendarGridAdapter.selectedDayMode) {
					// only the selected day is highlighted
					if (this.selectedDay.getIslamicMonth() == day
							.getIslamicMonth()
							&& day.getIslamicDay() == this.selectedDay
									.getIslamicDay()) {
						// Matching compares month and day only, not year. A match gets both the
						// selected and the today style.
						selected = true;
						today = true;
					}

				} else {
					// highlight the grid item at the position given by the
					// selection mode
					if (this.selectionMode == position) {
						selected = true;

						// check if this item is the selected day
						if (this.selectedDay.getIslamicMonth() == day
								.getIslamicMonth()
								&& day.getIslamicDay() == this.selectedDay
										.getIslamicDay()) {
							today = true;
						}

					} else {
						selected = false;
					}
				}

			} else {
				// highlight the first day of the current month
				if (this.month == day.getIslamicMonth()
						&& day.getIslamicDay() == 1) {
					selected = true;
				} else {
					selected = false;
				}

			}

			if (selected) {
				if (today) {
					dateTv.setBackgroundResource(R.drawable.calendar_today_selected_bg);
					dateTv.setTextColor(context.getResources().getColor(R.color.text_color_green));
				} else {
					dateTv.setBackgroundResource(R.drawable.calendar_other_selected);
				}
				
			} else {
				
				// Clears a background a recycled view may still carry from a highlighted cell.
				dateTv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
				
			}
			
			//check if day occurs on a holiday
			if((IslamicHolidays.isHoliday(day) && day.getIslamicMonth() == this.month) ) {
				// The holiday marker is drawn only for days inside the shown month, not for the
				// spill-over days.
				indicatorView.setBackgroundResource(R.drawable.calendar_holiday_bottom);
			}else {
				indicatorView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			}

			
		}
		return convertView;

	}

}
