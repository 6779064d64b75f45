/*
 * Stacks two image views centred in a relative layout: a background drawable shown at its own
 * size, with a 60% scaled copy of a foreground bitmap on top of it. Each setImage call replaces
 * both drawables and builds a new scaled copy.
 */
package com.telredex.app.lockscreen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BgInImageView extends RelativeLayout {

	private ImageView mBGImageView;					//背景图片
	private ImageView mImageView;					//图片
	
	public BgInImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BgInImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BgInImageView(Context context) {
		this(context, null);
	}
	
	/**
	 * Shows bkgDrawable as the background image and srcDrawable, shrunk by resize, centred over
	 * it. The two image views are made on the first call.
	 */
	public void setImage(Drawable bkgDrawable, Drawable srcDrawable) {
		// Only the background field is tested, but both views are created together, so they are
		// either both null or both set.
		if (mBGImageView == null) {
			mBGImageView = new ImageView(getContext());
			mImageView = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT);
			// The background child is added first, so the layout draws it beneath the foreground.
			addView(mBGImageView, params);
			// Each child needs its own params object, so a second one is built rather than reusing
			// the first.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT);
			addView(mImageView, params);
		}
		mBGImageView.setImageDrawable(bkgDrawable);
		mImageView.setImageDrawable(resize(srcDrawable, bkgDrawable));
	}
	
	
	/**
	 * Both arguments must be BitmapDrawable, or the casts throw ClassCastException.
	 */
	private Drawable resize(Drawable src,  Drawable bkg) {
		
		Bitmap srcBit = ((BitmapDrawable) src).getBitmap();		
		((BitmapDrawable) bkg).getBitmap(); 
		
		double w = srcBit.getWidth();
		double h = srcBit.getHeight();

		double rw = 0.6;
		double rh = 0.6;
				
		w = w*rw;
		h = h*rh;
		
		// Example: a 250x101 source becomes 150x60, because 60.6 is truncated; with filtering off,
		// pixels are not smoothed.
		Bitmap newBit =  Bitmap.createScaledBitmap(srcBit, (int)w, (int)h, false);
		
		return new BitmapDrawable(newBit);
	}
	

	
}
