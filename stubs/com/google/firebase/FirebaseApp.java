// Stand-in for FirebaseApp: keeps the application context that the FirebaseRemoteConfig stand-in
// reads its defaults with.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

	private static FirebaseApp instance;

	private final Context context;

	private FirebaseApp(Context context) {
		this.context = context;
	}

	/**
	 * Needs no options; the Firebase method returns null when it finds none.
	 */
	public static FirebaseApp initializeApp(Context context) {
		Context app = context.getApplicationContext();
		instance = new FirebaseApp(app != null ? app : context);
		return instance;
	}

	/** The context given to initializeApp, or null before it (for FirebaseRemoteConfig). */
	public static Context applicationContext() {
		return instance != null ? instance.context : null;
	}
}
