// Stand-in for com.tendcloud.tenddata.TCAgent, an analytics agent: each call logs its event with
// android.util.Log (tag "TCAgent") instead of sending it.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

	private static final String TAG = "TCAgent";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	/** Only logged: the app's own crash handler deals with uncaught exceptions. */
	public static void setReportUncaughtExceptions(boolean report) {
		Log.i(TAG, "setReportUncaughtExceptions " + report);
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event " + eventId + " label=" + label);
	}

	public static void onEvent(Context context, String eventId, String label,
			Map<String, ?> params) {
		Log.i(TAG, "event " + eventId + " label=" + label + " " + params);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "pause " + activity.getClass().getSimpleName());
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "resume " + activity.getClass().getSimpleName());
	}
}
