package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdListener, which is not served here.
 */
public interface AdListener {

	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
