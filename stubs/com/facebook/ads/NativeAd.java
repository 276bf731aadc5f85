package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Facebook Audience Network SDK's NativeAd, which is not served here. No ad
 * server is asked: loadAd() reports a load on the main looper with a plain title and call to
 * action, and a click on a registered view reports onAdClicked.
 */
public class NativeAd implements Ad {

	private AdListener listener;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdLoaded(NativeAd.this);
			}
		});
	}

	public String getAdTitle() {
		return "Sponsored";
	}

	public String getAdCallToAction() {
		return "Learn More";
	}

	public void registerViewForInteraction(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onAdClicked(NativeAd.this);
			}
		});
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				registerViewForInteraction(((ViewGroup) view).getChildAt(i));
	}
}
