// Stand-in for com.google.android.gms.ads.AdView: an empty banner view. There is no ad server,
// so each load is answered as a network with no ad to fill would: onAdFailedToLoad on the
// listener, posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	/** The error code passed for "no ad to show" (this stand-in's own value). */
	private static final int ERROR_NO_FILL = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	/** Not used: there is no ad server to ask. */
	public void setAdUnitId(String adUnitId) {
	}

	/** Not used: the view stays empty, whatever the size. */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Answered with no fill. */
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// Passes 1, which the Google SDK uses for an invalid request; its own no-fill
					// code is 3 (AdRequest.ERROR_CODE_NO_FILL).
					listener.onAdFailedToLoad(ERROR_NO_FILL);
				}
			}
		});
	}

	/** Nothing to pause here. */
	public void pause() {
	}

	/** Nothing to resume here. */
	public void resume() {
	}

	/** A pending answer is dropped. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
