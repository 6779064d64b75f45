/*
 * Corner unlock slider: the thumb starts in the corner set by the align mode and can be dragged
 * but is kept inside the view. On release it unlocks if it touches either of the two edges
 * opposite its starting corner. After release or cancel the thumb is always sent back to its
 * start, whether it unlocked or not.
 */
package com.telredex.app.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class FreeLockDirectionSliderView extends LockSliderView {

	/**
	 * Each constant names the thumb's starting corner. The fields are not final, and any mode
	 * other than 0, 1 or 2 behaves as DIRECT_LEFT_TOP.
	 */
	public static int DIRECT_RIGHT_BOTTOM = 0;
	public static int DIRECT_LEFT_BOTTOM = 1;
	public static int DIRECT_RIGHT_TOP = 2;
	public static int DIRECT_LEFT_TOP = 3;
	
	private int mAlignMode = DIRECT_RIGHT_BOTTOM;

	private boolean mIsThumbDragging;

	private float mTouchStartX;
 
	private float mTouchStartY;
	
	public FreeLockDirectionSliderView(Context context) {
		this(context, null);
	}
	
	public FreeLockDirectionSliderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FreeLockDirectionSliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Read by the init margin methods and on each release.
	 */
	public void setAlignType(int direction) {
		mAlignMode = direction;
	}
	
	@Override
	protected LayoutParams getThumbLayoutParam() {
		return new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		LayoutParams params = (LayoutParams) mThumbView.getLayoutParams();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchStartX = x;
				mTouchStartY = y;
				vibrate(40);
				mIsThumbDragging = true;
				if (getOnThumbPressedListener() != null) getOnThumbPressedListener().onPressed(mThumbView, true);
				break;
			case MotionEvent.ACTION_MOVE:
				// The shift is measured from the down position, which is not updated during the
				// move.
				int moveX = (int)(x-mTouchStartX);
				int moveY = (int)(y-mTouchStartY);
				params.leftMargin += moveX;
				params.topMargin +=  moveY;
				// Clamping keeps the thumb fully inside the view, which also lets the left and top
				// margins reach exactly 0 for the release test.
				if (params.leftMargin < 0) {
					params.leftMargin = 0;
				} 
				if (params.leftMargin > getWidth()-mThumbView.getWidth()) {
					params.leftMargin = getWidth()-mThumbView.getWidth();
				}
				if (params.topMargin < 0) {
					params.topMargin = 0;
				} 
				if (params.topMargin > getHeight()-mThumbView.getHeight()) {
					params.topMargin = getHeight()-mThumbView.getHeight();
				}
				mThumbView.setLayoutParams(params);
				break;
			case MotionEvent.ACTION_UP:
				mIsThumbDragging = false; 
				if (getOnThumbPressedListener() != null) getOnThumbPressedListener().onPressed(mThumbView, false);
				
				if (getOnSliderUnlockedListener() != null) { 
					// The left and top edges need an exact 0 margin, while the right and bottom
					// edges count within 2 px. Example: height 800, thumb 100 and topMargin 698
					// give 798 >= 798, a hit.
					if (mAlignMode == DIRECT_RIGHT_BOTTOM) {
						// Starting bottom-right, the far edges are left and top.
						if (params.leftMargin == 0 || params.topMargin == 0) {
							getOnSliderUnlockedListener().onUnlocked();
						}
					} else if (mAlignMode == DIRECT_RIGHT_TOP) {
							if (params.leftMargin == 0 || params.topMargin+mThumbView.getHeight() >= getHeight()-2) {
								getOnSliderUnlockedListener().onUnlocked();
							} 
					} else if (mAlignMode == DIRECT_LEFT_BOTTOM) {
							if (params.topMargin == 0 || params.leftMargin+mThumbView.getWidth() >= getWidth()-2)  {
								getOnSliderUnlockedListener().onUnlocked();
							} 
					} else {
						if (params.topMargin+mThumbView.getHeight() >= getHeight()-2 || params.leftMargin+mThumbView.getWidth() >= getWidth()-2) {
							getOnSliderUnlockedListener().onUnlocked();
						}
					}
				}
				// This runs after a successful unlock too, so the thumb always returns to its
				// corner.
				resetThumbPosition(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				mIsThumbDragging = false;
				if (getOnThumbPressedListener() != null) getOnThumbPressedListener().onPressed(mThumbView, false);
				resetThumbPosition(true);
				break;
		} 
		
		// Returns true from the down event through the moves, and false after up or cancel.
		mThumbView.setPressed(mIsThumbDragging); 
		return mIsThumbDragging;
	}
 
	@Override
	public int getThumbInitLeftMargin() {
		if (mAlignMode == DIRECT_RIGHT_BOTTOM) {
			return getWidth()-mThumbView.getWidth();
		} else if (mAlignMode == DIRECT_RIGHT_TOP) {
			return getWidth()-mThumbView.getWidth();
		} else if (mAlignMode == DIRECT_LEFT_BOTTOM) {
			return 0;
		} else {
			return 0;
		}
	}
	
	@Override
	public int getThumbInitTopMargin() {
		if (mAlignMode == DIRECT_RIGHT_BOTTOM) {
			return getHeight()-mThumbView.getHeight();
		} else if (mAlignMode == DIRECT_RIGHT_TOP) {
			return 0;
		} else if (mAlignMode == DIRECT_LEFT_BOTTOM) {
			return getHeight()-mThumbView.getHeight();
		} else {
			return 0;
		}
	}
	
	@Override
	public boolean isThumbDragging() {
		return mIsThumbDragging;
	}
	
	@Override
	public int getReachableTargetCount() {
		return 0;
	}
}
