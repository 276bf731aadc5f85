package com.lorbemex.interstitial;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * Content of InterstitialDialog: the ad image is its background, and its close button, view id
 * 11, sits in the top right corner.
 */
public class InterstitialLayout extends RelativeLayout {

	public InterstitialLayout(Context context) {
		super(context);
		ImageButton close = new ImageButton(context);
		close.setId(11);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		addView(close, params);
	}
}
