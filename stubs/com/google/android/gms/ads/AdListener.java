// Stand-in for com.google.android.gms.ads.AdListener: told whether an AdView's load succeeded.
// Both methods do nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {

	// a(): the ad has loaded
	public void a() {
	}

	// a(errorCode): the ad failed to load
	public void a(int errorCode) {
	}
}
