package com.pelvanex.cutpastefaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

	@Test
	public void startOpensHomeScreenWithAds() {
		FirstActivity home = Flow.home();
		View item = home.findViewById(R.id.item);
		assertEquals(item.getWidth() / 1.3872832f, item.getHeight(), 1);
		assertEquals(View.INVISIBLE, item.getVisibility());
		assertTrue(AdWrapper.fbInterstitialAd.isAdLoaded());
	}
}
