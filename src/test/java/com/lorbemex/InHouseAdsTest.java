/*
 * Robolectric tests of the in-house ad pieces. They cover the home screen's icon ad opening
 * InterstitialDialog for a PNG stored in the app's "inhouse1" folder, and the dialog's
 * orientation, close button and store link. They also check that the dialog finishes when there is
 * nothing to show, and that PageAdView pages load their feature graphics and advance. Images are
 * blank PNGs of a chosen size, so only their dimensions matter. Native graphics mode makes the PNG
 * encoding and decoding real.
 */
package com.lorbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorbemex.interstitial.InterstitialDialog;
import com.lorbemex.moreapp.Application;
import com.lorbemex.pagerad.AdFragment;
import com.lorbemex.pagerad.PageAdView;
import com.pelvanex.cutpastefaces.Flow;
import com.pelvanex.cutpastefaces.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InHouseAdsTest {

	/**
	 * Writes a transparent ARGB bitmap of the given size as a lossless PNG, so a later decode
	 * reads back the same width and height.
	 */
	static File png(File file, int width, int height) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Stores an in-house more-apps ad, as the README tells. */
	static void storeAd(int width, int height) throws Exception {
		// "inhouse1" is FullscreenAd's "inhouse" prefix plus ADTYPE_MOREAPP. The file name without
		// ".png" becomes the promoted package.
		png(new File(RuntimeEnvironment.getApplication().getDir("inhouse1", Context.MODE_PRIVATE), "com.example.game.png"), width, height);
	}

	/** Home screen, icon ad tapped: the interstitial it opens. */
	static InterstitialDialog iconAd() {
		// The icon is checked to be visible first, because AdWrapper.onResume hides it when no PNG
		// is stored. The intent it starts is then run as a real InterstitialDialog.
		android.app.Activity home = Flow.home();
		View icon = home.findViewById(R.id.iconad);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("com.example.game", intent.getStringExtra("pkgname"));
		return Robolectric.buildActivity(InterstitialDialog.class, intent).setup().get();
	}

	@Test
	public void iconAdOpensTallAdInPortraitWithCloseButton() throws Exception {
		storeAd(40, 60);
		InterstitialDialog ad = iconAd();
		// A 40x60 image is taller than wide, so the dialog is expected to request portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ad.getRequestedOrientation());
		// Id 11 is the close button that InterstitialLayout places in the top right corner.
		View close = ShadowDialog.getLatestDialog().findViewById(11);
		assertEquals("cancel_mdpi.png at width 320", 56, ((BitmapDrawable) close.getBackground()).getBitmap().getWidth());
		close.performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void wideAdShowsInLandscapeAndTapOpensListing() throws Exception {
		storeAd(60, 40);
		InterstitialDialog ad = iconAd();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ad.getRequestedOrientation());
		// The close button's parent is the layout whose background is the ad image, so clicking
		// that parent taps the ad.
		View image = (View) ShadowDialog.getLatestDialog().findViewById(11).getParent();
		image.performClick();
		Intent listing = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, listing.getAction());
		assertTrue(listing.getDataString().startsWith("market://details?id="));
		assertTrue(listing.getDataString().contains("com.example.game"));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void noStoredAdFinishesAtOnce() {
		// The folder holds no such image here, so the named file can't be decoded, and the dialog
		// must finish without showing a dialog.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialDialog.class)
				.putExtra("pkgname", "com.example.game").putExtra("dir", "inhouse1").putExtra("imagename", "com.example.game.png");
		InterstitialDialog ad = Robolectric.buildActivity(InterstitialDialog.class, intent).setup().get();
		assertTrue(ad.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue("no extras", Robolectric.buildActivity(InterstitialDialog.class).setup().get().isFinishing());
	}

	/** A host as the README shows it: a PageAdView whose pages are AdFragments, empty for no app. */
	public static class PagerHost extends FragmentActivity {
		/**
		 * Static because Robolectric builds the activity itself; each test sets the apps before
		 * building it.
		 */
		static Application[] apps;
		PageAdView pager;
		AdFragment[] pages;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			pager = new PageAdView(this);
			// The pager gets a view id before it hosts fragments through the adapter.
			pager.setId(1);
			pages = new AdFragment[apps.length];
			for (int i = 0; i < apps.length; i++)
				pages[i] = apps[i] == null ? new AdFragment() : new AdFragment(apps[i], pager);
			pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					return pages[position];
				}

				@Override
				public int getCount() {
					return pages.length;
				}
			});
			setContentView(pager);
		}
	}

	@Test
	public void pageShowsFeatureGraphicAndTapOpensListingAndMovesOn() throws Exception {
		File graphic = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "graphic.png"), 30, 20);
		PagerHost.apps = new Application[] { new Application("com.example.game", "file://" + graphic.getPath()), null };
		PagerHost host = Robolectric.buildActivity(PagerHost.class).setup().get();
		ImageView page = (ImageView) ((ViewGroup) host.pages[0].getView()).getChildAt(0);
		// ImageLoader decodes on its own thread and posts the result to the main looper. The test
		// therefore polls up to 200 times, 10 ms apart (about 2 s), idling the main looper each
		// time so the posted setImageBitmap runs.
		for (int i = 0; i < 200 && page.getDrawable() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(30, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
		page.performClick();
		assertTrue(shadowOf(host).getNextStartedActivity().getDataString().contains("com.example.game"));
		// The tap also steps the pager from page 0 to page 1.
		assertEquals(1, host.pager.getCurrentItem());

		ImageView empty = (ImageView) ((ViewGroup) host.pages[1].getView()).getChildAt(0);
		assertNull(empty.getDrawable());
		assertFalse(empty.hasOnClickListeners());
		// From page 1 of 2, (1 + 1) % 2 = 0, so the pager wraps back to the first page.
		host.pager.showNext();
		assertEquals("first again after the last", 0, host.pager.getCurrentItem());
	}
}
