package com.lorbemex.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * An in-house fullscreen ad of one type. Its image is stored as "<promoted package>.png" in the
 * app's private folder of that type ("inhouse<type>"); showInterstitialAd() shows it in
 * InterstitialDialog.
 */
public class FullscreenAd {

	public static final int ADTYPE_MOREAPP = 1;

	private Activity activity;
	private String dir;
	private String imageName;

	public FullscreenAd(Activity activity, int adType) {
		this.activity = activity;
		this.dir = "inhouse" + adType;
	}

	/** True when an ad image is stored for this type; it remembers that image. */
	public boolean isReady() {
		File[] images = activity.getDir(dir, Context.MODE_PRIVATE).listFiles();
		if (images != null)
			for (File image : images)
				if (image.getName().endsWith(".png")) {
					imageName = image.getName();
					return true;
				}
		return false;
	}

	public void showInterstitialAd() {
		if (!isReady())
			return;
		Intent intent = new Intent(activity, InterstitialDialog.class);
		intent.putExtra("pkgname", imageName.substring(0, imageName.length() - ".png".length()));
		intent.putExtra("dir", dir);
		intent.putExtra("imagename", imageName);
		intent.putExtra("orientation", activity.getRequestedOrientation());
		activity.startActivity(intent);
	}
}
