package com.pelvanex.cutpastefaces;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.lorbemex.interstitial.FullscreenAd;

/**
 * Ad glue shared by the home and result screens: a Facebook native ad in nativeAdContainer,
 * Facebook and AdMob interstitials, and the in-house icon and fullscreen ads. The interstitials are
 * static, so the ones loaded on the home screen are ready on the result screen.
 */
public class AdWrapper extends Activity {

	static final String FB_NATIVE_ID = "cutpastefaces_native";
	static final String FB_INTERSTITIAL_ID = "cutpastefaces_interstitial";
	static final String ADMOB_INTERSTITIAL_ID = "cutpastefaces_admob_interstitial";

	RelativeLayout nativeAdContainer;
	static InterstitialAd fbInterstitialAd;
	static com.google.android.gms.ads.InterstitialAd interstitial;
	FullscreenAd fullscreenAd;
	private AdListener fbCustomNativeAdListener;
	private View iconAd;
	private FullscreenAd iconAdTarget;

	/**
	 * Shows the loaded ad's title and call to action in nativeAdContainer; with fillContainer the
	 * ad takes the container's whole height, else only its own.
	 */
	void createAndLoadFBCustomNativeAd(final boolean fillContainer) {
		final NativeAd nativeAd = new NativeAd(this, FB_NATIVE_ID);
		nativeAd.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				if (fbCustomNativeAdListener != null)
					fbCustomNativeAdListener.onError(ad, error);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				LinearLayout adView = new LinearLayout(AdWrapper.this);
				adView.setOrientation(LinearLayout.VERTICAL);
				TextView title = new TextView(AdWrapper.this);
				title.setText(nativeAd.getAdTitle());
				Button callToAction = new Button(AdWrapper.this);
				callToAction.setText(nativeAd.getAdCallToAction());
				adView.addView(title);
				adView.addView(callToAction);
				nativeAdContainer.removeAllViews();
				nativeAdContainer.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						fillContainer ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT));
				nativeAd.registerViewForInteraction(adView);
				if (fbCustomNativeAdListener != null)
					fbCustomNativeAdListener.onAdLoaded(ad);
			}

			@Override
			public void onAdClicked(Ad ad) {
				if (fbCustomNativeAdListener != null)
					fbCustomNativeAdListener.onAdClicked(ad);
			}
		});
		nativeAd.loadAd();
	}

	void setFbCustomNativeAdListener(AdListener listener) {
		fbCustomNativeAdListener = listener;
	}

	void loadFBInterstitialAd() {
		fbInterstitialAd = new InterstitialAd(this, FB_INTERSTITIAL_ID);
		fbInterstitialAd.loadAd();
	}

	void setFBIntersttialListener() {
		fbInterstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				Log.d("ads", "fb interstitial failed to load");
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.d("ads", "fb interstitial loaded");
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}
		});
	}

	void loadAdmobInterstitial() {
		interstitial = new com.google.android.gms.ads.InterstitialAd(this);
		interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * The view is the in-house icon ad: it shows while a more-apps ad is ready and a tap shows
	 * that ad.
	 */
	void loadIconad(int viewId) {
		iconAd = findViewById(viewId);
		iconAdTarget = new FullscreenAd(this, FullscreenAd.ADTYPE_MOREAPP);
		iconAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iconAdTarget.showInterstitialAd();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (iconAd != null)
			iconAd.setVisibility(iconAdTarget.isReady() ? View.VISIBLE : View.GONE);
	}

	void loadInHouseFullscreen(int adType) {
		fullscreenAd = new FullscreenAd(this, adType);
	}
}
