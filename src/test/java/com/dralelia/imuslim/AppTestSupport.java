/*
 * Static helpers that the Robolectric tests call in a fixed order. app() comes first, so that the
 * preference singleton belongs to this test. unpack or saveLocation then prepares data, serve and
 * stop bracket code that makes HTTP calls, and await pumps the main looper while background work
 * finishes. serve and afternoonLongitude change JVM-wide state, the proxy properties and the
 * default time zone, which the caller has to restore.
 */
package com.dralelia.imuslim;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dralelia.imuslim.entities.ILocation;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: the app as a fresh install, the shipped databases, a saved place and a
 * local HTTP server standing for the app's remote hosts.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * This test's application. PreferenceManager2 keeps the first context it is given in a static
	 * field that outlives a test, so it is pointed at this test's application here.
	 */
	public static AppContext app() {
		// The field is nulled before getInstance, or the previous test's manager would be
		// returned.
		ReflectionHelpers.setStaticField(PreferenceManager2.class, "instance", null);
		AppContext app = AppContext.getInstance();
		PreferenceManager2.getInstance(app.getApplicationContext());
		return app;
	}

	/** Extracts the shipped databases as the first start does; true when both checks passed. */
	public static boolean unpack() throws InterruptedException {
		// The array and the latch let the callback, possibly on another thread, hand back its
		// result.
		final boolean[] ok = new boolean[1];
		final CountDownLatch done = new CountDownLatch(1);
		AppContext.unpackAssets(new AppContext.LoadCallback() {
			@Override
			public void onSuccess() {
				ok[0] = true;
				done.countDown();
			}

			@Override
			public void onFailure() {
				done.countDown();
			}
		});
		// A timeout gives false even if onSuccess runs later, so a hung unpack fails instead of
		// blocking.
		return done.await(60, TimeUnit.SECONDS) && ok[0];
	}

	/** Saves a place the way the location picker does. */
	public static ILocation saveLocation(String city, double latitude, double longitude) {
		ILocation location = new ILocation();
		location.setCity(city);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAuto(false);
		AppContext.getInstance().updatePrayerTimes(location);
		return location;
	}

	/**
	 * Starts a server on this machine that answers every request with body, and routes plain HTTP
	 * to it through the JVM's proxy settings, so the app's fixed hosts reach it. Undo with stop.
	 */
	public static HttpServer serve(final String body) throws Exception {
		// Port 0 asks for a free port, and the real port is read back from getAddress for the
		// proxy property.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The declared length is the UTF-8 byte count, so bodies that are not ASCII are sent
			// whole.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// An empty list excludes no host from the proxy.
		System.setProperty("http.nonProxyHosts", "");
		return server;
	}

	public static void stop(HttpServer server) {
		// stop(0) closes at once, without waiting for open exchanges.
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	/** Runs the main looper until condition holds (work from other threads lands there). */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		// 300 rounds with 50 ms sleeps give about 15 s; the check follows each idle, so it returns
		// as soon as posted work satisfies it.
		for (int i = 0; i < 300; i++) {
			shadowOf(getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * A longitude where the sun time is now about 13:30 (Dhuhr over, Asr ahead), with the default
	 * zone set to the whole hour nearest that longitude; the caller restores the zone.
	 */
	public static double afternoonLongitude() {
		// At 06:00 UT: (13.5 - 6) * 15 + 540 = 652.5, % 360 = 292.5, - 180 = 112.5 degrees east.
		// The + 540 keeps the operand positive before %.
		double utc = System.currentTimeMillis() % 86400000L / 3600000.0;
		double lon = ((13.5 - utc) * 15 + 540) % 360 - 180;
		// 112.5 / 15 = 7.5, which Math.round makes 8, giving "GMT+08"; %+03d writes the sign and
		// two digits.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", Math.round(lon / 15))));
		return lon;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
