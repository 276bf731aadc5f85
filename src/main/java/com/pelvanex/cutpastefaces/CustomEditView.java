/*
 * An Android view for cutting a region out of a picture. In drawing mode a one-finger drag traces
 * a freehand path in image coordinates; in select mode the drag moves the image, and two fingers
 * pinch-scale it. onDraw paints the dashed path over the image and, while the finger is down, a
 * magnifier in a top corner showing the image around the last path point. cropImage turns the path
 * into a bitmap holding only the enclosed pixels and shows it for one frame. saveBitmap must
 * follow it: it trims that bitmap and offers it in a dialog. The context must be an
 * EditScreenActvity, since touches and the dialog cast to it.
 */
package com.pelvanex.cutpastefaces;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class CustomEditView extends View implements View.OnTouchListener {

	Paint paint;
	Canvas canvasTransBitmap;
	Context context;
	Path path;
	Bitmap imagebitmap;
	Canvas imageCanvas;
	/**
	 * Last path point in image coordinates while drawing; after a drawing-mode lift it holds the
	 * raw screen point instead.
	 */
	float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;
	Image image;
	Bitmap transBitmap;
	 
	/**
	 * Blank ARGB bitmap the size of the loaded image, wrapped in transPreviewImage and kept at the
	 * same scale and centre as image.
	 */
	Bitmap transBitmapPreview;
	Canvas transCanvasPreview;
	Image transPreviewImage;
	Paint transPainter;
	boolean isClearTransParent;
	boolean isSelect;
	/**
	 * Set on finger lift and cleared on a drawing-mode down; displayPreview draws the magnifier
	 * only while it is false.
	 */
	boolean isUp;
	// paint for the crop line around image
	Paint paintSelect;
	int screenWidth, screenHeight;

	ScaleGestureDetector scaleGestureDetector;
	/**
	 * One-frame flag: cropImage sets it, and the next onDraw shows transBitmap instead of the
	 * image and then clears it.
	 */
	boolean cropPath;
	Bitmap croppedTrimmedImage;

	// for magnifier
	Bitmap mask, mask_boundry, magnifierTransBitmap,marker;
	boolean changePreview;
	/**
	 * Screen position of the magnifier; top stays 0 and left toggles between 0 and screenWidth
	 * minus the mask width.
	 */
	float left=0,top=0;
	/**
	 * Running product of every pinch step, starting at 1; it thins the selection stroke and zooms
	 * the magnifier content.
	 */
	float scaleFactor = 1.0f;
	boolean firstdraw = true;

	public CustomEditView(Context context, int width, int height) {
		super(context);
		this.context = context;
		screenWidth = width;
		screenHeight = height;

		scaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleListener());
		transPainter = new Paint();
		transPainter.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR));
		this.setOnTouchListener(this);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paintSelect = new Paint();
		paintSelect.setColor(Color.WHITE);
		paintSelect.setAntiAlias(true);
		paintSelect.setDither(true);

		int dps = 5;
		// 5dp rounded to whole pixels, e.g. density 3 gives (int)(15.5) = 15.
		int pixels = (int) (dps * getResources().getDisplayMetrics().density + 0.5);

		paintSelect.setStrokeWidth(pixels / scaleFactor);
		paintSelect.setStyle(Paint.Style.STROKE);
		paintSelect.setStrokeJoin(Paint.Join.ROUND);
		paintSelect.setStrokeCap(Paint.Cap.ROUND);
		paintSelect.setPathEffect(new DashPathEffect(new float[] {
				(pixels / scaleFactor) * 2.0f,
				(pixels / scaleFactor) * 2.0f, 20 }, 0));
		
		mask = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mask_eye);
		mask_boundry = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.preview_eyeboundry);
		marker = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.markers_eye);
		
	}

	// set image in edit screen
	void setImage(Bitmap image) {
		// onDraw recomputes the scale and centre set below on every frame until the first touch
		// clears firstdraw.
		this.imagebitmap = image;
		this.image = new Image(image, (image.getWidth() * 0.5f),
				(image.getHeight()) * 0.5f, context);
		transBitmapPreview = Bitmap.createBitmap(image.getWidth(),
				image.getHeight(), Config.ARGB_8888);
		transCanvasPreview = new Canvas(transBitmapPreview);

		transPreviewImage = new Image(transBitmapPreview,
				(image.getWidth() * 0.5f), (image.getHeight()) * 0.5f, context);
		// set the initial scale factor to fit image on screen
		this.image.scalefactor = (screenWidth) / image.getWidth();
		// set the center of draw image ....
		this.image.centerX = (screenWidth) * 0.5f;
		invalidate();
	}

	void refreshImage(Bitmap image) {
		// keep the current scale factor and center
		float sf = this.image.getScaleFactor();
		float cx = this.image.getCenterX();
		float cy = this.image.getCenterY();
		this.image = new Image(image, (image.getWidth() * 0.5f),
				(image.getHeight()) * 0.5f, context);
		this.image.setScaleFactor(sf);
		this.image.setCenterX(cx);
		this.image.setCenterY(cy);
		// A synthetic ACTION_DOWN at (0,0) runs onTouch's down branch. It reloads image.image from
		// the activity, picks the magnifier side, and in drawing mode starts a fresh path.
		MotionEvent motionEvent = MotionEvent.obtain(System.currentTimeMillis(),
				System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 1);
		dispatchTouchEvent(motionEvent);
		motionEvent.recycle();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (!cropPath) {
				imageCanvas = image.getCanvas();
				if (path != null) {
					int dps = 5;
					int pixels = (int) (dps
							* getResources().getDisplayMetrics().density + 0.5);
					
					// Stroke shrinks as the pinch grows, e.g. 10 px at scaleFactor 2 becomes 5.
					paintSelect
							.setStrokeWidth(pixels / scaleFactor);
					// The path is in image coordinates, so it is drawn into the Image's own canvas
					// rather than onto the screen canvas.
					imageCanvas.drawPath(path, paintSelect);
				}
				// until the first touch, fit the image to the screen width
				// and center it accordingly
				if (firstdraw) {
					// Fits the width: a 1080-wide screen and a 720-wide bitmap give scale 1.5, and
					// the centre lands at half the scaled size, which puts the top-left corner at
					// (0,0).
					image.scalefactor = screenWidth * 1.0f / image.image.getWidth();
					image.centerX = image.getWidth() * 0.5f
							* image.getScaleFactor();
					image.centerY = image.getHeight() * 0.5f
							* image.getScaleFactor();
					transPreviewImage.scalefactor = screenWidth * 1.0f / image.image.getWidth();
					transPreviewImage.centerX = image.getWidth() * 0.5f
							* image.getScaleFactor();
					transPreviewImage.centerY = image.getHeight() * 0.5f
							* image.getScaleFactor();
				}
				image.onDraw(canvas);
				transPreviewImage.onDraw(canvas);

				displayPreview(canvas);
			}
			if (cropPath) {//show cropped image
				canvas.drawBitmap(transBitmap, 0, 0, paint);
				// Reset so the following frame returns to the normal image display.
				cropPath = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	void showMagnifier() {
		Bitmap bountry_bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.preview_eyeboundry);
		// Allocates magnifierTransBitmap as an empty ARGB_8888 bitmap matching the boundary
		// drawable's size.
		magnifierTransBitmap = Bitmap.createBitmap(bountry_bitmap.getWidth(),
				bountry_bitmap.getHeight(), Config.ARGB_8888);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// One pointer draws or drags; any multi-touch event goes only to the scale detector.
		if (event.getPointerCount() == 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.i("selectToggleBtn", " ondowm selectToggleBtn is "+isSelect);
				firstdraw = false;
				changePreview = false;
				// Uses the previous mX, e.g. with screenWidth 1080 and a 300-wide mask, mX 700
				// puts the magnifier at left 0 and mX 200 puts it at 780.
				if (mX > screenWidth * 0.5f) {
					left = 0;
					top = 0;
				} else {
					left = screenWidth - mask.getWidth();
					top = 0;
				}
				image.image = ((EditScreenActvity) context).getImage();

				if (!isSelect) {
					isUp = false;
					path = new Path();
					path.reset();
					// image offsets
					float imgOffsetX = image.getCenterX() - image.getWidth()
							* 0.5f * image.getScaleFactor();
					float imgOffsetY = image.getCenterY() - image.getHeight()
							* 0.5f * image.getScaleFactor();

					float mTouchX = (event.getX() - imgOffsetX)
							/ image.getScaleFactor();
					float mTouchY = (event.getY() - imgOffsetY)
							/ image.getScaleFactor();

					path.moveTo(mTouchX, mTouchY);
					// The zero-length segment makes the path non-empty even for a single tap,
					// which cropImage checks.
					path.lineTo(mTouchX, mTouchY);
					mX = mTouchX;
					mY = mTouchY;
				} else {
					if (!image.isTouch(event.getX(), event.getY())) {
						Log.i("selectToggleBtn", "ondowm");
						path = null;
						// A select-mode touch that misses the image drops the selection and
						// declines the event.
						return false;

					}
				}

				return true;
			case MotionEvent.ACTION_MOVE:
				if (!isSelect) {// for Free Hand Cutting line
					float imgOffsetX = image.getCenterX() - image.getWidth()
							* 0.5f * image.getScaleFactor();
					float imgOffsetY = image.getCenterY() - image.getHeight()
							* 0.5f * image.getScaleFactor();

					float mTouchX = (event.getX() - imgOffsetX)
							/ image.getScaleFactor();
					float mTouchY = (event.getY() - imgOffsetY)
							/ image.getScaleFactor();

					float dx = Math.abs(mTouchX - mX);
					float dy = Math.abs(mTouchY - mY);
					// Points closer than 4 image pixels on both axes are skipped. Otherwise a
					// quadratic curve runs to the midpoint of the old and new points: mX 100 to
					// 106 ends the segment at 103.
					if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
						path.quadTo(mX, mY, (mX + mTouchX) / 2,
								(mY + mTouchY) / 2);
						mX = mTouchX;
						mY = mTouchY;
					}
				} else {
					Log.i("selectToggleBtn", "onmove");
					//for placing the sticker
					image.positionX(event);
					image.positionY(event);

				}
				invalidate();
				return true;

			case MotionEvent.ACTION_UP:
				if (!isSelect) {
					mX = event.getX();
					mY = event.getY();
				} else {
					image.positionX(event);
					image.positionY(event);
			}
				isUp=true;
				invalidate();
				break;
			default:
				break;

			}

		} else {
			scaleGestureDetector.onTouchEvent(event);

		}

		return false;
	}
	// crop image
	boolean cropImage() {
		boolean cropped = false;
		if (path != null && !path.isEmpty()) {
				cropPath = true;
				// The fill is black with the default fill style, so it covers the area the path
				// encloses as if closed.
				cropped=true;
				Log.i("tag ", "cropimage start ");
				transBitmap = Bitmap.createBitmap(image.getImage().getWidth(),
						image.getImage().getHeight(), Config.ARGB_8888);
				canvasTransBitmap = new Canvas(transBitmap);

				canvasTransBitmap.drawPath(path, paint);

				Paint clearPaint = new Paint();
				clearPaint.setAntiAlias(true);
				clearPaint.setDither(true);
				clearPaint.setStrokeWidth(paintSelect.getStrokeWidth());
				clearPaint.setStyle(Style.STROKE);
				clearPaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR));
				clearPaint.setColor(paintSelect.getColor());
				// CLEAR with the selection stroke's width erases a band along the outline, so the
				// pixels under the dashed line are excluded.
				canvasTransBitmap.drawPath(path, clearPaint);
				Paint srcInPaint = new Paint();
				srcInPaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.SRC_IN));
				// SRC_IN keeps image pixels only where the mask is still opaque, leaving
				// everything else transparent.
				canvasTransBitmap.drawBitmap(image.image, 0, 0, srcInPaint);

				invalidate();
				Log.i("tag ", "cropimage end ");
		} else {
			// An absent or empty path reports failure with a toast and leaves transBitmap
			// untouched.
			Toast.makeText(context, "First Select Portion to cropBtn",
					Toast.LENGTH_LONG).show();
			cropped=false;
		}
		return cropped;
	}

	protected void setClearTransParent(boolean isclearTransParent) {
		isClearTransParent = isclearTransParent;
		invalidate();
	}

	protected boolean isSelect() {
		return isSelect;
	}

	protected void setSelect(boolean isToucheable) {
		// Chooses between tracing a path and dragging the image on later touches; no redraw is
		// requested.
		this.isSelect = isToucheable;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		// in scaling events both images need to be scaled
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Both images get the same incremental factor, e.g. two steps of 1.2 multiply the
			// scale by 1.44.
			scaleFactor *= detector.getScaleFactor();
			image.setScaleFactor(image.getScaleFactor()
					* detector.getScaleFactor());
			transPreviewImage.setScaleFactor(image.getScaleFactor());

			invalidate();
			return true;
		}

	}

	void displayPreview(Canvas canvas) {

		if (!isUp && mask!=null && mask_boundry!=null) {
			// Mask-sized output bitmap; the mask is drawn first so that SRC_IN later clips the
			// image region to its opaque pixels.
			Bitmap output = Bitmap.createBitmap(mask.getWidth(),
					mask.getHeight(), Config.ARGB_8888);
			Canvas bitmapCanvas = new Canvas(output);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			bitmapCanvas.drawBitmap(mask, 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			// Top-left of a mask-sized window centred on the last point, clamped to 0. With a
			// 200-wide mask, mX 50 gives x 0, and mX 500 gives x 400.
			int x = (int) (mX - (mask.getWidth() / 2.0f)) > 0 ? (int) (mX - (mask.getWidth() / 2.0f))
					: 0;
			int y = (int) (mY - (mask.getHeight() / 2.0f)) > 0 ? (int) (mY - (mask
					.getHeight() / 2.0f)) : 0;
			// Trims the window at the image's right and bottom edges: x 400 on a 600-wide image
			// leaves width 200.
			int width = mask.getWidth() + x > image.getImage().getWidth() ? image
					.getImage().getWidth() - x : mask.getWidth();
			int height = mask.getHeight() + y > image.getImage().getHeight() ? image
					.getImage().getHeight() - y
					: mask.getHeight();
			if (height < 0) {
				Log.d("check", "height " + height);
			}
			bitmapCanvas.save();
			// Zooms the copied region about the mask centre by the pinch factor.
			bitmapCanvas.scale(scaleFactor, scaleFactor, mask.getWidth() / 2.0f,
					mask.getHeight() / 2.0f);
			if (width > 0 && height > 0) {
				Bitmap region = Bitmap.createBitmap(image.getImage(), x, y, width,
						height);
				if (mX - (mask.getWidth() / 2.0f) > 0) {
					Log.i("ze ", "w " + bitmapCanvas.getWidth() + " h "
							+ bitmapCanvas.getHeight());
					if (mY - (mask.getHeight() / 2.0f) < 0) {

						// Near the top edge the region is pushed down by the missing amount so the
						// point stays centred.
						bitmapCanvas.drawBitmap(
								region,
								0,
								(int) ((mask.getHeight() / 2.0f) - mY),
								paint);
					} else {
						bitmapCanvas.drawBitmap(region, 0, 0, paint);
					}
				} else {
					// Near the left edge the region spans x up to mX plus half the mask and is
					// shifted right. With mX 40 and a 200-wide mask it is 140 wide and drawn at
					// 60, putting the point at 100, the centre.
					region = Bitmap
							.createBitmap(image.getImage(), x, y,
									(int) (mX + (mask.getWidth() / 2.0f)),
									height);
					Log.i("ze ", "w " + bitmapCanvas.getWidth() + " h "
							+ bitmapCanvas.getHeight());
					bitmapCanvas.drawBitmap(region,
							(int) ((mask.getWidth() / 2.0f) - mX), 0, paint);
				}
			}
			bitmapCanvas.restore();
			// Boundary and marker are drawn after restore, so they are not zoomed.
			bitmapCanvas.drawBitmap(mask_boundry, 0, 0, null);
			bitmapCanvas.drawBitmap(marker,
					(mask_boundry.getWidth() - marker.getWidth()) / 2.0f,
					(mask_boundry.getHeight() - marker.getHeight()) / 2.0f,
					null);
			// move the preview to the other side when the touch is under it
			float touchX = image.getCenterX() + (mX - image.getWidth() * 0.5f) * image.getScaleFactor();
			float touchY = image.getCenterY() + (mY - image.getHeight() * 0.5f) * image.getScaleFactor();
			if (touchX > left && touchX < left + mask.getWidth()) {
				if (touchY > top && touchY < top + mask.getHeight()) {
					changePreview = true;
				}
			}
			if (changePreview) {

				// Flips the magnifier to the opposite top corner.
				if (left == 0.0f) {
					left = screenWidth - mask.getWidth();
				} else {
					left = 0.0f;
				}
				changePreview = false;
			}
			canvas.drawBitmap(output, left, top, null);
			System.gc();

		}
	}
	public boolean saveBitmap()
	{
		Log.i("tag ", "saveBitmap start ");
		boolean hasSaved=false;
		int left = -1, top = -1;
		int right = -1, bottom = -1;
		// Requires a prior successful cropImage, since transBitmap is created there.
		int imageWidth = transBitmap.getWidth();
		int imageHeight = transBitmap.getHeight();
		 Log.i("size","before transBmp size is width "+transBitmap.getWidth()+ " height "+transBitmap.getHeight());
		// Each scan records the first row or column from its side that holds a non-transparent
		// pixel. The break only leaves the inner loop; the outer check stops once the bound is
		// set.
		for (int y = 0; y < imageHeight; y++) {
			for (int x = 0; x < imageWidth; x++) {
				if (transBitmap.getPixel(x, y) != Color.TRANSPARENT) {
					top = y;
					break;
				}
			}
			if (top != -1)
				break;
		}

		for (int y = imageHeight - 1; y >= 0; y--) {
			for (int x = 0; x < imageWidth; x++) {
				if (transBitmap.getPixel(x, y) != Color.TRANSPARENT) {
					bottom = y;
					break;
				}
			}
			if (bottom != -1)
				break;
		}

		for (int x = 0; x < imageWidth; x++) {
			for (int y = 0; y < imageHeight; y++) {
				if (transBitmap.getPixel(x, y) != Color.TRANSPARENT) {
					left = x;
					break;
				}
			}
			if (left != -1)
				break;
		}

		for (int x = imageWidth - 1; x >= 0; x--) {
			for (int y = 0; y < imageHeight; y++) {
				if (transBitmap.getPixel(x, y) != Color.TRANSPARENT) {
					right = x;
					break;
				}
			}
			if (right != -1)
				break;
		}
		// If no opaque pixel exists, every bound stays -1 and nothing is saved; a crop one column
		// wide is also rejected.
		if(right-left>0)
		{
		// Bounds are inclusive, hence the +1: opaque columns 10 to 49 and rows 5 to 24 give a
		// 40x20 bitmap at (10,5).
		croppedTrimmedImage = Bitmap.createBitmap(transBitmap,left, top, right - left + 1, bottom -top + 1, null,false);
		hasSaved=true;
		
		Log.i("size","after croppedTrimmedImage size is width "+croppedTrimmedImage.getWidth()+ " height "+croppedTrimmedImage.getHeight()+
				" left "+left+" top "+top+" right "+right+" bottom "+bottom);
		//make a custom Dialog to display croppedTrimmedImage Bitmap
		final Dialog customDia= new Dialog(context);
		customDia.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		customDia.setContentView(R.layout.custom_dialog);
		
		final Button yes= (Button) customDia.findViewById(R.id.yes);
		final Button no= (Button) customDia.findViewById(R.id.no);
		
		TextView tv =(TextView) customDia.findViewById(R.id.alertText);
		tv.setText("Do you want to crop this image ?");
		
		ImageView CusDiaImageV= (ImageView) customDia.findViewById(R.id.customImage);
		CusDiaImageV.setImageBitmap(croppedTrimmedImage);
		
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((EditScreenActvity)context).setCroppedImagesBitmap(croppedTrimmedImage);
				customDia.dismiss();
				refreshImage(((EditScreenActvity)context).getImage());
				path=null;
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customDia.dismiss();
				refreshImage(((EditScreenActvity)context).getImage());
				path=null;
			
			}
		});
		customDia.show();
		 Log.i("tag ", "saveBitmap end ");
		// Dialog.show does not block, so the path is cleared at once, before either button is
		// pressed.
		path=null;
		}
		return hasSaved;
	}
}
