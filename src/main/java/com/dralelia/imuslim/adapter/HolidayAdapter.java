/*
 * Lists holidays, with each row showing a name, its Hijri date and the matching Gregorian date.
 * The constructor loads the names from a string array chosen by the current prayer setting.
 * setHolidays supplies the DayIslamic list that drives the row count, and it must be called before
 * the list asks for that count. getView pairs names and days by position, so names[position] must
 * line up with holidays.get(position).
 */
package com.dralelia.imuslim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.entities.DayIslamic;
import com.dralelia.imuslim.util.ResourceUtils;
import com.dralelia.imuslim.view.ViewHolder;

import java.util.Calendar;
import java.util.List;

public class HolidayAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<DayIslamic> holidays;
	
	
	private String[] names;
	
	public HolidayAdapter(Context context) {
		super();
		
		this.context = context;
		
		loadHolidayNames();

	}
	
	public void loadHolidayNames() {
		
		//initialize the names of the holidays
		String prayName = AppContext.getInstance().getPrayName();
		// The array resource is looked up by a name built from the prayer setting, so each setting
		// needs its own holiday_names_ array.
		int idHolidayNames = ResourceUtils.getArrayResId(context, "holiday_names_" + prayName);
		String[] holidayNames = context.getResources().getStringArray(idHolidayNames);
		
		//the entries at index 3 and 4 are left out of this list
		this.names = new String[holidayNames.length - 2];
		
		// Copies every entry except indexes 3 and 4 and closes the gap: with 12 entries names gets
		// 10, and source index 5 lands in names[3].
		int k = 0;
		for (int i = 0; i < holidayNames.length; i++) {
			if(i != 3 && i != 4) {
				this.names[k++] = holidayNames[i];
			}
		}
		
	}
	
	public void setHolidays(List<DayIslamic> holidays) {
		this.holidays = holidays;
	}
	

	@Override
	public int getCount() {
		return holidays.size();
	}

	@Override
	public Object getItem(int position) {
		return holidays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.activity_islamic_holidays_list_item, parent, false);
		}
		
		TextView holidayNameTv = ViewHolder.findViewCached(convertView, R.id.holiday_name_tv);
		TextView holidayHijriDateTv = ViewHolder.findViewCached(convertView, R.id.holiday_hijri_date_tv);
		TextView holidayGregorianDateTv = ViewHolder.findViewCached(convertView, R.id.holiday_gregorian_date);
		
		//set the values
		DayIslamic item = (DayIslamic) getItem(position);
		
		Calendar calendar = item.toCalendar();
		
		//the gregorian date
		int gYear = calendar.get(Calendar.YEAR); 
		// Calendar.MONTH is zero-based, hence the +1.
		int gMonth= calendar.get(Calendar.MONTH) + 1; 
		int gDay = calendar.get(Calendar.DAY_OF_MONTH); 
		
		//the hijri date
		int hYear = item.getIslamicYear();
		int hMonth = item.getIslamicMonth();
		int hDay = item.getIslamicDay();
		
		// Gregorian month and day are zero-padded to two digits, so month 3 and day 5 become 03
		// and 05; the Hijri date below stays unpadded, such as 9/1/ followed by the year and AH.
		String strMonth = String.valueOf(gMonth);
		String strDay = String.valueOf(gDay);
		//add the 0 prefixed
		if(gMonth < 10) {
			strMonth = "0" + gMonth;
		}

		
		if(gDay < 10) {
			strDay = "0" + gDay;
		}
		
		String gdateStr = strMonth + "/" + strDay + "/" + gYear;
		String hdateStr = hMonth + "/" + hDay + "/" + hYear + " AH";
		
		
		holidayGregorianDateTv.setText(gdateStr);
		holidayHijriDateTv.setText(hdateStr);
		
		// The name comes from the filtered names array by position, not from the DayIslamic item.
		holidayNameTv.setText(names[position]);
		
		return convertView;
	}

}
