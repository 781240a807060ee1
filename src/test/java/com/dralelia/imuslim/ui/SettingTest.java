/*
 * Exercises the settings list. Each of its first four rows opens a dialog whose pick is stored in
 * AppContext and closes the dialog. Row 4 shows a toast and posts a test notification on the main
 * looper five seconds later. The default time zone and a saved Dakar location are fixed first, so
 * the changed calculation method has a next prayer to reschedule the alarm to. The zone is put
 * back after each test.
 */
package com.dralelia.imuslim.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.PreferenceManager2;
import com.dralelia.imuslim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Read when JUnit creates the instance for each test, before the test changes the zone, so
	 * restoreZone() always puts back the zone the run started with.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void eachChoiceIsStoredAndTheTestNotificationComesFiveSecondsLater() {
		AppContext app = AppTestSupport.app();
		// Dakar lies west of its zone's meridian, so a next prayer exists at any time of day.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		AppTestSupport.saveLocation("Dakar", 14.69, -17.44);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		PreferenceManager2 prefs = PreferenceManager2.getInstance(app);
		// Clearing the stored alarm to 0 means a positive value later can only come from the
		// rescheduling that the method change causes.
		prefs.setPrayNextAlarm(0);
		ListView screen = setting.getListView();
		// Prayer-name style, calculation method, time format, translation: row, choices, pick.
		int[] choices = { 2, 7, 2, 2 };
		int[] pick = { 1, 6, 1, 0 };
		for (int row = 0; row < 4; row++) {
			// Each item click opens a choice dialog whose list must have the expected size.
			// Picking from it, for example pick 6 of the 7 calculation methods, stores "EGAS" and
			// closes the dialog.
			screen.performItemClick(null, row, row);
			Dialog dialog = ShadowDialog.getLatestDialog();
			ListView list = dialog.findViewById(R.id.listView);
			assertEquals(choices[row], list.getAdapter().getCount());
			list.performItemClick(null, pick[row], pick[row]);
			assertFalse(dialog.isShowing());
		}
		assertArrayEquals(new String[] { "zh", "EGAS", "h12", "zh" }, new String[] { app.getPrayName(),
				app.getCalculationMethod(), app.getTimeFormat(), app.getTranslationName() });
		// Runs the work queued on the main looper, so the alarm rescheduling has finished before
		// the stored alarm is read.
		shadowOf(getMainLooper()).idle();
		assertTrue("the method change reschedules the alarm", prefs.getPrayNextAlarm() > 0);

		ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		screen.performItemClick(null, 4, 4);
		assertEquals(app.getString(R.string.setting_toast_test_notification), ShadowToast.getTextOfLatestToast());
		// After 4.9 seconds nothing is posted and after 100 ms more one notification is, so the
		// delay is exactly 5000 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(0, posted.size());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, posted.size());
		// The notification's custom content is a RemoteViews, so it is inflated into a FrameLayout
		// parent before its title TextView can be read.
		TextView title = posted.getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app))
				.findViewById(R.id.notification_title_prayer_time);
		assertEquals("Test prayer", title.getText().toString());
	}
}
