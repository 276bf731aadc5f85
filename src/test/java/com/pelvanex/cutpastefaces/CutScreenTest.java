/*
 * Robolectric tests of the cut screen, reached through Flow from the home screen with a 320x320
 * blue picture that holds a red square from 100 to 200. They check what is drawn while tracing,
 * move mode with pinch zoom, the Yes and No answers in the crop dialog, and an unreadable picture.
 * They also cover a crop with no path and Next handing the picture and faces to the paste screen.
 * Pixels are read from rendered bitmaps of the window.
 */
package com.pelvanex.cutpastefaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutScreenTest {

	@Test
	public void traceShowsOutlineAndMagnifierWhileFingerIsDown() throws Exception {
		EditScreenActvity cut = Flow.cutScreen();
		// The finger stays down after the triangle is traced, so the view is still tracing when it
		// is rendered.
		Flow.trace(cut.editView, 90, 210);
		Bitmap screen = Flow.render(cut);
		int[] at = new int[2];
		cut.editView.getLocationInWindow(at);
		int white = 0;
		// Samples the top edge at y = 90 from x 100 to 199. A dashed line whitens some but not all
		// of those 100 pixels, hence the bounds of 20 and 90.
		for (int x = 100; x < 200; x++)
			if (screen.getPixel(at[0] + x, at[1] + 90) == Color.WHITE)
				white++;
		assertTrue("dashed outline", white > 20 && white < 90);
		// the magnifier's ring sits in the top right corner, away from the first touch
		assertEquals(0xFF424242, screen.getPixel(at[0] + 270, at[1] + 2));

		// Lifting the finger should remove the magnifier, so the same pixel shows the blue picture
		// again.
		Flow.touch(cut.editView, MotionEvent.ACTION_UP, 90, 90);
		assertEquals(Flow.BLUE, Flow.render(cut).getPixel(at[0] + 270, at[1] + 2));
	}

	@Test
	public void moveModeDragsAndTwoFingersZoom() throws Exception {
		EditScreenActvity cut = Flow.cutScreen();
		Flow.render(cut);
		cut.findViewById(R.id.move).performClick();
		// In move mode, dragging one finger by (20, 10) from the centre at (160, 160) should move
		// the image centre to (180, 170).
		Flow.touch(cut.editView, MotionEvent.ACTION_DOWN, 160, 160);
		Flow.touch(cut.editView, MotionEvent.ACTION_MOVE, 180, 170);
		assertEquals(180, cut.editView.image.getCenterX(), 0.01);
		assertEquals(170, cut.editView.image.getCenterY(), 0.01);
		assertNull("no cut path while moving", cut.editView.path);

		float scale = cut.editView.image.getScaleFactor();
		// The span grows from 180 to 310 px, about 1.72 times, and the scale only has to grow past
		// 1.4 times.
		pinch(cut.editView, 180, 310);
		assertTrue(cut.editView.image.getScaleFactor() > scale * 1.4f);
	}

	/**
	 * Both fingers sit on y = 160, centred on x = 160, and the span widens by 10 px per event at
	 * 10 ms steps. From 180 to 310 that is 14 events: one pointer-down, then 13 moves.
	 */
	private static void pinch(CustomEditView view, int fromSpan, int toSpan) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		for (int span = fromSpan, i = 0; span <= toSpan; span += 10, i++) {
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = 160 - span / 2f;
			at[1].x = 160 + span / 2f;
			at[0].y = at[1].y = 160;
			// The first event is a second pointer going down, with its index 1 shifted into the
			// action's pointer-index bits.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(0, i * 10, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void cropYesKeepsTheTrimmedFace() throws Exception {
		EditScreenActvity cut = Flow.cutFace();
		assertEquals(1, EditScreenActvity.croppedFaces.size());
		Bitmap face = EditScreenActvity.croppedFaces.get(0);
		// The traced triangle spans 120 px on each side, and the picture is not rescaled at a
		// screen width of 320, so the trimmed face is expected just under that box.
		assertTrue(face.getWidth() > 100 && face.getWidth() < 120);
		assertTrue(face.getHeight() > 100 && face.getHeight() < 120);
		// With the face's corner near the trace start at (90, 90), pixel (15, 15) falls in the red
		// square and (4, 15) in the blue strip to its left. The bottom right corner lies beyond
		// the triangle's slanted side.
		assertEquals(Flow.RED, face.getPixel(15, 15));
		assertEquals(Flow.BLUE, face.getPixel(4, 15));
		assertEquals("outside the traced path", Color.TRANSPARENT, face.getPixel(face.getWidth() - 3, face.getHeight() - 3));
		assertNull(cut.editView.path);
	}

	@Test
	public void cropAsksAndNoKeepsNothing() throws Exception {
		EditScreenActvity cut = Flow.cutScreen();
		Flow.trace(cut.editView, 90, 210);
		cut.findViewById(R.id.crop).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Do you want to crop this image ?", ((TextView) dialog.findViewById(R.id.alertText)).getText().toString());
		assertTrue(((ImageView) dialog.findViewById(R.id.customImage)).getDrawable() != null);
		dialog.findViewById(R.id.no).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, EditScreenActvity.croppedFaces.size());
		assertNull(cut.editView.path);
	}

	@Test
	public void unreadablePictureClosesWithToast() {
		// The file does not exist, so nothing decodes, and the screen must finish with the same
		// toast the home screen uses.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditScreenActvity.class).putExtra("URI", "file:///missing.png");
		assertTrue(Robolectric.buildActivity(EditScreenActvity.class, intent).setup().get().isFinishing());
		assertEquals("Image not Received,try again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cropWithoutPathAsksForOne() throws Exception {
		EditScreenActvity cut = Flow.cutScreen();
		cut.findViewById(R.id.crop).performClick();
		assertEquals("First Select Portion to cropBtn", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void nextOpensPasteScreenWithPictureAndFaces() throws Exception {
		EditorSecondScreen paste = Flow.pasteScreen();
		assertEquals(1, ((LinearLayout) paste.findViewById(R.id.faces)).getChildCount());
		// The paste view holds the cut screen's scaled picture: (150, 150) lies inside the red
		// square and (50, 50) outside it.
		assertEquals(Flow.RED, CustomSecondEditView.mainImg.getImage().getPixel(150, 150));
		assertEquals(Flow.BLUE, CustomSecondEditView.mainImg.getImage().getPixel(50, 50));
	}
}
