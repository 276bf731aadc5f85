/*
 * Composites cropped face stickers onto a background picture and lets the user select, drag,
 * rotate, scale or delete each face. setImage must run first: it creates the static mainImg, the
 * background bitmap, and the off-screen transBmp and transCanvas that every other method draws
 * into. setBgImage adds a face centred on the background. onTouch changes the faces and calls
 * drawCroppedImg, which repaints everything into transBmp and hands that bitmap to mainImg for
 * onDraw to paint. getFinalImage redraws without the selection buttons and returns the composite,
 * which FinalScreen also reads through mainImg.
 */
package com.pelvanex.cutpastefaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CustomSecondEditView extends View implements View.OnTouchListener {
	/**
	 * Only read in drawCroppedImg, where it multiplies the button offsets while the canvas is
	 * scaled by its inverse about the face centre; at 1 both have no effect.
	 */
	float scale_Factor = 1f;
	private float new_angle;

	int width, height;
	private float pre_angle;
	private boolean isFaceTouch;
	Canvas canvas;
	Context mContext;
	float firstTouchedX, firstTouchedY;
	ScaleGestureDetector scaleGestureDetector;
	List<Bitmap> cropedImgList;
	List<CapturedCroppedImg> selectedImgList;
	/**
	 * Static, so it is shared by every instance and by FinalScreen; it stays null until setImage
	 * receives a non-null bitmap.
	 */
	public static Image mainImg;
	/**
	 * scaled is true while a single-finger gesture that began on the selected face's rotate button
	 * is in progress.
	 */
	boolean deleted, scaled;
	Paint paint_trans, paint_select;
	/**
	 * originalBmp is the unmodified background, repainted on every pass; transBmp is the composite
	 * that mainImg displays.
	 */
	Bitmap transBmp, originalBmp;
	Canvas transCanvas;
	/**
	 * The selected face, drawn with its touched image and both buttons; null means nothing is
	 * selected.
	 */
	CapturedCroppedImg touchedFace;

	public CustomSecondEditView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		mContext = context;
		this.setOnTouchListener(this);
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
		// The context must be an EditorSecondScreen, or these casts throw.
		cropedImgList = ((EditorSecondScreen) mContext).getCroppedFaces();
		selectedImgList = new ArrayList<CapturedCroppedImg>();
		paint_trans = new Paint();
		paint_select = new Paint();
		paint_select.setColor(Color.WHITE);
		paint_select.setAntiAlias(true);
	}

	/**
	 * Appends a face at the background centre with angle 0, scale 1 and the bitmap's own size,
	 * then redraws; it needs mainImg and transCanvas from setImage.
	 */
	void setBgImage(Bitmap croppedFaceImg) {
		selectedImgList.add(new CapturedCroppedImg(croppedFaceImg, mainImg, mContext));
		selectedImgList.get(selectedImgList.size() - 1).setIndex(((EditorSecondScreen) mContext).getSelectedPicNumber());
		Log.i("size", "imgBmp center x" + mainImg.getCenterX() + " imgBmp center y " + mainImg.getCenterY());
		Log.i("size", "imgBmp width" + mainImg.getWidth() + " imageh " + mainImg.getHeight() + " cropped face x " + ((mainImg.getWidth() * .5f) - (croppedFaceImg.getWidth() * .5f)) + " cropped face y " + ((mainImg.getHeight() * .5f) - (croppedFaceImg.getHeight() * .5f)));
		selectedImgList.get(selectedImgList.size() - 1).setcX(mainImg.getCenterX());
		selectedImgList.get(selectedImgList.size() - 1).setcY(mainImg.getCenterY());
		selectedImgList.get(selectedImgList.size() - 1).setAngle(0);
		selectedImgList.get(selectedImgList.size() - 1).setFaceScale(1);
		selectedImgList.get(selectedImgList.size() - 1).setFaceWidth(croppedFaceImg.getWidth());
		selectedImgList.get(selectedImgList.size() - 1).setFaceHeight(croppedFaceImg.getHeight());
		drawCroppedImg();
		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Multi-pointer events are ignored and return false.
		if (event.getPointerCount() == 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.e("eangle ", "down  pre_angle");
				firstTouchedX = event.getX();
				firstTouchedY = event.getY();
				isFaceTouch = false;
				for (int i = 0; i < selectedImgList.size(); i++) {
					Log.i("coor", "timage down x nmbr " + i + " " + selectedImgList.get(i).getcX() + "  y " + selectedImgList.get(i).getcY());
				}
				// topmost face first; the touched one is moved to the end of the list
				for (int i = selectedImgList.size() - 1; i >= 0; i--) {
					isFaceTouch = selectedImgList.get(i).iscroppedImgTouch(firstTouchedX, firstTouchedY);
					if (isFaceTouch) {
						touchedFace = selectedImgList.get(i);
						// Removing and re-adding puts the face last, and because drawCroppedImg
						// paints in list order, it is drawn on top.
						selectedImgList.remove(touchedFace);
						selectedImgList.add(touchedFace);
						drawCroppedImg();
						break;
					} else {
						drawCroppedImg();
						invalidate();
					}
				}
				// If the tap missed every face, touchedFace still holds the previous selection, so
				// its rotate or cancel button can be hit outside the face's bounds.
				if (touchedFace != null) {
					scaled = touchedFace.isRotateButtonTouch(firstTouchedX, firstTouchedY);
				}
				if (touchedFace != null) {
					if (touchedFace.isCancelButtonTouch(firstTouchedX, firstTouchedY)) {
						deleteFace(touchedFace);
						isFaceTouch = false;
						scaled = false;
						drawCroppedImg();
						invalidate();
					}
				}
				// A tap that hits neither a face nor a rotate button, or that deletes the face,
				// clears the selection, so the next redraw shows no buttons.
				if (!isFaceTouch && !scaled) {
					touchedFace = null;
					drawCroppedImg();
					invalidate();
				}
				Log.e("eangle ", "move  pre_angle face down" + isFaceTouch + " touhedface " + touchedFace);
				Log.d("faceTouchstate", "" + isFaceTouch);
				return true;

			case MotionEvent.ACTION_MOVE:
				Log.e("eangle ", "move  pre_angle face touch" + isFaceTouch);
				// A rotate-button drag updates both scale and angle from the finger position; it
				// takes priority over moving.
				if (scaled) {
					touchedFace.setScale(event.getX(), event.getY());
					touchedFace.setAngle(event.getX(), event.getY());
					drawCroppedImg();
					invalidate();
					return true;
				}
				if (isFaceTouch) {
					touchedFace.positionXchange(event);
					touchedFace.positionYchange(event);
					drawCroppedImg();
					invalidate();
					return true;
				}
				// falls through

			case MotionEvent.ACTION_UP:
				// Lifting the finger ends rotate mode but keeps the selection; a move with no face
				// hit also reaches this step.
				scaled = false;
				try {
					for (int i = 0; i < selectedImgList.size(); i++) {
						Log.i("coor", "timage up x nmbr " + i + " " + selectedImgList.get(i).getcX() + "  y " + selectedImgList.get(i).getcY());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		// mainImg holds transBmp after any drawCroppedImg, so this paints the full composite.
		if (mainImg != null) {
			mainImg.onDraw(canvas);
		}
	}

	void drawCroppedImg() {
		// paint_trans uses CLEAR, so this erases the previous frame to transparent before the
		// background is repainted.
		transCanvas.drawRect(0, 0, width, height, paint_trans);
		// Puts the background's top-left so that its centre sits at mainImg's centre; a 600-wide
		// image centred at 300 starts at x 0.
		transCanvas.drawBitmap(originalBmp, mainImg.centerX - (mainImg.getWidth() * .5f), mainImg.centerY - (mainImg.getHeight() * .5f), null);
		for (int i = 0; i < selectedImgList.size(); i++) {
			Log.i("del", "called times " + i);
			float faceCenterX = selectedImgList.get(i).getcX();
			float faceCenterY = selectedImgList.get(i).getcY();
			float faceHalfWidth = selectedImgList.get(i).getFaceWidth() * 0.5f;
			float faceHalfHeight = selectedImgList.get(i).getFaceHeight() * 0.5f;
			// The top-left of the unscaled bitmap; the rotate and scale applied about the centre
			// turn it into its displayed pose. For a centre of 300 and width 200, x is 200.
			int x = (int) (faceCenterX - faceHalfWidth);
			int y = (int) (faceCenterY - faceHalfHeight);

			// Unselected faces only get their rotation and scale; the selected one also gets its
			// buttons.
			if (selectedImgList.get(i) != touchedFace) {
				transCanvas.save();
				transCanvas.rotate(selectedImgList.get(i).getAngle(), selectedImgList.get(i).getcX(), selectedImgList.get(i).getcY());
				transCanvas.scale(selectedImgList.get(i).getFaceScale(), selectedImgList.get(i).getFaceScale(), selectedImgList.get(i).getcX(), selectedImgList.get(i).getcY());
				Log.i("angle", " anglein draw " + selectedImgList.get(i).getAngle());
				transCanvas.drawBitmap(selectedImgList.get(i).getImage(), x, y, null);
				transCanvas.restore();
			} else {
				Log.i("angle", " anglein draw " + selectedImgList.get(i).getAngle());
				Log.i("angle", "angle " + selectedImgList.get(i).getAngle() + " new x " + selectedImgList.get(i).xnew);
				transCanvas.save();
				transCanvas.rotate(selectedImgList.get(i).getAngle(), selectedImgList.get(i).getcX(), selectedImgList.get(i).getcY());
				transCanvas.scale(selectedImgList.get(i).getFaceScale(), selectedImgList.get(i).getFaceScale(), selectedImgList.get(i).getcX(), selectedImgList.get(i).getcY());
				Log.i("facetouc", " cx " + selectedImgList.get(i).getcX());
				if (touchedFace != null) {
					transCanvas.drawBitmap(selectedImgList.get(i).getTouchedImage(), x, y, null);
				} else {
					transCanvas.drawBitmap(selectedImgList.get(i).getImage(), x, y, null);
				}
				transCanvas.restore();
				transCanvas.save();
				Log.i("touch", "istoucjed true");
				// cancel button at the top-left corner, rotate button at the bottom-right corner
				int buttonCancelX = (int) (selectedImgList.get(i).cX - (.5f * selectedImgList.get(i).stickerWidth) * selectedImgList.get(i).getFaceScale() * scale_Factor);
				// For cX 300, stickerWidth 200 and face scale 1.5, the cancel button lands at x
				// 300 − 150 = 150 and the rotate button at 450.
				int buttonCancelY = (int) (selectedImgList.get(i).cY - (.5f * selectedImgList.get(i).stickerHeight) * selectedImgList.get(i).getFaceScale() * scale_Factor);
				int buttonRotateX = (int) (selectedImgList.get(i).cX + (.5f * selectedImgList.get(i).stickerWidth) * selectedImgList.get(i).getFaceScale() * scale_Factor);
				int buttonRotateY = (int) (selectedImgList.get(i).cY + (.5f * selectedImgList.get(i).stickerHeight) * selectedImgList.get(i).getFaceScale() * scale_Factor);
				// The buttons rotate with the face but skip the face scale, so their size stays
				// fixed however large the face becomes.
				transCanvas.scale(1 / scale_Factor, 1 / scale_Factor, selectedImgList.get(i).cX, selectedImgList.get(i).cY);
				transCanvas.rotate(selectedImgList.get(i).getAngle(), selectedImgList.get(i).cX, selectedImgList.get(i).cY);
				// Subtracting half the button size centres each button bitmap on its corner point.
				transCanvas.drawBitmap(selectedImgList.get(i).cancelBtn, buttonCancelX - (0.5f * selectedImgList.get(i).cancelBtn.getWidth()), buttonCancelY - (0.5f * selectedImgList.get(i).cancelBtn.getHeight()), null);
				transCanvas.drawBitmap(selectedImgList.get(i).rotateBtn, buttonRotateX - (0.5f * selectedImgList.get(i).rotateBtn.getWidth()), buttonRotateY - (0.5f * selectedImgList.get(i).rotateBtn.getHeight()), null);
				transCanvas.restore();
			}

		}
		mainImg.setImage(transBmp);
		System.gc();
	}

	/**
	 * A null bitmap is ignored and leaves the earlier state in place. The background is centred in
	 * the view, and transBmp is square, with the host screen's width used for both sides.
	 */
	public void setImage(Bitmap imgBmp) {
		if (imgBmp != null) {
			mainImg = new Image(imgBmp, width * .5f, height * .5f, mContext);
			originalBmp = imgBmp;
			mainImg.setScaleFactor(1);
			transBmp = Bitmap.createBitmap(((EditorSecondScreen) mContext).width, ((EditorSecondScreen) mContext).width, Bitmap.Config.ARGB_8888);
			paint_trans.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			transCanvas = new Canvas(transBmp);
			invalidate();
		}
	}

	/**
	 * Removes by identity and stops after the first match; a face that is not in the list changes
	 * nothing.
	 */
	public void deleteFace(CapturedCroppedImg face) {
		for (int i = 0; i < selectedImgList.size(); i++) {
			if (selectedImgList.get(i) == face) {
				boolean deleted = selectedImgList.remove(selectedImgList.get(i));
				Log.i("del", "delt " + deleted + "size is " + selectedImgList.size());
				break;
			}
		}
	}

	/**
	 * This is the listener that will handle events from the ScaleGestureDetector
	 **/
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			return true;
		}
	}

	/**
	 * Clearing the selection first keeps the buttons and the touched image out of the result. If
	 * drawing fails, for example before setImage, a toast is shown and null is returned.
	 */
	Bitmap getFinalImage() {
		Bitmap finalImg = null;
		try {
			touchedFace = null;
			drawCroppedImg();
			finalImg = mainImg.getImage();
		} catch (Exception e) {
			Toast.makeText(mContext, "no  Image  found", Toast.LENGTH_SHORT).show();
		}
		return finalImg;
	}

	void setFaceTouch(boolean state) {
		isFaceTouch = state;
	}
}
