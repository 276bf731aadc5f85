/*
 * Keeps one bitmap placed by a center point, a rotation angle in degrees and a scale factor, and
 * paints it onto a view canvas with those transforms. Touch handling goes through isTouch or
 * setPreXY to record the last pointer position, then positionX and positionY move the center by
 * each later pointer delta. The drag clamp uses the canvas size stored by the last onDraw, so
 * onDraw must run before dragging; until it does, both limits are 0 and a dragged center snaps to
 * 0.
 */
package com.pelvanex.cutpastefaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

public class Image {

	private float angle = 0;
	private float dx = 0;
	private float dy = 0;
	// scale factor
	float scalefactor = 1.0f;
	float prevScaleFactor = 1.0f;
	float centerX;
	float centerY;
	Bitmap image;
	float prevX = 0;
	float prevY = 0;
	private float width;
	private float height;
	Canvas canvas;
	// canvas width
	float canvasWidth;
	Context context;

	// canvas height
	float canvasHeight;

	public Image(Bitmap image, float centerX, float centerY, Context context) {
		this.image = image;
		this.centerX = centerX;
		this.centerY = centerY;
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.context = context;
	}

	/**
	 * Replaces the bitmap with a mutable ARGB_8888 copy, because a Canvas can only draw into a
	 * mutable bitmap; later drawing through the returned canvas changes the copy, not the original
	 * bitmap.
	 */
	Canvas getCanvas() {

		image = image.copy(Bitmap.Config.ARGB_8888, true);

		canvas = new Canvas(image);
		System.gc();
		return canvas;
	}

	// on draw
	void onDraw(Canvas canvas) {
		Log.i("can", "canvas ondraw of imgBmp " + this + " canvas " + canvas);
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();

		// save and restore keep this image's rotation and scale from carrying over to whatever is
		// drawn on the canvas afterwards.
		canvas.save();

		canvas.rotate(this.angle, this.centerX, this.centerY);

		canvas.scale(this.scalefactor, this.scalefactor, this.centerX,
				this.centerY);

		// Uses the unscaled bitmap size because the canvas scale above already works about the
		// center: center (200,150) with a 100x60 bitmap gives left 150 and top 120, and at scale 2
		// the bitmap then spans x 100 to 300.
		float left = (this.centerX - (image.getWidth() * 0.5f));
		float top = (this.centerY - (image.getHeight() * 0.5f));

		if (image != null) {

			canvas.drawBitmap(image, left, top, null);

		}

		Log.d("imgBmp", "(" + centerX + "," + centerY + ") ("
				+ left + " , " + top + ")("
				+ image.getWidth() + "," + image.getHeight() + ") " + this);

		canvas.restore();
	}

	// set the previous x and y
	void setPreXY(float preX, float preY) {
		this.prevX = preX;
		this.prevY = preY;

	}

	// check if event is on image
	public boolean isTouch(float x, float y) {

		double cos = Math.cos(-angle * Math.PI / 180);
		double sin = Math.sin(-angle * Math.PI / 180);
		double maxX = centerX - (image.getWidth() * scalefactor) / 2;
		double maxY = centerX + (image.getWidth() * scalefactor) / 2;
		double minX = centerY - (image.getHeight() * scalefactor) / 2;
		double minY = centerY + (image.getHeight() * scalefactor) / 2;
		// Rotates the touch point by -angle around the center, so it can be compared with the
		// unrotated, scaled box built above.
		double xr = centerX + (x - centerX) * cos - (y - centerY) * sin;
		double yr = centerY + (x - centerX) * sin + (y - centerY) * cos;

		if ((maxX <= xr && xr <= maxY && minX <= yr && yr <= minY)) {
			// On a hit, the touch becomes the starting point for the next positionX or positionY
			// delta.
			this.prevX = x;
			this.prevY = y;
			return true;
		} else
			return false;

	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	// set X position
	public void positionX(MotionEvent event) {
		float x = event.getX();
		// Example: prevX 100 and a pointer at 130 give dx -30, so a center of 200 moves to 230,
		// then is clamped to the range 0 to canvasWidth.
		this.dx = this.prevX - x;
		this.centerX = this.centerX - this.dx;
		this.centerX = (this.centerX >= 0 && this.centerX <= this.canvasWidth)
				? this.centerX
				: ((this.centerX <= 0) ? 0 : this.canvasWidth);

		this.prevX = x;
	}

	// get x displacement
	public float getDisplacementX() {
		return this.dx;

	}

	// set x displacement
	public void setDisplacementX(float dx) {
		this.dx = dx;
	}

	// get y displacement
	public float getDisplacementY() {
		return this.dy;

	}

	// set y displacement
	public void setDisplacementY(float dy) {
		this.dy = dy;
	}

	// set Y position
	public void positionY(MotionEvent event) {
		float y = event.getY();
		this.dy = this.prevY - y;
		this.centerY = this.centerY - this.dy;
		this.centerY = (this.centerY >= 0 && this.centerY <= this.canvasHeight)
				? this.centerY
				: ((this.centerY <= 0) ? 0 : this.canvasHeight);

		this.prevY = y;
	}

	// set angle
	public void setAngle(float angle) {
		// Adds the increment to the stored angle only when it lies within -20 to 20 degrees; a
		// step of 5 accumulates, while a jump of 25 is dropped.
		if (!(angle > 20 || angle < -20))

			this.angle = this.angle + angle;
	}

	// get Scale factor
	public float getScaleFactor() {
		return this.scalefactor;
	}

	// set scale Factor
	public void setScaleFactor(float sf) {
		Log.i("tag", "sf for imgBmp " + image + " " + sf);
		this.scalefactor = sf;
	}

	// set the center x
	public void setCenterX(float cx) {
		this.centerX = cx;
	}

	// set the center y
	public void setCenterY(float cy) {
		this.centerY = cy;
	}

	// set Width
	public void setWidth(float sf) {
		// Multiplies the stored width, so repeated calls compound; the bitmap and the scale factor
		// used for drawing stay unchanged.
		this.width *= sf;

	}

	// get width
	public float getWidth() {
		return width;
	}

	// set height
	public void setHeight(float sf) {
		this.height *= sf;
	}

	// get height
	public float getHeight() {
		return this.height;
	}

	// get center X
	public float getCenterX() {

		return this.centerX;
	}

	// get Center Y
	public float getCenterY() {

		return this.centerY;
	}

	// get Angle
	public float getAngle() {
		return angle;
	}

	// get top position
	int getTop() {
		// Edges come from the bitmap size times scalefactor and ignore rotation; the int cast
		// truncates, e.g. center 150, height 60 and scale 2 give 90.
		return (int) (centerY - (image.getHeight() * 0.5) * scalefactor);
	}

	// get bottom position
	int getBottom() {
		return (int) (centerY + (image.getHeight() * 0.5) * scalefactor);
	}

	// get left position
	int getleft() {
		return (int) (centerX - (image.getWidth() * 0.5) * scalefactor);
	}

	// get right position
	int getRight() {

		return (int) (centerX + (image.getWidth() * 0.5) * scalefactor);
	}

}
