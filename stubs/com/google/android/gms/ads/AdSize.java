// Stand-in for com.google.android.gms.ads.AdSize: a banner's size (this stand-in shows no ads, so
// the size is only a name).
package com.google.android.gms.ads;

/**
 * Has no width or height, unlike the Google AdSize with getWidth() and getHeight().
 */
public final class AdSize {

	/** The standard 320x50 dp banner. */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
