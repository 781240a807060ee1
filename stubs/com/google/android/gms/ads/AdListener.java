// Stand-in for com.google.android.gms.ads.AdListener: told whether an AdView's load succeeded.
// Both methods do nothing unless overridden.
package com.google.android.gms.ads;

/**
 * Only two callbacks here; the Google class also has onAdOpened, onAdClosed and others that do
 * nothing unless overridden.
 */
public class AdListener {

	/** The ad has loaded. */
	public void onAdLoaded() {
	}

	/** The ad failed to load. */
	public void onAdFailedToLoad(int errorCode) {
	}
}
