package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd, which is not served here. No ad
 * server is asked: loadAd() reports a load on the main looper, and show() of a loaded ad reports
 * it displayed, then dismissed, and leaves it unloaded.
 */
public class InterstitialAd implements Ad {

	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null)
					listener.onAdLoaded(InterstitialAd.this);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		if (!loaded)
			return false;
		loaded = false;
		if (listener != null) {
			listener.onInterstitialDisplayed(this);
			listener.onInterstitialDismissed(this);
		}
		return true;
	}
}
