/*
 * Checks the location picker dialog that MainActivity's set-up panel opens. open prepares the app
 * and grants permissions when asked. It then starts a local HTTP server through
 * AppTestSupport.serve whose body answers the app's lookups, or holds every request when the body
 * is null. Finally it builds the home screen and taps the panel. Lookups run on
 * AsyncTask.SERIAL_EXECUTOR, so drain queues a marker behind them and then runs the main looper to
 * deliver their results. Teardown releases any held request, drains and stops the server. One test
 * swaps in UrumqiGeocoder so that a device fix resolves to a fixed city.
 */
package com.dralelia.imuslim.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.PreferenceManager2;
import com.dralelia.imuslim.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The location picker, opened from the home screen's set-up panel. */
@RunWith(RobolectricTestRunner.class)
public class LocationPickerDialogTest {

	/** The device's geocoder names every fix Urumqi. */
	@Implements(Geocoder.class)
	public static class UrumqiGeocoder {
		/**
		 * Returns the same single address whatever the coordinates, and ignores max.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address address = new Address(Locale.US);
			address.setLocality("Urumqi");
			return Collections.singletonList(address);
		}
	}

	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * The held HTTP handler waits on this latch. stopServer counts it down so that handler thread
	 * can finish.
	 */
	private final CountDownLatch hold = new CountDownLatch(1);
	private AppContext app;
	private HttpServer server;
	private MainActivity home;

	/** The places saved here are in China: prayer times and the alarm in Beijing time. */
	@Before
	public void chinaTime() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	/** Home with no saved place, its HTTP answered by body (null: held unanswered), then a tap on the set-up panel. */
	private Dialog open(String body, boolean granted) throws Exception {
		app = AppTestSupport.app();
		// unpack must report success before the screen is opened.
		assertTrue(AppTestSupport.unpack());
		if (granted) {
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		}
		// String.valueOf turns a null body into the text "null". In that case the handler is
		// replaced just below.
		server = AppTestSupport.serve(String.valueOf(body));
		if (body == null) {
			server.removeContext("/");
			// This handler blocks until hold is released and then replies 404. A length of -1
			// tells HttpServer that no body follows.
			server.createContext("/", exchange -> {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
				// An interrupted wait falls through to the same 404.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			});
		}
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_location_set_rl).performClick();
		// Idling runs the work posted while the dialog opened, before the latest dialog is
		// fetched.
		shadowOf(getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the HTTP work queued so far (AsyncTask's serial executor) and its answers. */
	private static void drain() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks in order, so this countdown fires only after every lookup
		// queued earlier has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The wait is capped at 30 seconds, so a lookup that never ends fails the test instead of
		// hanging it.
		assertTrue(done.await(30, TimeUnit.SECONDS));
		shadowOf(getMainLooper()).idle();
	}

	@After
	public void stopServer() throws Exception {
		TimeZone.setDefault(zone);
		// hold must be released before drain; otherwise a held lookup blocks the executor and
		// drain times out.
		hold.countDown();
		// server is set only inside open.
		if (server != null) {
			drain();
			AppTestSupport.stop(server);
		}
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static boolean shown(Dialog d, int id) {
		return d.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void manualSearchListsPlacesAndATapSavesOneAndRefreshesHome() throws Exception {
		// menu_left switches the dialog to its search page. Permissions are denied here, so no
		// automatic lookup competes with the search.
		Dialog d = open("{}", false);
		d.findViewById(R.id.menu_left).performClick();
		EditText input = d.findViewById(R.id.et_search_place);
		input.setText("Atlantis");
		d.findViewById(R.id.btn_search_place).performClick();
		// A search with no matches shows the "none" label.
		assertTrue(shown(d, R.id.tv_place_none));

		input.setText("china");
		d.findViewById(R.id.btn_search_place).performClick();
		assertFalse(shown(d, R.id.tv_place_none));
		ListView list = d.findViewById(R.id.lv_place_change);
		// "china" yields seven places, with Urumqi at row 6.
		assertEquals(7, list.getAdapter().getCount());
		View row = list.getAdapter().getView(6, null, list);
		assertEquals("Urumqi China", ((TextView) row.findViewById(R.id.tv_settings_pray_item)).getText().toString());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// No alarm is scheduled before a place is saved.
		assertNull(alarms.getNextScheduledAlarm());

		// Picking a row saves the place and schedules the next prayer alarm. Its trigger equals
		// the time PreferenceManager2 stores and lies in the future.
		list.performItemClick(row, 6, 0);
		shadowOf(getMainLooper()).idle();
		assertEquals("Urumqi", app.getSavedLocation().getCity());
		assertEquals(43.8256, app.getSavedLocation().getLatitude(), 1e-6);
		long bell = PreferenceManager2.getInstance(app).getPrayNextAlarm();
		assertTrue(bell > System.currentTimeMillis());
		assertEquals(bell, alarms.getNextScheduledAlarm().getTriggerAtMs());
		assertEquals("Urumqi", ((TextView) home.findViewById(R.id.main_location_tv)).getText().toString());
		// The home screen shows the place and its prayer board, and the dialog has closed.
		assertTrue(home.findViewById(R.id.main_board_top_ll).isShown());
		assertFalse(d.isShowing());
	}

	@Test
	@Config(shadows = UrumqiGeocoder.class)
	public void theDeviceFixGivesTheCityAndOkSavesIt() throws Exception {
		app = AppTestSupport.app();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(43.8);
		fix.setLongitude(87.6);
		fix.setTime(System.currentTimeMillis());
		// The GPS fix is placed in the LocationManager before open builds the screen.
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Dialog d = open("{}", true);
		// One second of looper time lets the fix be geocoded into the city name.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Urumqi", text(d, R.id.tv_city_name_loading_failure));
		assertTrue(shown(d, R.id.dlg_location_finder_ok));

		d.findViewById(R.id.dlg_location_finder_ok).performClick();
		assertEquals("Urumqi", app.getSavedLocation().getCity());
		// The saved place takes its longitude from the fix and is flagged as automatic.
		assertEquals(87.6, app.getSavedLocation().getLongitude(), 1e-6);
		assertTrue(app.getSavedLocation().isAuto());
		assertEquals("Urumqi", ((TextView) home.findViewById(R.id.main_location_tv)).getText().toString());
	}

	@Test
	public void withoutAFixTheIpLookupGivesTheCity() throws Exception {
		// No fix in the LocationManager: the app asks its "ipgeourl" (routed to the local server).
		Dialog d = open("{\"status\":\"success\",\"city\":\"Lima\",\"lat\":-12.05,\"lon\":-77.04}", true);
		// drain lets the IP lookup reply before the dialog is read.
		drain();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Lima", text(d, R.id.tv_city_name_loading_failure));
		assertTrue(shown(d, R.id.dlg_location_finder_ok));
		assertFalse(shown(d, R.id.dlg_location_retry));
	}

	@Test
	public void withBothPermissionsDeniedRetryShows() throws Exception {
		Dialog d = open("{}", false);
		// With both permissions denied, Retry shows at once and no spinner runs.
		assertTrue(shown(d, R.id.dlg_location_retry));
		assertFalse(shown(d, R.id.dlg_location_loading_circle));
	}

	@Test
	public void aPageThatIsNotTheLookupsAnswerShowsRetry() throws Exception {
		// A reply that is an HTML page and not the lookup's JSON also ends in Retry.
		Dialog d = open("<html>Log in to this Wi-Fi</html>", true);
		drain();
		assertTrue(shown(d, R.id.dlg_location_retry));
	}

	@Test
	public void whenNothingAnswersTheTimeoutShowsTheNetworkHintAndRetry() throws Exception {
		Dialog d = open(null, true); // no fix, and the IP lookup hangs
		// Ten seconds of looper time passes the picker's timeout while the lookup is still held.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(shown(d, R.id.tv_settings_network));
		assertEquals(app.getString(R.string.ui_locate_failed), text(d, R.id.tv_settings_network));
		assertTrue(shown(d, R.id.dlg_location_retry));
		assertFalse(shown(d, R.id.dlg_location_finder_ok));

		// Retry hides itself and shows the spinner again. The server still holds every request, so
		// another ten seconds fails the same way.
		d.findViewById(R.id.dlg_location_retry).performClick();
		assertFalse(shown(d, R.id.dlg_location_retry));
		assertTrue(shown(d, R.id.dlg_location_loading_circle));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(shown(d, R.id.dlg_location_retry));
	}
}
