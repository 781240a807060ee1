/*
 * Checks three paths of the ad settings and remote config. Fetched JSON must reach the app's live
 * setting, be saved, and be read back by a fresh SettingsLoader. A malformed screen entry must
 * leave that screen and the later ones at their defaults. The remote config must keep its default
 * geolocation URL when the fetch fails. The first test serves its JSON from a local HttpServer and
 * polls, because the fetch does not finish inside fetchSettings().
 */
package com.dralelia.imuslim.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.ad.SettingBean;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad settings and the remote config. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLoaderTest {

	/**
	 * The screens keyed in the adIdBean JSON, in the order adIds() writes them.
	 */
	private static final String[] SCREENS = {"ActivityCalendar", "ActivityNames", "ActivityPray",
			"ActivityQibla", "ActivityQuran", "ActivityQuranRead", "Default"};

	/** The adIdBean object, each screen's ads named after it; bad screen gets a malformed entry. */
	private static String adIds(String bad) {
		// Every entry has the same shape with the screen name folded into its ids, for example
		// "Default":{"facebook":"fb-Default",…,"admob":"am-Default","admobTimeout":1500,…}. Only
		// the bad screen gets the string "soon" where a number belongs.
		StringBuilder json = new StringBuilder("{");
		for (String s : SCREENS) {
			json.append('"').append(s).append("\":{\"facebook\":\"fb-").append(s)
					.append("\",\"airpushAppId\":7,\"airpushApiKey\":\"k\",\"admob\":\"am-").append(s)
					.append("\",\"admobTimeout\":").append(s.equals(bad) ? "\"soon\"" : "1500")
					.append(",\"facebookTimeout\":2500,\"airpushTimeout\":3500,\"sort\":[\"facebook\",\"admob\"]},");
		}
		// Drops the comma after the last entry before closing the object.
		return json.substring(0, json.length() - 1) + "}";
	}

	@Test
	public void fetchedSettingsAreUsedSavedAndLoadedOnTheNextStart() throws Exception {
		final AppContext app = AppTestSupport.app();
		HttpServer server = AppTestSupport.serve("{\"adIdBean\":" + adIds(null)
				+ ",\"adSettingBean\":{\"airpushCacheFlag\":[\"cached\"]},\"adAppBean\":{\"app1\":{\"url\":\"http://x\"}}}");
		try {
			new SettingsLoader(app).fetchSettings();
			// fetchSettings() returns before the data arrives, so the test waits through
			// AppTestSupport.await() until the live setting shows the fetched Qibla id.
			assertTrue(AppTestSupport.await(() -> "fb-ActivityQibla".equals(
					app.getSetting().getAdIdBean().get("ActivityQibla").getFacebookId())));
		} finally {
			// Stopped in finally so a failed wait does not leave the port bound for later tests.
			AppTestSupport.stop(server);
		}
		// A new loader has nothing in memory, so these values can only come from what the fetch
		// saved.
		SettingBean saved = new SettingsLoader(app).getSettings();
		SettingBean.AdsBean qibla = saved.getAdIdBean().get("ActivityQibla");
		assertEquals("fb-ActivityQibla", qibla.getFacebookId());
		assertEquals("am-ActivityQibla", qibla.getAdmobId());
		assertArrayEquals(new String[] {"facebook", "admob"}, qibla.getSort());
		assertEquals(1500, qibla.getAdmobTimeout());
		assertEquals(2500, qibla.getFacebookTimeout());
		assertArrayEquals(new String[] {"cached"}, saved.getAdSettingBean().getAirpushCacheFlag());
	}

	@Test
	public void aMalformedScreenKeepsItAndTheScreensAfterItAsTheyWere() throws Exception {
		SettingBean setting = new SettingBean();
		// ActivityPray is the fourth of the seven entries. ActivityNames before it takes its
		// fetched id, while ActivityPray and the later Default keep the placeholder. This assumes
		// the entries are handled in the order they are written.
		setting.updateAdIdBean(new JSONObject(adIds("ActivityPray")));
		assertEquals("fb-ActivityNames", setting.getAdIdBean().get("ActivityNames").getFacebookId());
		assertEquals("YOUR_FACEBOOK_PLACEMENT_ID", setting.getAdIdBean().get("ActivityPray").getFacebookId());
		assertEquals("YOUR_FACEBOOK_PLACEMENT_ID", setting.getAdIdBean().get("Default").getFacebookId());
	}

	@Test
	public void remoteConfigKeepsItsDefaultsWhenTheFetchFails() {
		AppTestSupport.app();
		// The test expects this fetch to fail, and idling the main looper lets its callbacks run
		// before the default "ipgeourl" is checked.
		AppContext.fetchRemoteConfig();
		shadowOf(getMainLooper()).idle();
		assertEquals("http://ip-api.com/json", AppContext.getRemoteConfig().getString("ipgeourl"));
	}
}
