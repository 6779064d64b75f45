/*
 * Lets the user drag a thumb anywhere inside the view and unlocks when it is released against an
 * edge. The base class creates the thumb and routes its touches here. A down records the press
 * point, each move shifts the thumb's margins, and an up or cancel clears the drag flag and starts
 * the base class's smooth reset back to the centered start position.
 */
package com.telredex.app.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class FreeLockSliderView extends LockSliderView {
	private float mTouchStartX, mTouchStartY;
	private boolean mIsThumbDragging;
	
	
	public FreeLockSliderView(Context context) {
		this(context, null);
	}

	
	public FreeLockSliderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	public FreeLockSliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	@Override
	protected RelativeLayout.LayoutParams getThumbLayoutParam() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	
	@Override
	public int getThumbInitLeftMargin() {
		// Centers the thumb: a 300 px view with an 80 px thumb gives 110.
		return this.getWidth() / 2 - this.mThumbView.getWidth() / 2;
	}
	
	
	@Override
	public int getThumbInitTopMargin() {
		return this.getHeight() / 2 - this.mThumbView.getHeight() / 2;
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
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.mTouchStartX = x;
			this.mTouchStartY = y;
			vibrate(40);
			this.mIsThumbDragging = true;
			if(this.getOnThumbPressedListener() != null)
				this.getOnThumbPressedListener().onPressed(this.mThumbView, true);
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Events come from the thumb, so x and y are relative to the thumb itself. Because the
			// thumb follows the finger, the offset from the press point stays the new movement,
			// and mTouchStartX is never advanced.
			layoutParams.leftMargin += (int)(x - this.mTouchStartX);
			layoutParams.topMargin += (int)(y - this.mTouchStartY);
			
			// With a 300 px view and an 80 px thumb, these clamps keep leftMargin between 0 and
			// 220.
			if(layoutParams.leftMargin < 0)
				layoutParams.leftMargin = 0;
			
			if(layoutParams.leftMargin > this.getWidth() - this.mThumbView.getWidth())
				layoutParams.leftMargin = this.getWidth() - this.mThumbView.getWidth();
			
			if(layoutParams.topMargin < 0)
				layoutParams.topMargin = 0;
			
			if(layoutParams.topMargin > this.getHeight() - this.mThumbView.getHeight())
				layoutParams.topMargin = this.getHeight() - this.mThumbView.getHeight();
			
			this.mThumbView.setLayoutParams(layoutParams);
			break;
		
		case MotionEvent.ACTION_UP:
			this.mIsThumbDragging = false;
			if(this.getOnThumbPressedListener() != null)
				this.getOnThumbPressedListener().onPressed(this.mThumbView, false);
			
			// unlock when the thumb touches any edge of the view
			if(layoutParams.leftMargin == 0 || layoutParams.topMargin == 0 ||
				layoutParams.leftMargin + this.mThumbView.getWidth() >= this.getWidth() - 2 ||
				layoutParams.topMargin + this.mThumbView.getHeight() >= this.getHeight() - 2) {
				// The right and bottom tests allow 2 px of slack: with a 300 px view and an 80 px
				// thumb, any leftMargin of 218 or more counts.
				if(this.getOnSliderUnlockedListener() != null)
					this.getOnSliderUnlockedListener().onUnlocked();
			}

			// The thumb returns to the center whether or not the unlock fired.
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
		// Returning true only while dragging keeps move and up events coming after a down.
		return this.mIsThumbDragging;
	}
}
