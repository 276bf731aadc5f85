/*
 * Fetches a bitmap from a URL on one background thread and posts it to the main thread, where it
 * is set on an ImageView. A single process-wide instance is created lazily under the class lock.
 * That instance owns the executor and a Handler on the main looper, so loads run one at a time, in
 * call order.
 */
package com.lorbemex.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads images from URLs off the main thread and sets them on their views on the main thread.
 */
public class ImageLoader {

	private static ImageLoader loader;
	private final Handler mainHandler;
	/**
	 * There is one worker thread, so a slow download delays every later request.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private ImageLoader(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public static synchronized ImageLoader getLoader(Context context) {
		if (loader == null)
			loader = new ImageLoader(context.getApplicationContext());
		return loader;
	}

	public void loadImage(final String url, final ImageView imageView) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap image = BitmapFactory.decodeStream(in);
					in.close();
					mainHandler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(image);
						}
					});
				} catch (Exception e) {
					// A failure to open or read the URL is only logged, and the view is left
					// unchanged.
					Log.d("mobAd", "ImageLoader could not read " + url);
				}
			}
		});
	}
}
