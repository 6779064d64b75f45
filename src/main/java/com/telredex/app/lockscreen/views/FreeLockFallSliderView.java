/*
 * Bouncing-ball lock animation: a motion-animated thumb and three bounce images sit centred in the
 * view, and three balls are given paths around the thumb; each ball fades its matching image when
 * it bounces. Touch input is ignored, and the inherited thumb reset and animation do nothing. A
 * global layout listener recentres the images after every layout and sets up the ball paths on the
 * first one only. So setMotionImage and setBounceBallImage must be called before that first
 * layout, and the three image setters before any bounce.
 */
package com.telredex.app.lockscreen.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telredex.app.lockscreen.animation.BounceAnimationImageView;
import com.telredex.app.lockscreen.animation.TouchMotionAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FreeLockFallSliderView extends LockSliderView {

	private HashMap<Integer, OnSliderUnlockedListener> mEventMap;
	private ArrayList<Integer> mFreezeDegreeList;
	private boolean mIsThumbDragging;
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * The image faded when the left ball (index 0) bounces; rightBounceImageView is the one for
	 * the right ball (index 1).
	 */
	private ImageView leftBounceImageView;
	private ImageView rightBounceImageView;
	/**
	 * The image faded when the top ball (index 2) bounces.
	 */
	private ImageView centerBounceImageView;
	private BounceAnimationImageView mBounceImage[];
	private boolean mThumbAnimationStarted;
	private TouchMotionAnimation mThumbImage;
	/**
	 * Set by the first global layout, so the ball paths are configured only once.
	 */
	private boolean mReset = false;
	private Context mContext;
	 
	public FreeLockFallSliderView(Context context) {
		this(context, null);
	}

	public FreeLockFallSliderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FreeLockFallSliderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle, false);
		mContext = context;
		
		// The listener is never removed, so resetPosition runs after every layout pass of this
		// view's tree.
		ViewTreeObserver vto = getViewTreeObserver();
		if (vto.isAlive()) {
			ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					resetPosition();

					if(!mReset)
					{
						mReset = true;
						setBounceAnimation();
					}
				}
			};
			vto.addOnGlobalLayoutListener(listener);
		}
	}
	
	public void setMotionImage(List<Drawable> aniDrawableList) 
	{
		// Each call adds another view; the field keeps only the newest.
		mThumbImage = new TouchMotionAnimation(mContext);
		mThumbImage.setAnimationDrawable(aniDrawableList);
		
		LayoutParams params = getThumbLayoutParam();
		
		// The 150 px left margin is only a starting value; resetPosition recentres the thumb on
		// the next layout.
		params.leftMargin = 150;
		params.topMargin = 0;
		
		addView(mThumbImage, params);
	}
	
	public void setLeftBounceImage(Drawable drawable) 
	{
		leftBounceImageView = new ImageView(mContext);
		// The view is added invisible, and nothing in this class makes it visible; onBounced only
		// attaches a fade to it.
		leftBounceImageView.setVisibility(View.INVISIBLE);
		leftBounceImageView.setImageDrawable(drawable);
		
		// Each bounce image gets its own params and starts at margin 0 until resetPosition centres
		// it.
		LayoutParams params = getThumbLayoutParam();
		addView(leftBounceImageView, params);
	}
	
	public void setRightBounceImage(Drawable drawable) 
	{
		rightBounceImageView = new ImageView(mContext);
		rightBounceImageView.setImageDrawable(drawable);
		rightBounceImageView.setVisibility(View.INVISIBLE);
		
		LayoutParams params = getThumbLayoutParam();
		addView(rightBounceImageView, params);
	}
	
	public void setCenterBounceImage(Drawable drawable) 
	{
		centerBounceImageView = new ImageView(mContext);
		centerBounceImageView.setImageDrawable(drawable);
		centerBounceImageView.setVisibility(View.INVISIBLE);
		
		LayoutParams params = getThumbLayoutParam();
		addView(centerBounceImageView, params);
	}
	
	public void setBounceBallImage(Drawable drawable) 
	{
		Log.d("tag", "getWidt " + this.getWidth());
		mBounceImage = new BounceAnimationImageView[3];
		
		// There are exactly three balls: index 0 left, 1 right, 2 top, matching the animation
		// types and onBounced numbers below.
		for(int i = 0 ; i < 3 ; i++)
		{
			mBounceImage[i] = new BounceAnimationImageView(mContext);
		 	mBounceImage[i].setImageDrawable(drawable);
				
			LayoutParams params = getThumbLayoutParam();
			// resetPosition does not move the balls; they are placed only through
			// setAnimationType.
			addView(mBounceImage[i], params);
		}
	}
	
	@Override
	protected LayoutParams getThumbLayoutParam() {
		return new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getThumbInitLeftMargin() {
		return 0;
	}

	@Override
	public int getThumbInitTopMargin() {
		return 0;
	}

	@Override
	protected void animateThumb() {
		
	}
	
	@Override
	public boolean isThumbDragging() {
		return mIsThumbDragging;
	}

	/**
	 * Returns false, so this view never consumes a touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public int getReachableTargetCount() {
		return 0;
	}
	 
	@Override
	public void resetThumbPosition(boolean lock) {
	}
	 
	public void resetPosition()
	{
		// The view size is read once, at call time. Posting defers each margin change until the
		// image's queue runs it, so each image's own width and height are read then. Example: a
		// 480x800 view and a 100x100 image give margins 190 and 350.
		final int width = getWidth();
		final int height = getHeight();
		
		// Each block is skipped if its setter was never called.
		if(mThumbImage != null)
		{
				mThumbImage.post( new Runnable(){
				
					public void run() {
				
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mThumbImage.getLayoutParams();
				
						params.leftMargin = (width/2) - (mThumbImage.getWidth()/2);
						params.topMargin  = (height/2) - (mThumbImage.getHeight()/2);
				
						mThumbImage.setLayoutParams(params);
					}});
		}
		
		if(leftBounceImageView != null)
		{
				leftBounceImageView.post( new Runnable(){
				
					public void run() {
				
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)leftBounceImageView.getLayoutParams();
						
						params.leftMargin = (width/2) - (leftBounceImageView.getWidth()/2);
						params.topMargin  = (height/2) - (leftBounceImageView.getHeight()/2);
						
						leftBounceImageView.setLayoutParams(params);
					}});
		}
		
		if(rightBounceImageView != null)
		{
				rightBounceImageView.post( new Runnable(){
				
					public void run() {
				
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rightBounceImageView.getLayoutParams();
						
						params.leftMargin = (width/2) - (rightBounceImageView.getWidth()/2);
						params.topMargin  = (height/2) - (rightBounceImageView.getHeight()/2);
						
						rightBounceImageView.setLayoutParams(params);
					}});
		}
				
		if(centerBounceImageView != null)
		{
				centerBounceImageView.post( new Runnable(){
				
					public void run() {
				
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)centerBounceImageView.getLayoutParams();
						
						params.leftMargin = (width/2) - (centerBounceImageView.getWidth()/2);
						params.topMargin  = (height/2) - (centerBounceImageView.getHeight()/2);
						
						centerBounceImageView.setLayoutParams(params);
					}});
		}
	}
	
	 
	
	public void setBounceAnimation()
	{
		// The ball's half-width also offsets the y values, so the ball is treated as square.
		int centerX = getWidth() /2;
		int centerY = getHeight() / 2;
		
		// This reads the first ball's width, which is 0 until that ball has been measured; the
		// method runs from the first global layout.
		int bounceBallHalfWidth = mBounceImage[0].getWidth() / 2;
		
		// These values place a ball centred on the thumb's left edge, right edge and top edge.
		int leftCircleControlX = (getWidth()/2) -(mThumbImage.getWidth() / 2) - (bounceBallHalfWidth);
		int rightCircleControlX = (getWidth()/2) +(mThumbImage.getWidth() / 2) - (bounceBallHalfWidth);
		int topCircleControlY = (getHeight()/2) -(mThumbImage.getHeight() / 2) - (bounceBallHalfWidth);
		
		int topControlX = 0;
		
		// The smaller of the horizontal and vertical room is taken so all three paths share one
		// reach. For a 480x800 view, a 100x100 thumb and a 40 px ball: left 170, right 270, top
		// 330, reach 170, leftDestX 119, topControlY 51.
		int reach = (leftCircleControlX > topCircleControlY) ? topCircleControlY : leftCircleControlX;
		
		int leftDestX = (int) (reach  * 0.7);
		int rightDestX = leftDestX;
		
		int leftControlX = 0;
		int topControlY = (int) (reach  * 0.3);
		
		// With the example numbers above, the coordinate pairs passed are: left (51, 380) and
		// (170, 380), right (361, 380) and (270, 380), top (220, 51) and (220, 330). The first
		// argument is the ball index, which comes back as num in onBounced.
		for(int i = 0 ; i< 3 ; i++)
		{
			if(i == 0)
			{			
				// left
				mBounceImage[i].setAnimationType(i, topControlY + leftControlX, centerY - (bounceBallHalfWidth), leftCircleControlX, centerY - (bounceBallHalfWidth));
			}	
			else if(i == 1)
			{
				// right
				mBounceImage[i].setAnimationType(i,getWidth() - rightDestX, centerY - (bounceBallHalfWidth)  ,rightCircleControlX, centerY - (bounceBallHalfWidth));
			}
			else if(i == 2)
			{
				// top
				mBounceImage[i].setAnimationType(i, topControlX + centerX - (bounceBallHalfWidth) , topControlY, centerX - (bounceBallHalfWidth) , topCircleControlY);
			}
		
			// Each ball gets its own listener, but all share this body and pick the image by num.
			mBounceImage[i].setOnBounceListener(new BounceAnimationImageView.OnBounceListener() {
				
				@Override
				public void onBounced(int num) {
					
					// A 300 ms fade from fully opaque to fully transparent.
					AlphaAnimation ani = new AlphaAnimation(1.0f, 0.0f);
					ani.setDuration(300);
					if(num == 0)
					{
						leftBounceImageView.setAnimation(ani);
					}
					else if(num == 1)
					{
						rightBounceImageView.setAnimation(ani);
					}
					else if(num == 2)
					{
						centerBounceImageView.setAnimation(ani);
					}
					
				}
			}); 
		}
	}	
	
}
