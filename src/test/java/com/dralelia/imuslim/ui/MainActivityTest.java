/*
 * Checks the home screen: the Hijri date and set-up panel with no saved place, the prayer card and
 * countdown with one, and the launches from each feature. equatorWhereTheClockShows picks a GMT
 * offset that puts the local clock at a chosen hour. It saves an equator place at 15 degrees of
 * longitude per hour of that offset, so prayer times follow the local clock. Each test starts a
 * local server through AppTestSupport.serve("{}") and stops it in a finally block. The default
 * TimeZone is restored after every test.
 */
package com.dralelia.imuslim.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.util.TimeFormatUtils;
import com.dralelia.praytimes.PrayTimeUtil;
import com.sun.net.httpserver.HttpServer;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Today's Hijri date from Joda, formatted as day, then month/year, to match the two views
	 * joined with a space.
	 */
	private static String hijri() {
		DateTime d = new DateTime(IslamicChronology.getInstance());
		return d.getDayOfMonth() + " " + d.getMonthOfYear() + "/" + d.getYear();
	}

	@Test
	public void withoutALocationShowsSetUpTheHijriDateAndOpensEachFeature() throws Exception {
		AppTestSupport.app();
		HttpServer server = AppTestSupport.serve("{}");
		try {
			// The expected date is computed both before and after the build, so the test still
			// passes if the day changes in between.
			String before = hijri();
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			String shown = text(home, R.id.islamic_cal_day_tv) + " " + text(home, R.id.islamic_cal_month_tv);
			assertTrue(shown, shown.equals(before) || shown.equals(hijri()));
			assertEquals(View.VISIBLE, home.findViewById(R.id.main_location_set_rl).getVisibility());

			GridView grid = home.findViewById(R.id.gridview);
			// The grid's items open these screens, in this order.
			Class<?>[] screens = {ActivityQuran.class, ActivityPray.class, ActivityQibla.class,
					ActivityNames.class, ActivityCalendar.class};
			assertEquals(screens.length, grid.getCount());
			for (int i = 0; i < screens.length; i++) {
				// getNextStartedActivity consumes the intent it returns, so each pass sees only
				// the launch from its own click.
				grid.performItemClick(null, i, i);
				assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			}
		} finally {
			AppTestSupport.stop(server);
		}
	}

	/** Saves a place on the equator in a zone whose clock shows hour:xx now, in the app it returns. */
	private static AppContext equatorWhereTheClockShows(int hour) {
		// Works out the offset that turns the current UTC hour into the requested hour. For
		// example, hour 22 at 03 UTC gives (22 - 3 + 24) % 24 = 19.
		int h = (hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		// Offsets above 12 become negative, so 19 becomes -5, which gives "GMT-5" and a longitude
		// of -75.
		h = h > 12 ? h - 24 : h;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", h)));
		AppContext app = AppTestSupport.app();
		// With 15 degrees per hour the place's solar day lines up with the zone's clock.
		AppTestSupport.saveLocation("Equator", 0, 15 * h);
		return app;
	}

	@Test
	public void withALocationShowsThePrayerTicksSchedulesAndOpensPrayAndPicker() throws Exception {
		// 22:xx: Isha, counting to midnight.
		AppContext app = equatorWhereTheClockShows(22);
		HttpServer server = AppTestSupport.serve("{}");
		try {
			// Only create and start run at first, so alarms set before resume can be cleared.
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
			shadowOf(getMainLooper()).idle();
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			// ShadowAlarmManager.getNextScheduledAlarm removes the alarm it returns, so the empty
			// loop empties the schedule.
			while (alarms.getNextScheduledAlarm() != null) {
				// drop the alarms set before the screen resumes
			}
			MainActivity home = controller.resume().visible().get();
			// Resuming schedules a fresh alarm in the future.
			assertTrue(alarms.getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());

			assertEquals(View.GONE, home.findViewById(R.id.main_location_set_rl).getVisibility());
			assertEquals("Equator", text(home, R.id.main_location_tv));
			assertEquals("Isha", text(home, R.id.pray_name_tv_low));
			String shown = text(home, R.id.pray_countdown_tv);
			// The countdown is h:mm:ss.
			assertTrue(shown, shown.matches("\\d+:\\d\\d:\\d\\d"));
			shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			// After one second the text has changed, which shows the countdown is ticking.
			assertNotEquals(shown, text(home, R.id.pray_countdown_tv));

			// The progress ring opens ActivityPray without a dialog. The location label opens the
			// picker on its automatic page.
			home.findViewById(R.id.holoCircularProgressBar).performClick();
			assertEquals(ActivityPray.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			assertNull(ShadowDialog.getLatestDialog());
			home.findViewById(R.id.main_location_tv).performClick();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.layout_auto).getVisibility());
		} finally {
			AppTestSupport.stop(server);
		}
	}

	@Test
	public void aCountdownEndingInTheNextPrayerCardKeepsOneTick() throws Exception {
		// 09:xx: after sunrise, the next prayer is Dhuhr.
		equatorWhereTheClockShows(9);
		HttpServer server = AppTestSupport.serve("{}");
		try {
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The sunrise countdown ends: its last tick recomputes the card, which shows the next prayer.
			ReflectionHelpers.setField(home, "timeLeft", 0);
			shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			assertEquals(PrayTimeUtil.TIMELEFT_NEXTTIME, (int) ReflectionHelpers.getField(home, "timeLeft"));
			// A countdown afterwards still goes down by one a second.
			ReflectionHelpers.setField(home, "timeLeft", 100);
			shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			assertEquals(TimeFormatUtils.formatSeconds(99), text(home, R.id.pray_countdown_tv));
		} finally {
			AppTestSupport.stop(server);
		}
	}
}
