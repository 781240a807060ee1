/*
 * Receives the delayed broadcast sent after an alarm fires and schedules the following prayer
 * through a new AlarmScheduler. The intent's contents are ignored.
 */
package com.dralelia.imuslim.alarm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 闹钟管理服务
 */
public class AlarmServiceBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new AlarmScheduler().scheduleAlarm();
        System.out.println("AlarmServiceBroadcastReciever start");
    }
}
