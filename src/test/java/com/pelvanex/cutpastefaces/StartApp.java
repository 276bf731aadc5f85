package com.pelvanex.cutpastefaces;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric from its launcher intent and saves the home screen as
 * target/home-screen.png: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		FileOutputStream out = new FileOutputStream("target/home-screen.png");
		Flow.render(Flow.home()).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
