/*
 * Places a given instant among the day's prayer slots and finds when the next prayer begins. The
 * constructor runs prayTimeLeft once, reading seven ascending epoch-millisecond boundaries (Fajr
 * through Isha, then midnight) from prayTimeRange; the getters only return what that run stored.
 * Slots are named by mPrayHash keys "1" to "6", where key k starts at boundary k-1.
 */
package com.dralelia.praytimes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PrayTimeUtil {

	/**
	 * Sentinel stored in mTimeLeft when no countdown applies.
	 */
	public static int TIMELEFT_NEXTTIME = -2;
	/**
	 * Key of the slot the instant is in, or null when prayTimeLeft sets none.
	 */
	private String mPrayerNames = null;
	/**
	 * Seconds from the instant to the end of the current slot, or TIMELEFT_NEXTTIME.
	 */
	private int mTimeLeft;
	/**
	 * Length of the current slot in seconds; 0 when there is no countdown or no earlier boundary.
	 */
	private int mTotalTime;
	private long mNextPrayerTime = 0;
	private String mNextPrayerNames;
	
	private HashMap<String, String> mPrayHash;
	private HashMap<String, String> mCalculationMethodHash;
	
	public PrayTimeUtil(Date date, String strCalculationMethod, Coordinate coordinate){
		
		mPrayHash = new HashMap<String, String>();
		mPrayHash.put("1", "晨礼");
		mPrayHash.put("2", "日出");
		mPrayHash.put("3", "晌礼");
		mPrayHash.put("4", "晡礼");
		mPrayHash.put("5", "昏礼");
		mPrayHash.put("6", "宵礼");
		
		mCalculationMethodHash = new HashMap<String, String>();
		mCalculationMethodHash.put("MWL", "MWL");
		mCalculationMethodHash.put("UISK", "Karachi");
		mCalculationMethodHash.put("UAQM", "Makkah");
		mCalculationMethodHash.put("ISNA", "ISNA");
		mCalculationMethodHash.put("IGUT", "Tehran");
		mCalculationMethodHash.put("IA", "Jafari");
		mCalculationMethodHash.put("EGAS", "Egypt");
		
		prayTimeLeft(date, strCalculationMethod, coordinate);
	}
	
	/**
	 * Combines date's calendar day with the clock's hour and minute in the default time zone,
	 * seconds set to 0, giving epoch milliseconds.
	 */
	private long clockToTime(Date date, Clock clock){
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		
		Calendar clNow = Calendar.getInstance();
		clNow.set(cl.get(Calendar.YEAR), cl.get(Calendar.MONTH) , cl.get(Calendar.DAY_OF_MONTH), clock.getHour(), clock.getMinute(), 0);
		return clNow.getTime().getTime();
	}
	
	private void prayTimeLeft(Date date, String strCalculationMethod, Coordinate coordinate){
		long time = date.getTime();
		
		long[] times = prayTimeRange(date
				, strCalculationMethod
				, coordinate);
		
		// Before today's Fajr, the next prayer is today's Fajr; yesterday's boundaries are scanned
		// because yesterday's midnight may have moved into today and still lie ahead, keeping the
		// instant in yesterday's Isha slot.
		if(time < times[0]){
			// 返回昨天的宵礼到今天的晨礼
			Date dateYesterday = new Date();
			dateYesterday.setTime(date.getTime() - 1000*60*60*24);
			long[] timesYesterday = prayTimeRange(dateYesterday
					, strCalculationMethod
					, coordinate);
			
			mNextPrayerNames = "1";
			mTimeLeft = TIMELEFT_NEXTTIME;
			mNextPrayerTime = times[0];
			mTotalTime = 0;
			
			for (int i = 0; i < timesYesterday.length; i++) {
				if(time < timesYesterday[i]){
					// Example: at 00:20 with yesterday's Isha at 19:50 and its midnight at 00:50
					// today, i is 6, giving 1800 seconds left of an 18000-second slot, key "6".
					mTimeLeft = (int)(timesYesterday[i] - time) / 1000;
					
					if(i >= 1){
						mTotalTime = (int)((timesYesterday[i]-timesYesterday[i-1])/1000);
					}else{
						mTotalTime = 0;
					}
					
					mPrayerNames = String.valueOf(i);
					break;
				}
			}
			return;
		}
		
		// Past times[6] (a midnight before the day's end) the next prayer is tomorrow's Fajr, as
		// before today's Fajr once yesterday's midnight has passed.
		if(time >= times[6]){
			mNextPrayerNames = "1";
			mTimeLeft = TIMELEFT_NEXTTIME;
			mTotalTime = 0;
			mNextPrayerTime = prayTimeRange(new Date(times[0] + 1000*60*60*24), strCalculationMethod, coordinate)[0];
			return;
		}

		// times is ascending, so the first boundary after now ends the current slot.
		for (int i = 0; i < times.length; i++) {
			if(time < times[i]){
				mNextPrayerTime = times[i];
				mNextPrayerNames = String.valueOf((i+1));
				
				// 晌礼不显示倒计时
				if(i == 2){
					mTimeLeft = TIMELEFT_NEXTTIME;
					mTotalTime = 0;
					mNextPrayerNames = "3";
					break;
				}
				
				// Example: at 15:00 with Dhuhr at 12:10 and Asr at 15:40, i is 3, giving 2400
				// seconds left of a 12600-second slot, current key "3" and next key "4".
				mTimeLeft = (int)(times[i] - time) / 1000;
				
				if(i >=1){
					mTotalTime = (int)((times[i]-times[i-1])/1000);
				}else{
					mTotalTime = 0;
				}
				
				mPrayerNames = String.valueOf(i);
				
				// 宵礼之后，下一礼是明天的晨礼
				if(i == 6){
					mNextPrayerNames = "1";
					// The countdown still ends at midnight, but the next prayer becomes tomorrow's
					// Fajr, computed for the day after today's Fajr.
					Date dateNow = new Date();
					dateNow.setTime(times[0] + 1000*60*60*24);
					
					// 明天的晨礼时间
					times = prayTimeRange(dateNow
							, strCalculationMethod
							, coordinate);
					mNextPrayerTime = times[0];
				}
				break;
			}
		}		
	}
	
	public String clockToStr(Clock clock){
		return clock.getHour() + ":" + clock.getMinute();
	}
	
	public String getNextPrayerName(){
		return mNextPrayerNames;
	}
	
	public long getNextPrayerTime(){
		return mNextPrayerTime;
	}
	
	public long[] getPrayClock(Date date, String strCalculationMethod, Coordinate coordinate){
		// Unlike prayTimeRange, there is no MWL fallback: an unknown code gives null here, and
		// CalculationMethod.valueOf throws.
		PrayTimesCalculator ptc = new PrayTimesCalculator(CalculationMethod.valueOf(mCalculationMethodHash.get(strCalculationMethod)));
		Map<PrayTime, Clock> times = ptc.calculate(date,coordinate);
		
		long boundaries[] = new long[7];
		Clock midnight = times.get(PrayTime.Midnight);
		boundaries[0] = clockToTime(date, times.get(PrayTime.Fajr));
		boundaries[1] = clockToTime(date, times.get(PrayTime.Sunrise));
		boundaries[2] = clockToTime(date, times.get(PrayTime.Dhuhr));
		boundaries[3] = clockToTime(date, times.get(PrayTime.Asr));
		boundaries[4] = clockToTime(date, times.get(PrayTime.Maghrib));
		boundaries[5] = clockToTime(date, times.get(PrayTime.Isha));
		boundaries[6] = clockToTime(date, midnight);
		// 如果是凌晨，则让宵礼为明天
		if (midnight.getHour() < 6) {
			boundaries[6] += 24 * 60 * 60 * 1000;
		}
		return boundaries;
	}
	
	/**
	 * Returns the map itself, so changes made by callers show up in later calls.
	 */
	public HashMap<String, String> getPrayHash(){
		return mPrayHash;
	}
	
	public String getPrayerName(){
		return mPrayerNames;
	}
	
	public int getTimeLeft(){
		return mTimeLeft;
	}
	
	public int getTotalTime(){
		return mTotalTime;
	}
	
	/**
	 * Returns the seven boundaries for date's calendar day; any code missing from
	 * mCalculationMethodHash falls back to MWL.
	 */
	public long[] prayTimeRange(Date date,String strCalculationMethod,Coordinate coordinate){
		PrayTimesCalculator ptc ;
		String key = mCalculationMethodHash.get(strCalculationMethod);
		if(key == null){
			key = "MWL";
		}
		ptc = new PrayTimesCalculator(CalculationMethod.valueOf(key));

		Map<PrayTime, Clock> times = ptc.calculate(date, coordinate);

		Clock midnight = times.get(PrayTime.Midnight);
		long[] boundaries = { clockToTime(date, times.get(PrayTime.Fajr)),
				clockToTime(date, times.get(PrayTime.Sunrise)),
				clockToTime(date, times.get(PrayTime.Dhuhr)),
				clockToTime(date, times.get(PrayTime.Asr)),
				clockToTime(date, times.get(PrayTime.Maghrib)),
				clockToTime(date, times.get(PrayTime.Isha)),
				clockToTime(date, midnight) };
		// 如果是凌晨，则让宵礼为明天
		if (midnight.getHour() < 6) {
			boundaries[6] += 24 * 60 * 60 * 1000;
		}
		return boundaries;
	}

	/**
	 * Formats epoch milliseconds in the default time zone, building a new formatter on each call.
	 */
	public String toDateStr(long time){
		Date date = new Date();
		date.setTime(time);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateformat.format(date);
	}
}
