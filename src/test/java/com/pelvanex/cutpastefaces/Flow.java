package com.pelvanex.cutpastefaces;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Drives the app screen by screen, the way a user does. */
public class Flow {

	static final int BLUE = 0xFF2040A0, RED = 0xFFD02020;

	/** Starts the app from the manifest's launcher intent, as a phone with its storage mounted does. */
	public static FirstActivity home() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaProvider.scanned.clear();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(FirstActivity.class.getName(), launcher.getComponent().getClassName());
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class, launcher).setup().get();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Opens the screen that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** A 320 x 320 blue picture with a red square from 100 to 200. */
	static Uri picture(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(BLUE);
		for (int x = 100; x < 200; x++)
			for (int y = 100; y < 200; y++)
				bitmap.setPixel(x, y, RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** Home, Gallery, the picture picked: the cut screen. */
	static EditScreenActvity cutScreen() throws Exception {
		FirstActivity home = home();
		home.findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(file)));
		return next(home, EditScreenActvity.class);
	}

	static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Traces the triangle (from, from), (to, from), (from, to) with the finger, which stays down. */
	static void trace(View view, int from, int to) {
		touch(view, MotionEvent.ACTION_DOWN, from, from);
		for (int i = from; i <= to; i += 10)
			touch(view, MotionEvent.ACTION_MOVE, i, from);
		for (int i = 0; i <= to - from; i += 10)
			touch(view, MotionEvent.ACTION_MOVE, to - i, from + i);
		for (int i = to; i >= from; i -= 10)
			touch(view, MotionEvent.ACTION_MOVE, from, i);
	}

	/** Cut screen with a face cut around the red square's top left half and kept with Yes. */
	static EditScreenActvity cutFace() throws Exception {
		EditScreenActvity cut = cutScreen();
		trace(cut.editView, 90, 210);
		touch(cut.editView, MotionEvent.ACTION_UP, 90, 90);
		cut.findViewById(R.id.crop).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		return cut;
	}

	static EditorSecondScreen pasteScreen() throws Exception {
		EditScreenActvity cut = cutFace();
		cut.findViewById(R.id.next).performClick();
		return next(cut, EditorSecondScreen.class);
	}

	/** Paste screen, a face picked, Done: the result screen. */
	static FinalScreen resultScreen() throws Exception {
		EditorSecondScreen paste = pasteScreen();
		((android.widget.LinearLayout) paste.findViewById(R.id.faces)).getChildAt(0).performClick();
		paste.findViewById(R.id.done).performClick();
		return next(paste, FinalScreen.class);
	}

	/** What the screen shows. */
	static Bitmap render(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}
}
