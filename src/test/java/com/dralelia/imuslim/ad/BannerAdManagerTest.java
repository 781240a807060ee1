/*
 * The tests drive BannerAdManager both through a screen and directly, logging with watch which
 * network's AdView enters or leaves the container. bean builds a per-screen AdsBean with the given
 * sort order and 2000 ms timeouts for both networks. The looper clock is advanced to reach or miss
 * those timeouts.
 */
package com.dralelia.imuslim.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.ui.ActivityNames;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A screen's banner walks its networks in the bean's order (the stand-ins answer no fill). */
@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {

	private static SettingBean.AdsBean bean(AppContext app, String... sort) {
		// AdsBean is an inner class, so it is created through the app's setting instance.
		SettingBean.AdsBean bean = app.getSetting().new AdsBean("fb-id", 1, "key", "admob-id");
		bean.setSort(sort);
		bean.setFacebookTimeout(2000);
		bean.setAdmobTimeout(2000);
		return bean;
	}

	/** What is added to and removed from box, by network. */
	private static List<String> watch(ViewGroup box) {
		final List<String> log = new ArrayList<>();
		// Children already present are logged first, so views added before watching began still
		// appear.
		for (int i = 0; i < box.getChildCount(); i++) {
			log.add("+" + network(box.getChildAt(i)));
		}
		box.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				log.add("+" + network(child));
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
				log.add("-" + network(child));
			}
		});
		return log;
	}

	private static String network(View v) {
		// Facebook's AdView is named in full because the imported AdView is Google's.
		return v instanceof com.facebook.ads.AdView ? "facebook" : v instanceof AdView ? "admob" : "other";
	}

	@Test
	public void aScreenTriesItsNetworksInOrderFallingBackOnError() {
		AppContext app = AppTestSupport.app();
		// The key "ActivityNames" ties this bean to that screen by its name.
		app.getSetting().getAdIdBean().set("ActivityNames", bean(app, "facebook", "admob"));
		ActivityNames screen = Robolectric.buildActivity(ActivityNames.class).create().get();
		List<String> log = watch((ViewGroup) screen.findViewById(R.id.adViewBottom));
		// Expected order: facebook is added, admob is added when facebook fails, then each is
		// removed as admob fails too.
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("+facebook", "+admob", "-facebook", "-admob"), log);
	}

	@Test
	public void aSilentNetworkTimesOutToTheNextButTheLastOneWaits() {
		AppContext app = AppTestSupport.app();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout box = new RelativeLayout(activity);
		// "unknown" is passed over, so the first child added is facebook's view.
		new BannerAdManager(activity, bean(app, "unknown", "facebook", "admob"), box).load();
		((com.facebook.ads.AdView) box.getChildAt(0)).destroy(); // it never answers
		List<String> log = watch(box);
		// 1999 ms is 1 ms short of facebook's timeout, so only facebook is present.
		shadowOf(getMainLooper()).idleFor(1999, TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList("+facebook"), log);
		// The last millisecond reaches 2000 ms and moves on to admob, whose failure then empties
		// the box.
		shadowOf(getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList("+facebook", "+admob", "-facebook", "-admob"), log);

		RelativeLayout last = new RelativeLayout(activity);
		new BannerAdManager(activity, bean(app, "admob"), last).load();
		((AdView) last.getChildAt(0)).destroy(); // it never answers either
		// A full minute passes and the only network's view stays, because the last network is
		// never timed out.
		shadowOf(getMainLooper()).idleFor(1, TimeUnit.MINUTES);
		assertEquals(1, last.getChildCount());
	}
}
