/*
 * Works out the next prayer time for the saved location and sets one wake-up alarm that delivers
 * it to AlarmAlertBroadcastRecieverV2. scheduleAlarm gets the Alarm from createNextAlarm and
 * cancels any pending alarm for that receiver. It then sets the new alarm with the Alarm as JSON
 * and saves the bell time, which the receiver checks when the alarm fires. The context comes from
 * the AppContext singleton, so this can run from a broadcast receiver without a service.
 */
package com.dralelia.imuslim.alarm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.PreferenceManager2;
import com.dralelia.imuslim.alarm.alert.Alarm;
import com.dralelia.imuslim.alarm.alert.AlarmAlertBroadcastRecieverV2;
import com.dralelia.imuslim.entities.ILocation;
import com.dralelia.imuslim.util.ResourceUtils;
import com.dralelia.imuslim.util.TimeFormatUtils;
import com.dralelia.praytimes.Coordinate;
import com.dralelia.praytimes.PrayTimeUtil;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 闹钟管理
 * 计算下一个闹钟时间，并设置闹钟提醒
 */
public class AlarmScheduler {

    public void scheduleAlarm() {
        System.out.println("test notification add");
        Context context = AppContext.getInstance();
        Alarm nextAlarm = createNextAlarm();
        // Without a saved location nothing is cancelled or set, and the saved time stays as it
        // was.
        if (nextAlarm == null) {
            return;
        }

        // PendingIntent matching ignores extras. This intent, with the same component and request
        // code 0, therefore finds and cancels the alarm set earlier.
        Intent cancelIntent = new Intent(context, AlarmAlertBroadcastRecieverV2.class);
        PendingIntent cancelSender = PendingIntent.getBroadcast(
                context, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager cancelAm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        cancelAm.cancel(cancelSender);
        Intent intent = new Intent(context, AlarmAlertBroadcastRecieverV2.class);

        Gson gson = new Gson();
        intent.putExtra("alarm", gson.toJson(nextAlarm));


        // FLAG_CANCEL_CURRENT drops any existing match so the new PendingIntent carries the fresh
        // JSON extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  // 设置闹钟
        long alarmTime = nextAlarm.getBellTime();
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the time comes.
        am.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);

        String bellTimeString = TimeFormatUtils.formatTimestampWithPattern(alarmTime, "yyyy-MM-dd HH:mm:ss");


        Map<String, String> map = new HashMap<String, String>();
        map.put("BellTime", bellTimeString);
        map.put("PrayNameInt", nextAlarm.getPrayNameInt());
        System.out.println("响铃时间" + bellTimeString);
        Log.d("AlarmService", "AddALarmService BellTime:" + bellTimeString);

        //保存下一个闹钟时间
       PreferenceManager2.getInstance(context).setPrayNextAlarm(alarmTime);
    }

    /**
     * Returns null when no location is saved; otherwise it returns an Alarm for the first prayer
     * after the current moment.
     */
    public Alarm createNextAlarm() {
        AppContext app = AppContext.getInstance();
        ILocation location = app.getSavedLocation();
        if (location == null) {
            System.out.println("mILocation IS Null");
            return null;
        }
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        final Coordinate coordinate = new Coordinate(latitude, longitude, 0);

        // The prayer times are worked out from the current moment, so the result depends on when
        // this is called.
        final Date date = new Date();
        final PrayTimeUtil prayTimeUtil = new PrayTimeUtil(date, app.getCalculationMethod(), coordinate);
        final Alarm alarm = new Alarm();
        String prayName = app.getPrayName();
        String nextPrayerName = prayTimeUtil.getNextPrayerName();
        // The resource name joins three parts, e.g. prayName "x" and next prayer "fajr" give
        // "prayer_names_x_fajr", from which the localized display name is read.
        int id =  ResourceUtils.getStringIdByName(app, "prayer_names" + "_" + prayName + "_" + nextPrayerName);
        alarm.setBellTime(prayTimeUtil.getNextPrayerTime());
        alarm.setPrayName(app.getResources().getString(id));
        alarm.setPrayNameInt(nextPrayerName);
        return alarm;
    }

}
