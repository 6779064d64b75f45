/*
 * An image view that slides back and forth between two points with a TranslateAnimation and tells
 * a listener each time it reaches the far point. setAnimationType builds and starts the animation.
 * The listener callbacks then vary its speed on each pass and restart it when its repeats run out.
 * The restart only happens while the view is attached to a window, which the attach and detach
 * callbacks track in mAttached.
 */
package com.telredex.app.lockscreen.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.Random;

public class BounceAnimationImageView extends ImageView implements Animation.AnimationListener{

	public static final int LEFTTORIGHT = 0;
	public static final int RIGHTTOLEFT = 1;
	public static final int BOTTOMTOTOP = 2;
	public static final int TOPTOBOTTOM = 3;
	
	private boolean mAttached = false;
	private TranslateAnimation mAnim = null;
	private boolean mBounce = false;
	public int mAnimationType = 0;
	
	public interface OnBounceListener{
		public void onBounced(int type);
	}
	private OnBounceListener mBounceListener;
	
	public BounceAnimationImageView(Context context) {
		this(context,null);
	}
	public BounceAnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnBounceListener(OnBounceListener l){
		mBounceListener = l;
	}

 	public int getType() {
 		return mAnimationType;
 	}
 	
	/**
	 * The coordinates are pixel offsets from the view's own position. Calling this again replaces
	 * the running animation and restarts the bounce count from zero.
	 */
	public void setAnimationType(int type, int valueFromX, int valueFromY, int valueToX, int valueToY) {
		mAnimationType = type;
		mBounce = false;
		mAnim = new TranslateAnimation(valueFromX, valueToX,valueFromY, valueToY);	
		Random rand = new Random();
		int random = rand.nextInt(200);
		// nextInt(200) gives 0 to 199, so each pass lasts 700 to 899 ms.
		mAnim.setDuration(700 + random);
		mAnim.setRepeatMode(Animation.REVERSE);
		// With REVERSE, 11 repeats make 12 passes, which is six out-and-back cycles before
		// onAnimationEnd starts a fresh run.
		mAnim.setRepeatCount(11);
		mAnim.setAnimationListener(this);
		startAnimation(mAnim);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		// A view put back on the window starts its bounce again.
		if( mAnim != null ) startAnimation(mAnim);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cleared before the cancel, whose onAnimationEnd must not restart the animation.
		mAttached = false;
		if( mAnim != null ){
			mAnim.cancel();
		}
		
		mBounce = false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		clearAnimation();
		super.finalize();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if( !mAttached ) return;
		// Resetting to false keeps the bounce count in step with the new run, which again begins
		// at the start point.
		mBounce = false;
		mAnim.reset();
		startAnimation(mAnim);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		Random rand = new Random();
		int random = rand.nextInt(200);
		mAnim.setDuration(700 + random);
		// mBounce starts false, so repeats 1, 3, 5 and so on set it true. Those are the moments
		// the view reaches the end point and turns back, so the listener fires once per cycle.
		mBounce = !mBounce;
		if( mBounce ) {
			if( mBounceListener != null ) mBounceListener.onBounced(mAnimationType);
		}
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
