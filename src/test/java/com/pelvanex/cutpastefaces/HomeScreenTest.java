/*
 * Robolectric tests of FirstActivity, the launcher screen. They check its layout and ads after
 * start, and that a gallery pick or a camera photo saved to a temporary file opens the cut screen
 * with that picture's URI. They also check for a toast when no picture comes back, and that back
 * shows the loaded interstitial before the screen closes. Each test starts from Flow.home, which
 * mounts storage and installs a media provider.
 */
package com.pelvanex.cutpastefaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

	@Test
	public void startOpensHomeScreenWithAds() {
		FirstActivity home = Flow.home();
		View item = home.findViewById(R.id.item);
		// A 320 px wide item should be about 231 px tall, give or take one pixel.
		assertEquals(item.getWidth() / 1.3872832f, item.getHeight(), 1);
		// INVISIBLE keeps the item's space, unlike GONE, while the native ad is shown in the
		// container.
		assertEquals("native ad in its place", View.INVISIBLE, item.getVisibility());
		View nativeAd = ((ViewGroup) home.findViewById(R.id.adcontainer)).getChildAt(0);
		// A MATCH_PARENT height means the home screen asks createAndLoadFBCustomNativeAd to fill
		// the container.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, nativeAd.getLayoutParams().height);
		assertTrue(home.findViewById(R.id.gallery).isShown());
		assertTrue(home.findViewById(R.id.camera_b).isShown());
		assertEquals("no in-house ad stored", View.GONE, home.findViewById(R.id.iconad).getVisibility());
		// Both interstitials are static fields of AdWrapper, so they are read without an instance.
		assertTrue(AdWrapper.fbInterstitialAd.isAdLoaded());
		assertTrue(AdWrapper.interstitial.isLoaded());
		assertTrue(home.onCreateOptionsMenu(new RoboMenu(home)));
	}

	@Test
	public void galleryPickOpensCutScreenElseToast() {
		FirstActivity home = Flow.home();
		home.findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// The URI is not opened here; the home screen forwards it as the "URI" string extra.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent edit = shadowOf(home).getNextStartedActivity();
		assertEquals(EditScreenActvity.class.getName(), edit.getComponent().getClassName());
		assertEquals(picked.toString(), edit.getStringExtra("URI"));

		// A cancelled pick and an OK result with no data both count as no picture: each gives a
		// toast, and no screen starts.
		shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("Image not Received,try again", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("Image not Received,try again", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void cameraPhotoOpensCutScreenElseToast() throws Exception {
		FirstActivity home = Flow.home();
		home.findViewById(R.id.camera_b).performClick();
		Intent capture = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(output.getPath());
		// The camera is told to write into the hidden ".temp" folder of external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), ".temp"), photo.getParentFile());

		shadowOf(home).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertEquals("Image not Received,try again", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// The photo is written only after the cancelled attempt, so the OK result finds the
		// picture the camera would have saved.
		Flow.picture(photo);
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
		EditScreenActvity cut = Flow.next(home, EditScreenActvity.class);
		assertEquals(output.toString(), cut.getIntent().getStringExtra("URI"));
		assertEquals(Flow.RED, cut.getImage().getPixel(150, 150));
	}

	@Test
	public void backShowsLoadedInterstitialThenFinishes() {
		FirstActivity home = Flow.home();
		com.facebook.ads.InterstitialAd shown = AdWrapper.fbInterstitialAd;
		home.onBackPressed();
		// Back shows the loaded ad, which then no longer reports as loaded, and the home screen
		// finishes.
		assertFalse(shown.isAdLoaded());
		assertTrue(home.isFinishing());
		assertNotSame("the next one is loading", shown, AdWrapper.fbInterstitialAd);

		FirstActivity again = Flow.home();
		// Showing the ad by hand first leaves nothing loaded, and back must still finish the
		// screen.
		AdWrapper.fbInterstitialAd.show();
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}
}
