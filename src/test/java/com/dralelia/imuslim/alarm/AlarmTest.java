/*
 * One test walks the whole alarm cycle. Saving a place schedules an RTC_WAKEUP alarm at the next
 * prayer, compared with PrayTimeUtil's own result, and firing its PendingIntent posts a custom
 * notification. The OK broadcast cancels it, a second firing posts nothing, and the receiver holds
 * its async broadcast until it reschedules. Finally a tap opens ActivityPray. afternoonLongitude
 * changes the default zone, which restoreZone puts back after each test.
 */
package com.dralelia.imuslim.alarm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.PreferenceManager2;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.alarm.alert.AlarmAlertBroadcastRecieverV2;
import com.dralelia.imuslim.ui.ActivityPray;
import com.dralelia.praytimes.Coordinate;
import com.dralelia.praytimes.PrayTimeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

/** The prayer alarm and its notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}


	@Test
	public void alarmAtNextPrayerPostsTheNotificationAndReschedules() throws Exception {
		AppContext app = AppTestSupport.app();
		// The longitude is chosen so that it is now mid-afternoon in solar time, which makes Asr
		// the next prayer, as the title assertion expects.
		double lon = AppTestSupport.afternoonLongitude();
		AppTestSupport.saveLocation("Testabad", 21.42, lon);
		shadowOf(getMainLooper()).idle();
		// The next prayer is computed here with MWL at the same place, to compare with what the
		// app scheduled.
		long next = new PrayTimeUtil(new Date(), "MWL", new Coordinate(21.42, lon, 0)).getNextPrayerTime();
		PreferenceManager2 prefs = PreferenceManager2.getInstance(app);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The bell time keeps the milliseconds of the moment it was computed.
		assertEquals(next, alarm.triggerAtTime, 999);
		// The stored next alarm equals the trigger time exactly.
		assertEquals(alarm.triggerAtTime, prefs.getPrayNextAlarm());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager posted = shadowOf(nm);
		alarm.operation.send();
		shadowOf(getMainLooper()).idle();
		// Exactly one notification is present once the receiver has run on the main looper.
		assertEquals(1, posted.size());
		Notification n = posted.getAllNotifications().get(0);
		// The RemoteViews is inflated into a throwaway FrameLayout so that its texts can be read.
		View content = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("Asr", AppTestSupport.text(content, R.id.notification_title_prayer_time));
		// HH:mm in the default zone that afternoonLongitude set.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(next)), AppTestSupport.text(content, R.id.notification_time_prayer_time));
		assertEquals(Uri.parse("android.resource://com.dralelia.imuslim/" + R.raw.notification_sound),
				nm.getNotificationChannel(n.getChannelId()).getSound());
		// Delivery resets the stored time to 0, which is why the second firing below no longer
		// matches.
		assertEquals(0, prefs.getPrayNextAlarm());

		// OK cancels it.
		app.sendBroadcast(new Intent("com.dralelia.intent.action.notifyclick").putExtra("CUSTOM_VIEW_ID", 10001));
		shadowOf(getMainLooper()).idle();
		assertEquals(0, posted.size());
		// The same alarm again no longer matches the stored time: nothing is posted.
		alarm.operation.send();
		// 4 s is less than the 5 s delay, so no alarm is scheduled yet.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, posted.size());
		assertNull(alarms.peekNextScheduledAlarm());
		// The broadcast stays open, keeping the process, until the next alarm is set 5 s after it.
		ShadowBroadcastReceiver receiver = shadowOf(shadowOf(app).getRegisteredReceivers().stream()
				.map(w -> w.broadcastReceiver).filter(r -> r instanceof AlarmAlertBroadcastRecieverV2).findFirst().get());
		// The registered AlarmAlertBroadcastRecieverV2 is found among the app's receivers so that
		// its pending result can be inspected.
		ShadowBroadcastPendingResult held = Shadow.extract(receiver.getOriginalPendingResult());
		assertTrue(receiver.wentAsync());
		assertFalse(held.getFuture().isDone());
		// One more second passes the 5 s mark: the result finishes and the alarm is set again.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(held.getFuture().isDone());
		assertNotNull(alarms.peekNextScheduledAlarm());
		// The new alarm is for the same prayer, equal to within the milliseconds.
		assertEquals(next, prefs.getPrayNextAlarm(), 999);

		// A tap opens the prayer times as from the alarm.
		n.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityPray.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("sourceAlarm", false));
	}
}
