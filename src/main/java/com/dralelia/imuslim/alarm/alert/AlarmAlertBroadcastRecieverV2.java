/*
 * Runs when the scheduled alarm fires. It rebuilds the Alarm from the JSON extra and compares its
 * bell time with the next-alarm time saved in preferences. On a mismatch it only logs an error
 * event; otherwise it shows the prayer notification. To show it, it creates the channel on Android
 * O and later, cancels the ID recorded last time, and posts a custom-layout notification that
 * cannot be cleared. For every non-test alarm, matched or not, it then broadcasts to
 * AlarmServiceBroadcastReciever five seconds later so that the following prayer is scheduled.
 */
package com.dralelia.imuslim.alarm.alert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.PreferenceManager2;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.alarm.service.AlarmServiceBroadcastReciever;
import com.dralelia.imuslim.ui.ActivityPray;
import com.dralelia.imuslim.util.TimeFormatUtils;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class AlarmAlertBroadcastRecieverV2 extends BroadcastReceiver {

  /**
   * Assigned in showAlarmNotification before createNotificationChannel runs, because that method
   * uses it.
   */
  private  NotificationManager notificationManager;
    /**
     * Every notification is posted under this one fixed ID, so a new one replaces the previous
     * one. ClickBroadcastReciever cancels the same value.
     */
    int notificationId = 10001;
    /**
     * Set in showAlarmNotification: receivers declared in the manifest may be constructed before
     * AppContext.onCreate has run.
     */
    private String channelId;

    /**
     * The caller must set channelId and notificationManager first. On Android O and later the
     * sound comes from the channel, not the builder, and a channel's sound cannot change once the
     * channel has been created under that ID.
     */
    private void createNotificationChannel(final Context context){
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "notiy prayer";
            String description = "notiy prayer";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound),Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);

        }
    }

   protected void showAlarmNotification(final Context context, Alarm alarm) {
        channelId = context.getPackageName()+"_Alarm";
        // Setting Notification layout
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_prayer_time);
        // Formats the bell time with the user's time pattern from AppContext.
        String prayTime = TimeFormatUtils.formatTimestampWithPattern(alarm.getBellTime(), AppContext.getInstance().getTimePattern());
        // Test alarms blank both the time and the title line, so only the prayer name shows.
        if (alarm.getIsTest()) {
            prayTime = "";
            remoteView.setTextViewText(R.id.notify_title_prayer, "");
        }
        remoteView.setTextViewText(R.id.notification_title_prayer_time, (alarm.getPrayName()));
        remoteView.setTextViewText(R.id.notification_time_prayer_time, prayTime);
        // ClickBroadcastReciever handles this action. With request code 0 and FLAG_UPDATE_CURRENT,
        // the same PendingIntent is reused and only its extras are refreshed.
        Intent buttonIntent = new Intent("com.dralelia.intent.action.notifyclick");
        buttonIntent.putExtra("CUSTOM_VIEW_ID", notificationId);
        PendingIntent okIntent = PendingIntent.getBroadcast(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.notification_prayer_ok, okIntent);
        // Tapping the notification body opens ActivityPray, and the sourceAlarm extra tells it
        // that an alarm started it.
        final Intent prayIntent = new Intent(context, ActivityPray.class);
        prayIntent.putExtra("sourceAlarm", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, prayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Must come before createNotificationChannel, which calls methods on this manager.
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(context);
        // Before Android O this builder sound plays. From O onward the channel sound set above is
        // used instead.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context,channelId)
                        .setSmallIcon(R.drawable.notify_ic_prayer)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomContentView(remoteView)
                        .setSound(sound)
                        .setContentIntent(pendingIntent);
        Notification n = builder.build();
        // FLAG_NO_CLEAR stops "clear all" from dismissing it. It goes away only through a cancel,
        // such as the OK button.
        n.flags |= Notification.FLAG_NO_CLEAR;
        // The ID is stored as a string and parsed back. Because notificationId is always 10001,
        // the cancelled ID and the new one are the same. Any exception, such as a non-numeric
        // stored value, is swallowed so the notification is still posted.
        try {
            // Cancel the previously shown prayer notification
            String confNotifictionPray = PreferenceManager2.getInstance(context).getProperty("confNotifictionPray");
            if (confNotifictionPray != null) {
                int lastNotificationId = Integer.valueOf(confNotifictionPray);
                notificationManager.cancel(lastNotificationId);
            }
            PreferenceManager2.getInstance(context).putProperty("confNotifictionPray", String.valueOf(notificationId));
        } catch (Exception e) {
        }
        System.out.println("nofity CUSTOM_VIEW_ID:" + notificationId);
        notificationManager.notify(notificationId, n);
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The extra is the JSON written by scheduleAlarm. Gson returns null for a null string,
        // which leads to the error branch below.
        String alarmInString = bundle.getString("alarm");
        Gson gson = new Gson();
        Alarm alarm = gson.fromJson(alarmInString, Alarm.class);

        // Show notification
        if (alarm != null) {
            TCAgent.onEvent(context, "AlarmAlertBroadcastReciever_onReceive_SUCESS", AppContext.label);
            System.out.println("test notification 22");
            // Holds the bell time that scheduleAlarm saved, or 0 after an alarm has been shown.
            long  alarmTime = PreferenceManager2.getInstance(context).getPrayNextAlarm();
            // Example: a stale alarm for 05:10 arrives while 12:30 is saved, so it is logged and
            // nothing is shown. Test alarms never take this branch.
            if (alarm.getBellTime() != alarmTime && !alarm.getIsTest()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("BellTime", TimeFormatUtils.formatTimestampWithPattern(alarm.getBellTime(), "yyyy-MM-dd HH:mm:ss"));
                map.put("CongBellTime", TimeFormatUtils.formatTimestampWithPattern(alarmTime, "yyyy-MM-dd HH:mm:ss"));
                map.put("PrayNameInt", alarm.getPrayNameInt());
                TCAgent.onEvent(context, "AlarmAlertBroadcastReciever_ERROR", AppContext.label, map);
            }else {

                showAlarmNotification(context, alarm);
                if (!alarm.getIsTest()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("BellTime", TimeFormatUtils.formatTimestampWithPattern(alarm.getBellTime(), "yyyy-MM-dd HH:mm:ss"));
                    map.put("CongBellTime",TimeFormatUtils.formatTimestampWithPattern(alarmTime, "yyyy-MM-dd HH:mm:ss"));
                    map.put("PrayNameInt", alarm.getPrayNameInt());
                    TCAgent.onEvent(context, "AlarmAlertBroadcastRecieverV2", AppContext.label, map);
                    // Resetting to 0 means a repeat delivery of this same alarm fails the check
                    // above and is not shown twice. The reschedule below saves the next time.
                    PreferenceManager2.getInstance(context).setPrayNextAlarm(0);
                }
            }
            // Add next alarm
             if (!alarm.getIsTest()){
                 // The Handler posts to the looper of onReceive's thread. The delayed broadcast
                 // runs after onReceive returns; goAsync keeps the broadcast, and so the process,
                 // alive until it has been sent 5 seconds later.
                 final PendingResult result = goAsync();
                 Handler handler = new Handler();
                   handler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           // An explicit intent to AlarmServiceBroadcastReciever, which calls
                           // AlarmScheduler.scheduleAlarm.
                           Intent service = new Intent(context, AlarmServiceBroadcastReciever.class);
                           context.sendBroadcast(service, null);
                           result.finish();
                       }
                   },5000);
             }
        }else {
            TCAgent.onEvent(context, "AlarmAlertBroadcastReciever_onReceive_ERROR", AppContext.label);
        }
    }
}
