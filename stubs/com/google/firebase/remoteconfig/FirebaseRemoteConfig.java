// Stand-in for FirebaseRemoteConfig: string values from the defaults XML resource
// (<defaultsMap><entry><key>..</key><value>..</value></entry></defaultsMap>). There is no server,
// so fetch() completes unsuccessfully and the defaults stay in force.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

	private static FirebaseRemoteConfig instance;

	private final Map<String, String> defaults = new HashMap<String, String>();

	private FirebaseRemoteConfig() {
	}

	/**
	 * Works without an initialized FirebaseApp, since the check happens in setDefaults; the
	 * Firebase getInstance throws IllegalStateException without one.
	 */
	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null) {
			instance = new FirebaseRemoteConfig();
		}
		return instance;
	}

	/** Adds the entries of the XML resource to the defaults (keys and values trimmed). */
	public void setDefaults(int xmlResId) {
		Context context = FirebaseApp.applicationContext();
		if (context == null) {
			throw new IllegalStateException("FirebaseApp.initializeApp has not been called");
		}
		XmlResourceParser parser = context.getResources().getXml(xmlResId);
		try {
			String key = null;
			String value = "";
			int event = parser.getEventType();
			for (; event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
					key = parser.nextText().trim();
				} else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
					value = parser.nextText().trim();
				} else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
					if (key != null) {
						defaults.put(key, value);
					}
					key = null;
					value = "";
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalArgumentException("bad defaults resource " + xmlResId, e);
		} finally {
			parser.close();
		}
	}

	/** A task that completes unsuccessfully: there is no server to fetch from. */
	public Task<Void> fetch(long cacheExpirationSeconds) {
		return new Task<Void>() {
			@Override
			public boolean isSuccessful() {
				return false;
			}

			@Override
			public Task<Void> addOnCompleteListener(final OnCompleteListener<Void> listener) {
				final Task<Void> task = this;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(task);
					}
				});
				return this;
			}
		};
	}

	/** False: nothing has been fetched, so nothing changes. */
	public boolean activateFetched() {
		return false;
	}

	/** The default for key, or "" when there is none. */
	public String getString(String key) {
		String value = defaults.get(key);
		return value != null ? value : "";
	}
}
