/*
 * Drives the face-pasting editor under Robolectric with native graphics: each test starts on the
 * paste screen, adds faces by clicking the first thumbnail, then feeds the editor view synthetic
 * down, move and up touches. The assertions check each face's centre, angle, scale and stacking
 * order, and pixels of the rendered picture. The picture is 320 by 320, so (160, 160) is its
 * centre. Handle positions are computed from half the size of the first cropped face, which setup
 * reads once.
 */
package com.pelvanex.cutpastefaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasteScreenTest {

	/**
	 * The colour the test expects for the rotate handle at a selected face's lower-right corner;
	 * the last test checks that this colour is missing from the finished composite.
	 */
	static final int ROTATE_GREEN = 0xFF2E7D32;
	EditorSecondScreen paste;
	CustomSecondEditView editor;
	float halfWidth, halfHeight;

	@Before
	public void pasteScreen() throws Exception {
		paste = Flow.pasteScreen();
		editor = paste.editorView;
		// A new face starts at scale 1 and angle 0, so its corners, where the handles sit, lie at
		// its centre plus or minus these half sizes.
		Bitmap face = EditScreenActvity.croppedFaces.get(0);
		halfWidth = face.getWidth() * 0.5f;
		halfHeight = face.getHeight() * 0.5f;
	}

	/**
	 * Each click adds another copy of the first face to selectedImgList, placed at the picture's
	 * centre.
	 */
	void pickFace() {
		((LinearLayout) paste.findViewById(R.id.faces)).getChildAt(0).performClick();
	}

	/**
	 * The order matters: down picks whatever is under the start point, move carries it, and up
	 * ends the gesture.
	 */
	void drag(float fromX, float fromY, float toX, float toY) {
		Flow.touch(editor, MotionEvent.ACTION_DOWN, fromX, fromY);
		Flow.touch(editor, MotionEvent.ACTION_MOVE, toX, toY);
		Flow.touch(editor, MotionEvent.ACTION_UP, toX, toY);
	}

	@Test
	public void pickedFaceIsPlacedAtTheCentre() {
		pickFace();
		CapturedCroppedImg face = editor.selectedImgList.get(0);
		assertEquals(160, face.getcX(), 0);
		assertEquals(160, face.getcY(), 0);
		assertEquals(0, face.getAngle(), 0);
		assertEquals(1, face.getFaceScale(), 0);
		assertEquals(0, paste.getSelectedPicNumber());
		// the face's blue margin now covers the picture's red square
		int x = (int) (160 - halfWidth), y = (int) (160 - halfHeight);
		assertEquals(Flow.BLUE, CustomSecondEditView.mainImg.getImage().getPixel(x + 3, y + 15));
	}

	@Test
	public void touchSelectsBringsToTopAndDragsWithinThePicture() {
		pickFace();
		drag(160, 160, 220, 150);
		CapturedCroppedImg moved = editor.selectedImgList.get(0);
		assertEquals(220, moved.getcX(), 0);
		assertEquals(150, moved.getcY(), 0);
		pickFace();
		// the first face shows beside the second; touching it brings it to the top
		Flow.touch(editor, MotionEvent.ACTION_DOWN, 270, 150);
		// Touching the face moves it to the end of the list, which is drawn last and so on top.
		assertSame(moved, editor.selectedImgList.get(1));
		assertSame(moved, editor.touchedFace);
		// The rotate handle of the face now centred at (220, 150) sits at its lower-right corner.
		int handleX = (int) (220 + halfWidth), handleY = (int) (150 + halfHeight);
		assertEquals(ROTATE_GREEN, CustomSecondEditView.mainImg.getImage().getPixel(handleX, handleY));
		// The target (500, -50) is off the picture, and the centre is clamped to it: x = 320 and y
		// = 0.
		Flow.touch(editor, MotionEvent.ACTION_MOVE, 500, -50);
		assertEquals(320, moved.getcX(), 0);
		assertEquals(0, moved.getcY(), 0);
	}

	@Test
	public void rotateHandleTurnsAndScales() {
		pickFace();
		CapturedCroppedImg face = editor.selectedImgList.get(0);
		// The handle starts at offset (halfWidth, halfHeight) from the centre. The end offset
		// (-2·halfHeight, 2·halfWidth) is that vector turned by 90 degrees at twice the length, so
		// the face should end at angle 90 and scale 2.
		drag(160 + halfWidth, 160 + halfHeight, 160 - 2 * halfHeight, 160 + 2 * halfWidth);
		assertEquals(90, face.getAngle(), 0.5);
		assertEquals(2, face.getFaceScale(), 0.02);
	}

	@Test
	public void deleteHandleRemovesAndTapElsewhereClearsSelection() {
		pickFace();
		pickFace();
		// A tap at the centre selects the top face, which is the second copy picked.
		Flow.touch(editor, MotionEvent.ACTION_DOWN, 160, 160);
		Flow.touch(editor, MotionEvent.ACTION_UP, 160, 160);
		// (5, 310) hits no face, so the selection is cleared.
		Flow.touch(editor, MotionEvent.ACTION_DOWN, 5, 310);
		assertNull(editor.touchedFace);
		// The upper-left corner of the faces stacked at the centre is the delete handle; the test
		// expects one of the two faces to be left.
		Flow.touch(editor, MotionEvent.ACTION_DOWN, 160 - halfWidth, 160 - halfHeight);
		assertEquals(1, editor.selectedImgList.size());
	}

	@Test
	public void doneOpensResultWithTheFacesAndNoHandles() {
		pickFace();
		drag(160, 160, 260, 160);
		paste.findViewById(R.id.done).performClick();
		FinalScreen result = Flow.next(paste, FinalScreen.class);
		Bitmap composite = CustomSecondEditView.mainImg.getImage();
		// The result screen gets the same Bitmap object the editor drew into, not a copy made by
		// this test.
		assertSame(composite, result.finalImg);
		int x = (int) (260 - halfWidth), y = (int) (160 - halfHeight);
		assertEquals("face moved onto the blue", Flow.RED, composite.getPixel(x + 15, y + 15));
		// The rotate handle's colour must not appear at the moved face's lower-right corner, so
		// the saved picture carries no editing handles.
		assertNotEquals(ROTATE_GREEN, composite.getPixel((int) (260 + halfWidth), (int) (160 + halfHeight)));
	}
}
