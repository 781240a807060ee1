/*
 * Service form of the same scheduling. Each start command recomputes the next prayer and sets the
 * alarm for AlarmAlertBroadcastRecieverV2. So does each system clock change while the service is
 * alive. scheduleAlarm and createNextAlarm follow AlarmScheduler step for step, but take their
 * context from the service's application. The time-change receiver is registered in onCreate and
 * unregistered in onDestroy, so it listens only during the service's lifetime.
 */
package com.dralelia.imuslim.alarm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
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
 * 闹钟管理服务
 * 1.计算下一个闹钟时间，并设置闹钟提醒
 * 2.当时间校准，闹钟服务自动重新设置闹钟提醒,并且自动创建下一个闹铃
 */
public class AlarmService  extends Service{

    /**
     * 时间变化监听
     */
    public BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        // When the clock jumps past the armed prayer time, the next prayer is worked out again
        // from the new time. The action is only logged, not checked.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("AlarmService", "time change action:" + action);

            scheduleAlarm();
        }
    };

    public void scheduleAlarm() {
        System.out.println("test notification add");
        Context context = getApplicationContext();
        Alarm nextAlarm = createNextAlarm();
        if (nextAlarm == null) {
            return;
        }

        // Cancels the earlier alarm for this receiver by matching component and request code 0;
        // extras are not compared.
        Intent cancelIntent = new Intent(context, AlarmAlertBroadcastRecieverV2.class);
        PendingIntent cancelSender = PendingIntent.getBroadcast(
                context, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager cancelAm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        cancelAm.cancel(cancelSender);
        Intent intent = new Intent(context, AlarmAlertBroadcastRecieverV2.class);

        Gson gson = new Gson();
        intent.putExtra("alarm", gson.toJson(nextAlarm));


        // FLAG_CANCEL_CURRENT makes sure the PendingIntent carries this call's JSON, not an older
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  // 设置闹钟
        am.set(AlarmManager.RTC_WAKEUP, nextAlarm.getBellTime(), pendingIntent);

        String bellTimeString = TimeFormatUtils.formatTimestampWithPattern(nextAlarm.getBellTime(), "yyyy-MM-dd HH:mm:ss");


        Map<String, String> map = new HashMap<String, String>();
        map.put("BellTime", bellTimeString);
        map.put("PrayNameInt", nextAlarm.getPrayNameInt());
        System.out.println("响铃时间" + bellTimeString);
        Log.d("AlarmService", "AddALarmService BellTime:" + bellTimeString);

        //保存下一个闹钟时间
        PreferenceManager2.getInstance(getApplicationContext()).setPrayNextAlarm(nextAlarm.getBellTime());
    }

    public Alarm createNextAlarm() {
        // Throws ClassCastException unless the manifest's application class is AppContext.
        AppContext app = (AppContext) getApplication();
        ILocation location = app.getSavedLocation();
        Context context = this.getApplicationContext();
        if (location == null) {
            System.out.println("mILocation IS Null");
            return null;
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Coordinate coordinate = new Coordinate(latitude, longitude, 0);

        Date date = new Date();
        PrayTimeUtil prayTimeUtil = new PrayTimeUtil(date, app.getCalculationMethod(), coordinate);
        Alarm alarm = new Alarm();
        String prayName = app.getPrayName();
        String nextPrayerName = prayTimeUtil.getNextPrayerName();
        // Looks up the localized name by the joined resource name, e.g. "prayer_names_x_fajr".
        int id = ResourceUtils.getStringIdByName(context, "prayer_names" + "_" + prayName + "_" + nextPrayerName);
        alarm.setBellTime(prayTimeUtil.getNextPrayerTime());
        alarm.setPrayName(context.getResources().getString(id));
        alarm.setPrayNameInt(nextPrayerName);
        return alarm;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        // The filter holds only ACTION_TIME_CHANGED, so only changes to the clock time trigger
        // rescheduling.
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(timeChangeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("AlarmService", "onDestroy");
        // Pairs with the registration in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(timeChangeReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("AlarmService", "onStartCommand");

        scheduleAlarm();

        // If the system kills the service it is not restarted, and the time-change listener stops
        // until the next start.
        return START_NOT_STICKY;
    }
}
