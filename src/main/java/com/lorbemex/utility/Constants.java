package com.lorbemex.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class Constants {

	/**
	 * Decodes the image stored as imageName in the app's private folder dir; null when there is
	 * none.
	 */
	public static Bitmap loadImageFromStorage(Context context, String dir, String imageName) {
		File image = new File(context.getDir(dir, Context.MODE_PRIVATE), imageName);
		return BitmapFactory.decodeFile(image.getPath());
	}
}
