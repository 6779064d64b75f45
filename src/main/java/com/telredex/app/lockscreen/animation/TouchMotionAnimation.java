/*
 * An image view that plays a looping frame animation while it is pressed and briefly grows on each
 * press. Frames come from setAnimationDrawable. onTouchEvent starts the frames and a scale on a
 * down event and stops the frames on up or cancel. Detaching from the window also stops them.
 */
package com.telredex.app.lockscreen.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

public class TouchMotionAnimation extends ImageView {

	private AnimationDrawable mAnim = null;
	private boolean mAttached = false;

	public TouchMotionAnimation(Context c) {
		super(c);
	}

	public TouchMotionAnimation(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	/**
	 * The AnimationDrawable is kept across calls, so frames add onto earlier ones; passing the
	 * same list twice plays each frame twice per loop.
	 */
	public void setAnimationDrawable(List<Drawable> list) {
		if( mAnim == null ) mAnim = new AnimationDrawable();
		for(Drawable frame : list) {
			mAnim.addFrame(frame, 200);
		}
		mAnim.setOneShot(false);
		setImageDrawable(mAnim);
	}
	

	private void scaleAnimation() {
		// Grows to 1.5 times from the top-left corner, the default pivot. It snaps back after 300
		// ms because fill-after is not set.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f);
		anim.setDuration(300);
		startAnimation(anim);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.d("tag","touch");
		switch ( ev.getAction() ) {
			case MotionEvent.ACTION_DOWN :
				if( mAnim != null ) mAnim.start();
				scaleAnimation();
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				if( mAnim != null ) mAnim.stop();
				break;
		}
		// Returning true for every event makes this view receive the up or cancel that follows a
		// down.
		return true;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAnim != null)  mAnim.stop();
		mAttached = false;
	}

	@Override
	protected void finalize() throws Throwable {
		clearAnimation();
		super.finalize();
	}
}
