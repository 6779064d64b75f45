/*
 * Implements a horizontal slide-to-unlock track. The thumb is vertically centered, rests at the
 * left end, and unlocks when released within 10 px of the right end. Touches reach onTouch from
 * the thumb, through the base class, and from the track itself. A down on the track first jumps
 * the thumb under the finger. A release short of the end, or a cancel, slides the thumb back to
 * margin 0.
 */
package com.telredex.app.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class HorizontalLockSliderView extends LockSliderView {
	private float mTouchStartX, mTouchStartY;
	private boolean mIsThumbDragging, mThumbAnimationStarted;
	
	
	public HorizontalLockSliderView(Context context) {
		this(context, null);
	}
	
	
	public HorizontalLockSliderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	public HorizontalLockSliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The track also listens, so touches beside the thumb can grab it.
		this.setOnTouchListener(this);
	}

	
	@Override
	protected LayoutParams getThumbLayoutParam() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		return params;
	}


	@Override
	public int getThumbInitLeftMargin() {
		
		return 0;
	}


	@Override
	public int getThumbInitTopMargin() {
		// Returns the current top margin, so a reset moves the thumb only horizontally.
		return ((LayoutParams)this.getThumbView().getLayoutParams()).topMargin;
	}


	@Override
	public int getReachableTargetCount() {
		return 0;
	}
	
	
	@Override
	public boolean isThumbDragging() {
		return this.mIsThumbDragging;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX(), y = event.getY();
		
		LayoutParams layoutParams = (LayoutParams)this.mThumbView.getLayoutParams();
		// Thumb coordinates move with the thumb; track coordinates stay fixed.
		boolean isThumbPressed = v.equals(this.mThumbView);
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			this.mTouchStartX = x;
			this.mTouchStartY = y;
			
			vibrate(40);

			// a touch on the track moves the thumb to the touched point
			if(!isThumbPressed) {
				// Here x is relative to the track. Wherever the thumb is, a tap at x = 200 with an
				// 80 px thumb gives margin 160, which centers the thumb under the finger.
				layoutParams.leftMargin = (int)(x - this.mThumbView.getWidth() / 2);
				
				if(layoutParams.leftMargin < 0)
					layoutParams.leftMargin = 0;
				
				if(layoutParams.leftMargin + this.mThumbView.getWidth() > this.getWidth())
					layoutParams.leftMargin = this.getWidth() - this.mThumbView.getWidth();
				
				this.mThumbView.setLayoutParams(layoutParams);
			}
			
			this.mIsThumbDragging = true;
			if(this.getOnThumbPressedListener() != null)
				this.getOnThumbPressedListener().onPressed(this.mThumbView, true);
			break;

		case MotionEvent.ACTION_MOVE:
			layoutParams.leftMargin += (int)(x - this.mTouchStartX);

			// Track coordinates do not follow the thumb, so for track events the start point
			// advances to x. For example, x values of 100, 130 and 135 add 30 and then 5.
			if(!isThumbPressed)
				this.mTouchStartX = x;
			
			if(layoutParams.leftMargin < 0)
				layoutParams.leftMargin = 0;

			if(layoutParams.leftMargin + this.mThumbView.getWidth() > this.getWidth())
				layoutParams.leftMargin = this.getWidth() - this.mThumbView.getWidth();
			
			// The flag is set while the thumb's right edge is within 10 px of the end and cleared
			// when the thumb moves back.
			final int deviation = 10;
			if(layoutParams.leftMargin + this.mThumbView.getWidth() >= this.getWidth() - deviation) {
				if(!this.mThumbAnimationStarted) {
					this.mThumbAnimationStarted = true;
				}
			} else {
				this.mThumbAnimationStarted = false;
			}
			
			this.mThumbView.setLayoutParams(layoutParams);
			break;
			
		case MotionEvent.ACTION_UP:
			this.mIsThumbDragging = false;
			if(this.getOnThumbPressedListener() != null)
				this.getOnThumbPressedListener().onPressed(this.mThumbView, false);

			// With a 300 px track and an 80 px thumb, a release at leftMargin 210 or more unlocks.
			if(layoutParams.leftMargin + this.mThumbView.getWidth() >= this.getWidth() - 10) {
				if(this.getOnSliderUnlockedListener() != null)
					this.getOnSliderUnlockedListener().onUnlocked();
                vibrate(20);
				// Returning here skips the reset and setPressed, so after an unlock the thumb
				// stays at the end, still marked pressed.
				return false;
			}

			
			resetThumbPosition(true);
			break;

		case MotionEvent.ACTION_CANCEL:
			this.mIsThumbDragging = false;
			if(this.getOnThumbPressedListener() != null)
				this.getOnThumbPressedListener().onPressed(this.mThumbView, false);
			resetThumbPosition(true);
			break;
		}
		
		this.mThumbView.setPressed(this.mIsThumbDragging);
		return this.mIsThumbDragging;
	}

	
}
