/*
 * Checks the prayer times screen at the real current time, against the same MWL calculator the
 * expectations are built from. Each test saves a place through AppTestSupport, using a longitude
 * from afternoonLongitude, and then builds ActivityPray. checkDay recomputes the Gregorian date,
 * the Hijri date and the six times for a given day and compares them with the rendered text. The
 * first test also steps between days, picks an adhan sound that PreferenceManager2 stores, opens
 * the place picker and checks where back navigation goes. The second test compares the 12-hour and
 * 24-hour displays. Only the default TimeZone is saved and restored around each test.
 */
package com.dralelia.imuslim.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.PreferenceManager2;
import com.dralelia.imuslim.R;
import com.dralelia.praytimes.CalculationMethod;
import com.dralelia.praytimes.Clock;
import com.dralelia.praytimes.Coordinate;
import com.dralelia.praytimes.PrayTime;
import com.dralelia.praytimes.PrayTimesCalculator;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The prayer times screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPrayTest {

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}


	/**
	 * Reads the layout height, which is how an enlarged row is told apart from a normal one.
	 */
	private static int height(ActivityPray a, int id) {
		return a.findViewById(id).getLayoutParams().height;
	}

	/**
	 * r is the window's decor view. today switches the expected weekday label to "Today" in place
	 * of the day's name.
	 */
	private static void checkDay(View r, Date day, Coordinate place, boolean today) {
		// Locale.US fixes English day names whatever the JVM's locale.
		String week = new SimpleDateFormat("EEEE", Locale.US).format(day);
		assertEquals(today ? "Today" : week, AppTestSupport.text(r, R.id.tv_greg_calendar_week));
		// Joins the day and month/year views with "|" so one assert checks both views against a
		// single formatted date.
		assertEquals(new SimpleDateFormat("d|MM/yyyy").format(day),
				AppTestSupport.text(r, R.id.tv_greg_calendar_day) + "|" + AppTestSupport.text(r, R.id.tv_greg_calendar_year));
		// The expected Hijri date comes from Joda's IslamicChronology with its default leap-year
		// pattern.
		DateTime hijri = new DateTime(day, IslamicChronology.getInstance());
		assertEquals(hijri.getDayOfMonth() + "|" + hijri.getMonthOfYear() + "/" + hijri.getYear(),
				AppTestSupport.text(r, R.id.tv_hijri_calendar_day) + "|" + AppTestSupport.text(r, R.id.tv_hijri_date));
		// Times are recomputed for the same coordinate at altitude 0 and expected as zero-padded
		// 24-hour text, the format in use when none has been set.
		Map<PrayTime, Clock> t = new PrayTimesCalculator(CalculationMethod.MWL).calculate(day, place);
		PrayTime[] rows = { PrayTime.Fajr, PrayTime.Sunrise, PrayTime.Dhuhr, PrayTime.Asr, PrayTime.Maghrib, PrayTime.Isha };
		int[] ids = { R.id.fajrText, R.id.sunriseText, R.id.dhuhrText, R.id.asrText, R.id.maghribText, R.id.ishaaText };
		for (int i = 0; i < 6; i++) {
			Clock c = t.get(rows[i]);
			assertEquals(String.format("%02d:%02d", c.getHour(), c.getMinute()), AppTestSupport.text(r, ids[i]));
		}
	}

	@Test
	public void showsTheDaysTimesAndTheCurrentPrayerAndStoresTheAdhanChoice() {
		AppTestSupport.app();
		// The assertions below rely on the current prayer being Dhuhr at this longitude.
		double lon = AppTestSupport.afternoonLongitude();
		AppTestSupport.saveLocation("Testabad", 21.42, lon);
		Coordinate place = new Coordinate(21.42, lon, 0);
		ActivityPray a = Robolectric.buildActivity(ActivityPray.class).setup().get();
		View r = a.getWindow().getDecorView();
		Date now = new Date();
		int big = a.getResources().getDimensionPixelSize(R.dimen.prayer_time_item_big);
		int normal = a.getResources().getDimensionPixelSize(R.dimen.prayer_time_item_normal);
		assertEquals("Testabad", AppTestSupport.text(r, R.id.tv_place_prayer));
		checkDay(r, now, place, true);
		// Between Dhuhr and Asr: the Dhuhr row is enlarged and counts down each second.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(big, height(a, R.id.dhuhrLayout));
		assertEquals(normal, height(a, R.id.fajrLayout));
		ProgressBar bar = a.findViewById(R.id.pb_dhuhr_progress);
		// Progress must lie strictly between 0 and 100, which shows the current prayer period is
		// partly elapsed.
		assertTrue(bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0 && bar.getProgress() < 100);
		// The countdown is h:mm:ss with an hour of 1 or 2.
		assertTrue(AppTestSupport.text(r, R.id.tv_dhuhr_progress_time).matches("[12]:\\d\\d:\\d\\d"));

		// On the next day nothing is current, so the Dhuhr row drops back to normal size and its
		// progress bar is hidden.
		a.findViewById(R.id.btn_next_day).performClick();
		// 86400000 ms is 24 hours.
		checkDay(r, new Date(now.getTime() + 86400000L), place, false);
		assertEquals(normal, height(a, R.id.dhuhrLayout));
		assertEquals(View.GONE, bar.getVisibility());
		// Back on today, the highlight returns.
		a.findViewById(R.id.btn_pre_day).performClick();
		checkDay(r, now, place, true);
		assertEquals(big, height(a, R.id.dhuhrLayout));

		// A row opens the adhan sound dialog; silent is stored for Fajr and greys its icon.
		a.findViewById(R.id.fajrLayout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.listView);
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names += AppTestSupport.text(list.getAdapter().getView(i, null, list), R.id.text_view) + ";";
		}
		assertEquals("Silent;Default sound;Adhan (Madina);", names);
		// Position 0 is "Silent". It is stored as "sound_mute" under the key "1", and the dialog
		// closes.
		list.performItemClick(null, 0, 0);
		assertEquals("sound_mute", PreferenceManager2.getInstance(a).getPraySound("1"));
		// Only the Fajr icon turns grey; Dhuhr keeps its default icon, so the choice affects one
		// row.
		assertEquals(R.drawable.prayer_alarm_gray, shadowOf(a.findViewById(R.id.alarm_fajr_iv).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.prayer_alarm_green_default, shadowOf(a.findViewById(R.id.alarm_dhuhr_iv).getBackground()).getCreatedFromResId());
		assertTrue(!dialog.isShowing());

		// The place label opens the picker on its manual search.
		a.findViewById(R.id.layout_place_prayer).performClick();
		// The picker opens with its manual-search layout visible.
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.layout_manual).getVisibility());

		// After a normal launch, back starts no other screen.
		a.onBackPressed();
		assertNull(shadowOf(a).getNextStartedActivity());
		// Opened from the notification, back returns to the home screen.
		Intent fromAlarm = new Intent(a, ActivityPray.class).putExtra("sourceAlarm", true);
		ActivityPray b = Robolectric.buildActivity(ActivityPray.class, fromAlarm).setup().get();
		b.onBackPressed();
		// Back now starts MainActivity and finishes this screen.
		assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertTrue(b.isFinishing());
	}

	/** Settings › Time format: 12-hour shows the afternoon's Asr with PM, 24-hour as before. */
	@Test
	public void showsTimesInTheChosenFormat() {
		AppContext app = AppTestSupport.app();
		double lon = AppTestSupport.afternoonLongitude();
		AppTestSupport.saveLocation("Testabad", 21.42, lon);
		// Asr is computed before the format is set, because the format changes only how the time
		// is displayed.
		Clock asr = new PrayTimesCalculator(CalculationMethod.MWL).calculate(new Date(), new Coordinate(21.42, lon, 0)).get(PrayTime.Asr);
		app.setTimeFormat("h12");
		ActivityPray a = Robolectric.buildActivity(ActivityPray.class).setup().get();
		// The 12-hour text is built as the hour minus 12 plus "PM", with no padding on the hour,
		// so the test expects Asr to fall after 12:00.
		assertEquals(String.format("%d:%02d PM", asr.getHour() - 12, asr.getMinute()), AppTestSupport.text(a.getWindow().getDecorView(), R.id.asrText));
		app.setTimeFormat("h24");
		// A fresh activity is built after switching to h24.
		a = Robolectric.buildActivity(ActivityPray.class).setup().get();
		assertEquals(String.format("%02d:%02d", asr.getHour(), asr.getMinute()), AppTestSupport.text(a.getWindow().getDecorView(), R.id.asrText));
	}
}
