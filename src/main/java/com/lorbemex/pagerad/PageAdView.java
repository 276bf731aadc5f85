package com.lorbemex.pagerad;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * A pager of in-house ad pages (AdFragment) that can step to the next page.
 */
public class PageAdView extends ViewPager {

	public PageAdView(Context context) {
		super(context);
	}

	/** Moves to the next page, or back to the first after the last. */
	public void showNext() {
		setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
	}
}
