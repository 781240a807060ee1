/*
 * One test, run on Shanghai time, saves Urumqi directly and sets up MainActivity while HTTP goes
 * to a local server answering "{}". It captures the AlarmService start from that. Twice it clears
 * both the scheduled alarm and the stored time, first before running the service and then before
 * an ACTION_TIME_CHANGED broadcast. Each time scheduledBell checks that an alarm for the same
 * prayer was set again.
 */
package com.dralelia.imuslim.alarm.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.PreferenceManager2;
import com.dralelia.imuslim.alarm.alert.Alarm;
import com.dralelia.imuslim.alarm.alert.AlarmAlertBroadcastRecieverV2;
import com.dralelia.imuslim.entities.ILocation;
import com.dralelia.imuslim.ui.MainActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.TimeZone;

/**
 * The home screen starts the alarm service, which sets the alarm at the next prayer and
 * sets it again when the clock is set (Urumqi on Beijing time).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

	/** The prayer the scheduled alarm will announce; it must be the one stored as the next. */
	private static long scheduledBell(AppContext app) {
		// The alarm is peeked, not removed, and then checked for agreement on receiver, stored
		// time, being in the future and trigger time.
		ShadowAlarmManager.ScheduledAlarm next = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		Intent intent = shadowOf(next.operation).getSavedIntent();
		assertEquals(AlarmAlertBroadcastRecieverV2.class.getName(), intent.getComponent().getClassName());
		// The Alarm travels as JSON in the "alarm" extra, and Gson decodes it to read the bell
		// time.
		long bell = new Gson().fromJson(intent.getStringExtra("alarm"), Alarm.class).getBellTime();
		assertEquals(bell, PreferenceManager2.getInstance(app).getPrayNextAlarm());
		assertTrue(bell > System.currentTimeMillis());
		assertEquals(bell, next.triggerAtTime);
		return bell;
	}

	private static void clear(AppContext app, AlarmManager alarms) {
		// peek rather than get, so the alarm stays listed until cancel removes it.
		alarms.cancel(shadowOf(alarms).peekNextScheduledAlarm().operation);
		// The stored time is zeroed as well, so scheduledBell proves that the next step wrote it
		// again.
		PreferenceManager2.getInstance(app).setPrayNextAlarm(0);
	}

	@Test
	public void startingSchedulesTheNextPrayerAndAClockChangeReschedules() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Urumqi's longitude, 87.6 / 15 ≈ 5.84 h, under UTC+8 puts local solar time about two
		// hours behind the clock.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			AppContext app = AppTestSupport.app();
			ILocation urumqi = new ILocation();
			urumqi.setCity("Urumqi");
			urumqi.setLatitude(43.8256);
			urumqi.setLongitude(87.6168);
			app.saveObject(urumqi, "saveLocationFile"); // without the app's own rescheduling broadcast

			// MainActivity's network calls reach the local server during setup, and stop runs in
			// finally so the proxy properties don't carry into later tests.
			HttpServer server = AppTestSupport.serve("{}");
			Intent started;
			try {
				Robolectric.buildActivity(MainActivity.class).setup();
				started = shadowOf(app).getNextStartedService();
			} finally {
				AppTestSupport.stop(server);
			}
			assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());

			// The alarm the home screen set is cleared, and the started service must set it again.
			AlarmManager alarms = app.getSystemService(AlarmManager.class);
			clear(app, alarms);
			// create and then startCommand(0, 1) run the service's start path on the captured
			// intent.
			Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
			long bell = scheduledBell(app);

			// The wall clock can't be moved here: the alarm is cleared, and the clock-change broadcast must set it again.
			clear(app, alarms);
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
			shadowOf(getMainLooper()).idle();
			assertEquals(bell, scheduledBell(app), 1000); // the bell keeps the milliseconds of "now"
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
