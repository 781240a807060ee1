// Stand-in for com.facebook.ads.AdError: why an ad failed to load.
package com.facebook.ads;

/**
 * Carries only a message; the Facebook AdError also has an error code, read with getErrorCode().
 */
public class AdError {

	private final String errorMessage;

	AdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
