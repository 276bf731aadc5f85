/*
 * Tests the result screen: how it shows the composite, a launch counter kept in the "rate"
 * preferences, saving to external storage once, and sharing the saved file through a chooser plus
 * a media scan. It also covers the retry and back flows, which show an interstitial and then a
 * rating dialog, the more-apps button and the rounded-corner helper. The interstitials in
 * AdWrapper become loaded only when the main looper runs the load they posted, and show() leaves
 * them unloaded. The "shown" assertions rely on that.
 */
package com.pelvanex.cutpastefaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.lorbemex.interstitial.InterstitialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultScreenTest {

	/**
	 * This is where the screen's save puts the PNG: a "Cut Paste Faces" folder in external
	 * storage, named by the screen's fileName.
	 */
	static File saved(FinalScreen result) {
		return new File(Environment.getExternalStorageDirectory(), "Cut Paste Faces/" + result.fileName);
	}

	@Test
	public void showsCompositeAsScreenWideSquareAndCountsResults() throws Exception {
		// From target 24 on, Android refuses world-writable preferences.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 34;
		FinalScreen result = Flow.resultScreen();
		Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.fatimage)).getDrawable()).getBitmap();
		assertEquals(320, shown.getWidth());
		assertEquals(320, shown.getHeight());
		// Building a second FinalScreen raises the count from 1 to 2, so the counter lasts across
		// activity instances.
		assertEquals(1, result.getSharedPreferences("rate", Context.MODE_PRIVATE).getInt("resultcount", 0));
		Robolectric.buildActivity(FinalScreen.class).setup();
		assertEquals(2, result.getSharedPreferences("rate", Context.MODE_PRIVATE).getInt("resultcount", 0));
	}

	@Test
	public void saveWritesTheCompositeOnce() throws Exception {
		FinalScreen result = Flow.resultScreen();
		result.findViewById(R.id.save).performClick();
		assertEquals("Image Saved to SD Card in Cut Paste Faces", ShadowToast.getTextOfLatestToast());
		File file = saved(result);
		Bitmap png = BitmapFactory.decodeFile(file.getPath());
		assertEquals(result.finalImg.getPixel(100, 150), png.getPixel(100, 150));
		long written = file.lastModified();
		// The file is backdated by 10 seconds; an unchanged time after the second click shows the
		// file was not written again.
		file.setLastModified(written - 10000);
		result.findViewById(R.id.save).performClick();
		assertEquals(written - 10000, file.lastModified());
	}

	@Test
	public void saveWithoutStorageAsksForCard() throws Exception {
		FinalScreen result = Flow.resultScreen();
		// The storage state is changed after the screen is built, so the check happens at the
		// click, and no file may appear.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		result.findViewById(R.id.save).performClick();
		assertEquals("Please insert SD Card", ShadowToast.getTextOfLatestToast());
		assertFalse(saved(result).exists());
	}

	@Test
	public void shareSavesAndOffersTheFile() throws Exception {
		FinalScreen result = Flow.resultScreen();
		result.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(saved(result)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(saved(result).exists());
		// The scan reaches MediaProvider.call asynchronously, so this waits up to 200 × 10 ms,
		// about 2 seconds, for the first path to be recorded.
		for (int i = 0; i < 200 && MediaProvider.scanned.isEmpty(); i++)
			Thread.sleep(10);
		assertEquals(saved(result).getPath(), MediaProvider.scanned.get(0));
	}

	/**
	 * Returns the newest dialog, which the retry click is expected to have shown.
	 */
	static AlertDialog retry(FinalScreen result) {
		result.findViewById(R.id.retry).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the button's handler posted before the assertions
		// look at it.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void retryShowsAdThenRateDialogAndRateOpensMarket() throws Exception {
		FinalScreen result = Flow.resultScreen();
		com.google.android.gms.ads.InterstitialAd admob = AdWrapper.interstitial;
		// The ad must be loaded first; otherwise its change to unloaded could not show that retry
		// displayed it.
		assertTrue(admob.isLoaded());
		AlertDialog rate = retry(result);
		assertFalse("shown", admob.isLoaded());
		assertTrue(rate.isShowing());
		// The negative button is the rate action: it opens the store page for this package and
		// finishes the screen.
		click(rate, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Uri.parse("market://details?id=com.pelvanex.cutpastefaces"), shadowOf(result).getNextStartedActivity().getData());
		assertTrue(result.isFinishing());

		// After rating, a new result screen's retry finishes at once, and no new rate dialog
		// replaces the earlier one.
		FinalScreen again = Robolectric.buildActivity(FinalScreen.class).setup().get();
		again.findViewById(R.id.retry).performClick();
		assertTrue(again.isFinishing());
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backShowsFacebookAdThenNeedWorkThanks() throws Exception {
		FinalScreen result = Flow.resultScreen();
		// With the gms interstitial gone, back falls through to the com.facebook.ads interstitial.
		AdWrapper.interstitial = null;
		com.facebook.ads.InterstitialAd facebook = AdWrapper.fbInterstitialAd;
		result.onBackPressed();
		assertFalse("shown", facebook.isAdLoaded());
		// The neutral button thanks the user, finishes the screen and marks it rated.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Thanks for your Feedback", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());
		assertTrue(result.isRated());
	}

	@Test
	public void cancelOnlyClosesTheRateDialog() throws Exception {
		FinalScreen result = Flow.resultScreen();
		// The positive button only cancels: the screen finishes unrated and starts no activity.
		click(retry(result), DialogInterface.BUTTON_POSITIVE);
		assertTrue(result.isFinishing());
		assertFalse(result.isRated());
		assertNull(shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void moreAppsShowsInHouseAdElseFacebookAd() throws Exception {
		FinalScreen result = Flow.resultScreen();
		com.facebook.ads.InterstitialAd facebook = AdWrapper.fbInterstitialAd;
		// With no in-house ad image, the click shows the com.facebook.ads interstitial, replaces
		// AdWrapper.fbInterstitialAd with a new one and starts nothing.
		result.findViewById(R.id.moreapp).performClick();
		assertFalse("shown", facebook.isAdLoaded());
		assertNotSame(facebook, AdWrapper.fbInterstitialAd);
		assertNull(shadowOf(result).getNextStartedActivity());

		Bitmap ad = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		// The PNG's name without ".png" becomes the promoted package, so the test expects
		// "com.example.game".
		FileOutputStream out = new FileOutputStream(new File(result.getDir("inhouse1", Context.MODE_PRIVATE), "com.example.game.png"));
		ad.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// This lets the replacement interstitial finish its posted load, which the last assertion
		// expects.
		ShadowLooper.idleMainLooper();
		result.findViewById(R.id.moreapp).performClick();
		Intent shown = shadowOf(result).getNextStartedActivity();
		assertEquals(InterstitialDialog.class.getName(), shown.getComponent().getClassName());
		assertEquals("com.example.game", shown.getStringExtra("pkgname"));
		assertTrue(AdWrapper.fbInterstitialAd.isAdLoaded());
	}

	@Test
	public void roundedCornersCutTheCornersAway() {
		// For a red 100 by 100 square, the corner pixels (0, 0) and (99, 99) become transparent,
		// while the centre and the midpoint of the top edge stay red; null input returns null.
		Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		square.eraseColor(Flow.RED);
		Bitmap rounded = FinalScreen.getRoundedCornersBmp(square);
		assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
		assertEquals(Color.TRANSPARENT, rounded.getPixel(99, 99));
		assertEquals(Flow.RED, rounded.getPixel(50, 50));
		assertEquals(Flow.RED, rounded.getPixel(50, 0));
		assertNull(FinalScreen.getRoundedCornersBmp(null));
	}
}
