package com.pelvanex.cutpastefaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width at a given aspect ratio (width / height).
 */
public class CustomImageView extends ImageView {

	private float aspectRatio;

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatio(float ar) {
		aspectRatio = ar;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, (int) (width / aspectRatio));
		}
	}
}
