/*
 * Holds one cropped face bitmap placed on an Image, together with its centre (cX, cY), its scale
 * and its rotation angle in degrees, and handles the touch logic for moving, rotating, scaling and
 * deleting it. Each hit test rotates the touch point by minus the angle around the centre and then
 * compares it with an axis-aligned box. Dragging and rotating keep state between calls.
 * iscroppedImgTouch records fprevx/fprevy before positionXchange/positionYchange apply their
 * deltas, and isRotateButtonTouch seeds pre_angle before setAngle(x, y) adds each change. The
 * context is cast to EditorSecondScreen to trigger redraws, so it must be that activity.
 */
package com.pelvanex.cutpastefaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

@SuppressLint("FloatMath")
public class CapturedCroppedImg{

	float fprevx,fprevy;
	float faceHeight, faceWidth;
	float coordX,coordY,cX,cY;
	boolean isTouched;
	/**
	 * imgBmp is the bitmap to draw, and the body hit test switches it between normalImg and
	 * touchedImg.
	 */
	Bitmap imgBmp, normalImg, touchedImg, rotateBtn,cancelBtn;
	Context mContext;
	float angle=0.0f;
	private float faceScale = 1.0f;
	int stickerWidth,stickerHeight;
	/**
	 * The last pointer angle from rotationAngle, which lets each new pointer position be turned
	 * into a change of angle.
	 */
	float pre_angle;
	private Image imgObj ;
	private int index;
	double rotatedX,rotatedY;
	float xnew,ynew;
	float facey;
	public CapturedCroppedImg(Bitmap cropbit,Image image, Context context) {
		mContext=context;
		imgBmp=cropbit;
		normalImg=cropbit;
		stickerWidth =cropbit.getWidth();
		stickerHeight = cropbit.getHeight();
		imgObj = image;
		
		touchedImg= Bitmap.createScaledBitmap
		                    (cropbit, cropbit.getWidth(),cropbit.getHeight(), true);
		new Canvas(touchedImg);
		
		rotateBtn = BitmapFactory.decodeResource
				(context.getResources(), R.drawable.rotate);
		cancelBtn = BitmapFactory.decodeResource
				(context.getResources(), R.drawable.delet);
		
	}

	public Boolean iscroppedImgTouch(float x, float y) 
	{
		// Example: with the centre at (100, 100), a 40x60 face, scale 1 and angle 90, a touch at
		// (120, 100) maps to (100, 80). That point lies inside the box x 80..120, y 70..130, so
		// the touch counts as a hit.
		double angle1 = Math.toRadians(-angle);

		 double c = Math.cos(angle1);
		 double s = Math.sin(angle1);
		 
		 double cleft = cX - faceWidth * 0.5f*faceScale; 
		 double ctop = cY - faceHeight * 0.5f*faceScale; 
		 double fw = faceWidth*faceScale; 
		 double fh = faceHeight*faceScale;
		 double p2x = x;
		 double p2y = y;
		 double originx = cX - p2x;
		 double originy = cY - p2y;
		 // rotate the touch point back around the face centre
		 rotatedX = p2x + ( 0.0 - originx )*c + (-s)*( 0.0 - originy ) + originx;
		 rotatedY = p2y + (0.0 - originx)*s  + (0.0 - originy)*c + originy;
		 
		 
		 Log.d("facetouch", " x "+x+" y "+y+" cx "+cX+" cy " +cY +" originx "+originx+" originY "+originy+" angle "+angle+"newx "+rotatedX+ " newy "+rotatedY + " width "+faceWidth+" height "+faceHeight);
		 
		
		// A hit stores the touch as the drag origin and switches to the touched bitmap. A miss
		// restores the normal bitmap and redraws the editor view.
		if(rotatedX>=cleft && (cleft+fw)>=rotatedX && ctop<=rotatedY && (ctop+fh)>=rotatedY)
		{
			fprevx=x;
			fprevy=y;
			imgBmp=touchedImg;
			isTouched=true;
			return true;
		}
		else
		{
			imgBmp=normalImg;
			isTouched=false;
			((EditorSecondScreen)mContext).editorView.invalidate();
		}
		
		
		return false;
	}

	public boolean isRotateButtonTouch(float x, float y)  
	{
		 double c = Math.cos(-angle*Math.PI/180);
	     double s = Math.sin(-angle*Math.PI/180);
		 
		// The rotate button is centred on the bottom-right corner of the scaled sticker. This uses
		// the bitmap size rather than faceWidth/faceHeight, and the box is the size of the rotate
		// icon.
		double leftX = (cX + stickerWidth*faceScale*0.5)-rotateBtn.getWidth()*0.5f;
		double  rightX = (cX  + stickerWidth*faceScale*0.5) + rotateBtn.getWidth()*0.5f;
		double topY = (cY + stickerHeight*faceScale*0.5 )- rotateBtn.getHeight()*0.5f;
		double bottomY = (cY + stickerHeight*faceScale*0.5 )+  rotateBtn.getHeight()*0.5f;
		
		// The touch is shifted by the Image's left and top before it is rotated about the centre.
		float fx = x - imgObj.getleft();
		float fy = y - imgObj.getTop();
		
		 double rotatedX = cX + (fx - cX)*c - (fy - cY)*s;
		 double rotatedY = cY + (fx - cX)*s + (fy - cY)*c; 
		
		boolean status = leftX<= rotatedX && rotatedX<=rightX && topY<=rotatedY && rotatedY<=bottomY;
		if(status)
		{
			Log.i("touch", "rotate  true x "+rotatedX+" y "+rotatedY+" leftx "+leftX+" rightx "+rightX+" topy "+topY+" bottomy "+bottomY);
			// pre_angle is measured in screen coordinates: the centre is scaled by the Image's
			// scale factor and offset by its left and top.
			pre_angle = rotationAngle(cX*imgObj.getScaleFactor()+imgObj.getleft(), cY*imgObj.getScaleFactor()+imgObj.getTop(), x, y);
			Log.i("touch", "set rotate touch true"+pre_angle);
			return true;
			
		}
		else
		{
			 Log.i("touch", "rotate  false x "+rotatedX+" y "+rotatedY+" leftx "+leftX+" rightx "+rightX+" topy "+topY+" bottomy "+bottomY );
			 return false;
		}
		
		
	}
	
public boolean isCancelButtonTouch(float x, float y)  
{
	double c = Math.cos(-angle*Math.PI/180);
   double s = Math.sin(-angle*Math.PI/180);
	
	// The cancel button sits on the top-left corner. Here the centre and the sticker size are
	// multiplied by the Image's scale factor, but the icon's half-size is not.
	double leftX = (cX * imgObj.getScaleFactor() - stickerWidth*faceScale*0.5*imgObj.getScaleFactor())-cancelBtn.getWidth()*0.5f;
	double  rightX = (cX * imgObj.getScaleFactor() - stickerWidth*faceScale*0.5*imgObj.getScaleFactor()) + cancelBtn.getWidth()*0.5f;
	double topY = (cY * imgObj.getScaleFactor() - stickerHeight*faceScale*0.5*imgObj.getScaleFactor() )- cancelBtn.getHeight()*0.5f;
	double bottomY = (cY* imgObj.getScaleFactor()  - stickerHeight*faceScale*0.5*imgObj.getScaleFactor() )+  cancelBtn.getHeight()*0.5f;

	float fx = x - imgObj.getleft();
	float fy = y - imgObj.getTop();
	
	 double rotatedX = cX * imgObj.getScaleFactor() + (fx - cX * imgObj.getScaleFactor())*c - (fy - cY* imgObj.getScaleFactor())*s;
	 double rotatedY = cY * imgObj.getScaleFactor() + (fx - cX * imgObj.getScaleFactor())*s + (fy - cY* imgObj.getScaleFactor())*c; 
	
	boolean status = leftX<= rotatedX && rotatedX<=rightX && topY<=rotatedY && rotatedY<=bottomY;
	if(status)
	{
		Log.i("touch", "set cancel touch true");
		return true;
		
	}
	else
	{
		 Log.i("touch", "cancle  false x "+rotatedX+" y "+rotatedY+" leftx "+leftX+" rightx "+rightX+" topy "+topY+" bottomy "+bottomY );
		 
		 return false;
		
	}
	
	
}
	
	void setFaceScale(float faceScale) {
		this.faceScale = faceScale;
		
		
	}
	
	public float getFaceScale() {
		return faceScale;
	}
	
	
	public void setFaceHeight(float height) {
		this.faceHeight = height;
		
	}
	
	public void setFaceWidth(float width) {
		this.faceWidth = width;
		
	}
	
	public float getFaceWidth() {
		return faceWidth;
	}
	
	public float getFaceHeight() {
		return faceHeight;
	}
	/**
	 * Moves the centre by the finger's x movement since the last event and clamps it to the
	 * Image's width around centerX. For example, centerX 200 and width 300 give a range of
	 * 50..350, so a cX of 340 dragged 20 to the right becomes 350. fprevx is then updated, so the
	 * next event measures from this position.
	 */
	public void positionXchange(MotionEvent event) {
		
		float x =event.getX();
		coordX=fprevx-x;
		cX= cX-coordX;
		float leftX, rightX;
		leftX = imgObj.centerX-(imgObj.getWidth()*0.5f);
		rightX = imgObj.centerX + (imgObj.getWidth()*0.5f);
		
		if((cX < rightX) && (cX > leftX ))
		{
		
			cX = cX;
		} else  if(cX <= leftX){
			 
				cX= leftX; 
				
			}else {
				 
				cX= rightX; 
				
			}
		fprevx=x;
		
	}
	
	
	/**
	 * Works like positionXchange for the vertical axis, clamping to the Image's height around
	 * centerY.
	 */
	public void positionYchange(MotionEvent event)	
	{
		float y =event.getY();
		 coordY = fprevy-y;
		 cY=cY-coordY;
		float topY, bottomy ;
		topY = imgObj.centerY - (imgObj.getHeight()*0.5f);
		bottomy = imgObj.centerY + (imgObj.getHeight()*0.5f);
		
		if(( cY > topY ) && (cY < bottomy ))
		{
		
		cY = cY;
		}
		else 
		{
		 
			 if (cY <= topY)
			{ 
				cY= topY; 
				
			}
			else {
				 
				cY= bottomy; 
				
			}
		}
		
		fprevy=y;
	}
	
	public float getCoordX() {
		return coordX;
	}
	public float getCoordY() {
		return coordY;
	}
	
	public void setCoordX(float coordX) {
		this.coordX=coordX;
	}
	public void setCoordY(float coordY) {
		this.coordY=coordY;
	}
	
	public void setImage(Bitmap image)
	{
		this.imgBmp = image;
	}
	
	public Bitmap getImage()
	{
		return normalImg;
	}
	
	public Bitmap getTouchedImage()
	{
		return touchedImg;
	}
	
	public float getAngle()
	{
		return angle;
	}
	
	/**
	 * Adds the pointer's change of angle since the last call. atan2 wraps at ±180, so a step
	 * across that point shifts the angle by about 360 degrees, which is a full turn.
	 */
	public void setAngle(float x, float y)
	{
		
		float newAngle = rotationAngle( cX, cY, x, y);
		float da = (newAngle-pre_angle) ;
		pre_angle = newAngle;
		angle = (angle+da);
		
		Log.i("setangle", "angle "+angle+" da "+da);
		 ((EditorSecondScreen)mContext).editorView.invalidate();
	}
	
	/**
	 * Returns the angle in degrees, within -180..180, of the vector from the touch point to the
	 * centre.
	 */
	private float rotationAngle(float cx, float cy, float x, float y) 
	{
		
		double delta_x = (cx - x);
		double delta_y = (cy - y);
		double d = Math.atan2(delta_y, delta_x);
		
		return (float) Math.toDegrees(d);
	}
	/**
	 * Adds a ready-made change in degrees without updating pre_angle.
	 */
	public void setAngle(float da) 
	{
		angle = angle +da;
	}
	
	
	void setIndex(int index) {
		this.index  = index;
		
	}
	
	public int getIndex() {
		return index;
	}
	protected float getcX() {
		return cX;
	}

	protected void setcX(float cX) {
	
		this.cX = cX;
	}

	protected float getcY() {
		return cY;
	}

	protected void setcY(float cY) {
		this.cY = cY;
	}

	/**
	 * Half the diagonal of the unscaled face box; a 60x80 face gives sqrt(30*30 + 40*40) = 50.
	 */
	protected double getHypon() {
		
		float side1 = getFaceHeight()*0.5f;
		float side2 = getFaceWidth()*0.5f;
		double dis = Math.sqrt(Math.pow(side1, 2)+Math.pow(side2, 2));
		return dis;
	}

	protected  double getNewHypon(float x , float y ) {
		
		float side1 = (x - getcX());
		float side2 = (y - getcY());
		double dis = Math.sqrt(Math.pow(side1, 2)+Math.pow(side2, 2));
		
		return dis;
	}

	/**
	 * The scale is the touch's distance from the centre divided by the half-diagonal, so a touch
	 * 100 away from a 60x80 face gives 2.0. With zero width and height the division gives Infinity
	 * or NaN.
	 */
	protected float setScale(float x, float y)
	{
		faceScale=(float) (getNewHypon( x,  y)/getHypon());
		return faceScale;
	}
	
}
