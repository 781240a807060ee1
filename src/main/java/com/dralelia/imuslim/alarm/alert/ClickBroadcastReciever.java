/*
 * Handles the OK button on the prayer notification. For the notifyclick action it cancels
 * notification 10001, the fixed ID the alert receiver posts under. Other actions are ignored.
 */
package com.dralelia.imuslim.alarm.alert;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClickBroadcastReciever extends BroadcastReceiver {
   /**
    * Must equal notificationId in AlarmAlertBroadcastRecieverV2, or the button cancels nothing.
    */
   int notificationId = 10001;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.dralelia.intent.action.notifyclick")) {
            System.out.println("click CUSTOM_VIEW_ID:" + notificationId);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
    }
}
