// Stand-in for com.facebook.ads.AdView: an empty banner view. There is no ad server, so each load
// is answered as a network with no ad to fill would: onError on the listener, posted to the main
// looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	/** placementId and size are not used: there is no ad server to ask. */
	public AdView(Context context, String placementId, AdSize size) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// The Facebook SDK gives a no-fill error the code 1001
					// (AdError.NO_FILL_ERROR_CODE); this AdError carries only the message.
					listener.onError(AdView.this, new AdError("No fill"));
				}
			}
		});
	}

	/** A pending answer is dropped. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
