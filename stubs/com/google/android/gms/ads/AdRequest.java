// Stand-in for com.google.android.gms.ads.AdRequest: what an AdView is asked to load (nothing
// to set here).
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	/**
	 * Offers only build(); the Google builder also takes keywords, test devices and other
	 * targeting.
	 */
	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
