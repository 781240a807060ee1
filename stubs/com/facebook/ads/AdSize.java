// Stand-in for com.facebook.ads.AdSize: a banner's size (this stand-in shows no ads, so the size
// is only a name).
package com.facebook.ads;

public final class AdSize {

	/**
	 * Has no width or height, unlike the Facebook AdSize, which reports both.
	 */
	public static final AdSize BANNER_320_50 = new AdSize();

	private AdSize() {
	}
}
