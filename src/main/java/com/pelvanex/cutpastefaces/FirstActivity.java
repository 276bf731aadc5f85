package com.pelvanex.cutpastefaces;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

/**
 * Home screen that lets the user pick a photo from the gallery or take one with the camera, then
 * opens EditScreenActvity with the image URI passed as the string extra "URI".
 */
public class FirstActivity extends AdWrapper {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		nativeAdContainer = (RelativeLayout) findViewById(R.id.adcontainer);
		createAndLoadFBCustomNativeAd(true);
		loadAdmobInterstitial();

		loadIconad(R.id.iconad);
		loadFBInterstitialAd();
		setFBIntersttialListener();

		setFbCustomNativeAdListener(new AdListener() {

			// when ad failed to load
			@Override
			public void onError(Ad ad, AdError error) {

			}

			// when an ad is loaded and ready to be displayed
			@Override
			public void onAdLoaded(Ad ad) {
				// Once the native ad has loaded, the main picture is hidden so the ad shows in its
				// place. The null check covers the view not being found.
				View loadingView = findViewById(R.id.item);
				// hide the main image view
				if (loadingView != null) {
					loadingView.setVisibility(View.INVISIBLE);

				}
			}

			// when the ad is clicked
			@Override
			public void onAdClicked(Ad ad) {

			}
		});

		CustomImageView view = (CustomImageView) findViewById(R.id.item);
		// width / height of the main drawable
		float ar = 1.3872832F;

		view.setAspectRatio(ar);

		view.setBackgroundResource(R.drawable.main);
		view.invalidate();
		ImageButton gallery = (ImageButton) findViewById(R.id.gallery);
		ImageButton camera = (ImageButton) findViewById(R.id.camera_b);
		gallery.setOnClickListener(clickListener);
		camera.setOnClickListener(clickListener);

	}

	@Override
	public void onBackPressed() {

		if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {

			// The listener is replaced just before showing, so the activity finishes only after
			// the ad is dismissed or clicked, not while it is on screen.
			fbInterstitialAd.setAdListener(new InterstitialAdListener() {

				@Override
				public void onError(Ad ad, AdError error) {

				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {
					// When a user clicks the ad, the finish() is called
					finish();
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// when the ad is dismissed,call finish
					finish();
				}
			});

			fbInterstitialAd.show();
			// The next interstitial is requested right after this one is shown, ready for the next
			// back press.
			loadFBInterstitialAd();

		}

		else

			finish();

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.gallery:

				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(i, PICK_FROM_GALLERY);

				break;
			case R.id.camera_b:
				pickImgFromCamera();

			}

		}
	};
	/**
	 * These request codes are matched in onActivityResult. PICK_FROM_SOCIAL has the gallery's
	 * value, so its results take the gallery branch.
	 */
	final static int PICK_FROM_GALLERY = 1, PICK_FROM_SOCIAL = 1;
	final static int PICK_FROM_CAMERA = 2;

	/**
	 * Start a camera application to take a new picture.
	 */
	void pickImgFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photo = null;
		try {
			// Reserve a file name for the camera output
			photo = createTempFile("picture", ".jpg");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("test", "Can't create file to take picture!");
			return;
		}

		// The URI is kept in a field because the camera app writes to EXTRA_OUTPUT and its result
		// intent may carry no data. Only the path is handed on; the reserved file itself is
		// removed.
		mImageUri = Uri.fromFile(photo);
		photo.delete();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	Uri mImageUri;

	/**
	 * Create a temporary file in the ".temp" folder of external storage.
	 * 
	 * @param part
	 * @param ext
	 * @return File
	 * @throws Exception
	 */
	private File createTempFile(String part, String ext) throws Exception {
		File tempDir = Environment.getExternalStorageDirectory();
		// mkdir creates only this one folder level, directly under the storage root.
		tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");
		if (!tempDir.exists()) {
			tempDir.mkdir();
		}
		return File.createTempFile(part, ext, tempDir);
	}

	/**
	 * Method invoked when a picture has been taken or selected from gallery.
	 * Starts EditScreenActvity.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param imageReturnedIntent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {

		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {
		case PICK_FROM_GALLERY:

			// A cancelled or empty result shows a toast. An OK result without a data URI opens
			// nothing.
			if (resultCode == RESULT_OK && imageReturnedIntent != null) {
				Log.d("test", "imgBmp from gallery");

				Uri selectedImage = imageReturnedIntent.getData();

				if (selectedImage != null) {
					Log.d("test", "imgBmp from gallery url " + selectedImage);

					Intent intent = new Intent(FirstActivity.this,
							EditScreenActvity.class);
					intent.putExtra("URI", selectedImage.toString());
					startActivity(intent);
				}

				break;
			} else {
				Toast.makeText(this, "Image not Received,try again",
						Toast.LENGTH_LONG).show();
			}
			break;

		case PICK_FROM_CAMERA:
			Log.d("faceswap", "  result code " + (resultCode == RESULT_OK)
					+ " imageReturnedIntent " + imageReturnedIntent);

			if (resultCode == RESULT_OK) {

				// If the stored URI is null, the result's data URI is used instead. With neither,
				// no edit screen is opened.
				if (mImageUri == null) {
					Log.d("test", "imagechooser camera imgBmp url is null");

					if (imageReturnedIntent != null) {
						mImageUri = imageReturnedIntent.getData();
					}
					if (mImageUri == null)
						break;
				}
				Intent intent = new Intent(FirstActivity.this,
						EditScreenActvity.class);
				intent.putExtra("URI", mImageUri.toString());
				startActivity(intent);

			} else {
				Toast.makeText(this, "Image not Received,try again",
						Toast.LENGTH_LONG).show();
			}

			break;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

}
