/*
 * An ImageView subclass whose two constructors only delegate to ImageView, so it behaves as a
 * plain ImageView whether built from code or from XML.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PicShadowImageView extends ImageView {
	private Paint mPaint;
	private Bitmap mBmp ;

	
	private int height;
	private int addHeight;

	public PicShadowImageView(Context context) {
		super(context);
	}

	public PicShadowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
