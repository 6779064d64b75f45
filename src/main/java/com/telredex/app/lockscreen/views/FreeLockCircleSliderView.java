/*
 * Circular unlock slider: the thumb rests at the centre and is dragged within a circle around that
 * point. If it is released on the rim at a registered angle, that angle's listener fires;
 * otherwise the thumb is reset. Freeze angles only start the inherited thumb animation while the
 * thumb is on the rim.
 */
package com.telredex.app.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class FreeLockCircleSliderView extends LockSliderView {
 
	private HashMap<Integer, OnSliderUnlockedListener> mEventMap = new HashMap<Integer, OnSliderUnlockedListener>();
	private ArrayList<Integer> mFreezeDegreeList = new ArrayList<Integer>();
	private boolean mIsThumbDragging;
	private float mTouchStartX;
	private float mTouchStartY;
	private boolean mThumbAnimationStarted;
	
	public FreeLockCircleSliderView(Context context) {
		this(context, null);
	}
	
	public FreeLockCircleSliderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FreeLockCircleSliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Duplicates are kept; on the rim, a position within 5 degrees of any entry starts the
	 * animation.
	 */
	public void addFreezeDegree(int degree) {
		mFreezeDegreeList.add(degree);
	}
	
	@Override
	public int getThumbInitLeftMargin() {
		return this.getWidth()/2-mThumbView.getWidth()/2;
	}
	
	@Override
	public int getThumbInitTopMargin() {
		return this.getHeight()/2-mThumbView.getHeight()/2;
	}
	
	@Override
	protected LayoutParams getThumbLayoutParam() {
		return new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * One listener per angle: adding the same degree again replaces the earlier listener.
	 */
	public void addSliderEvent(int degree, OnSliderUnlockedListener listener) {
		mEventMap.put(degree, listener);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// These are the thumb's centred margins, the same values the init margin methods return,
		// so the circle's centre is the thumb's rest position.
		int centerX = this.getWidth()/2-mThumbView.getWidth()/2;
		int centerY = this.getHeight()/2-mThumbView.getHeight()/2;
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
				int moveX = (int)(x-mTouchStartX);
				int moveY = (int)(y-mTouchStartY);
				params.leftMargin += moveX;
				params.topMargin +=  moveY;
				
				float currentDistance = (float) Math.sqrt(Math.pow(params.leftMargin-centerX, 2.0f)+Math.pow(params.topMargin-centerY, 2.0f));
				// Clamping example: centred margins 190 and 350 give a radius of 190. An offset of
				// 300 to the right gives a ratio of about 1.58, so the offset is scaled back to
				// 190 and leftMargin becomes 380.
				float limitDistance = Math.min(centerX, centerY);
				if (limitDistance < currentDistance) { 
					float distRatio = currentDistance/limitDistance;
					try {
						params.leftMargin = (int) ((params.leftMargin - centerX)/distRatio) + centerX; 
						params.topMargin = (int) ((params.topMargin - centerY)/distRatio) + centerY;
					} catch (Exception e) {
					}
				}
				
				// The rim is a 5 px band inside the radius. Angles come from atan2 in screen
				// coordinates, where y grows downward, so 90 is straight below the centre and -90
				// straight above.
				if (currentDistance > limitDistance-5) {
					int degree = (int) (Math.atan2((params.topMargin-centerY), (params.leftMargin-centerX)) * 180.0f/ Math.PI) ;
					for (int freezeDeg : mFreezeDegreeList) {
						if (degree >= freezeDeg-5 && degree <= freezeDeg+5) {
							if (!mThumbAnimationStarted) {
								animateThumb();
								mThumbAnimationStarted = true;
							}
							break;
						}
					}
				} else {
					// Leaving the rim clears the flag, so the animation can run again on the next
					// rim contact.
					mThumbAnimationStarted = false;
				}
				
				mThumbView.setLayoutParams(params);
				break;
			case MotionEvent.ACTION_UP:
				mIsThumbDragging = false; 
				if (getOnThumbPressedListener() != null) getOnThumbPressedListener().onPressed(mThumbView, false);
				int degree = (int) (Math.atan2((params.topMargin-centerY), (params.leftMargin-centerX)) * 180.0f/ Math.PI) ;
				float currentDist = (float) Math.sqrt(Math.pow(params.leftMargin-centerX, 2.0f)+Math.pow(params.topMargin-centerY, 2.0f));
				
				// HashMap order is unspecified, so if two keys lie within 20 degrees of each
				// other, which one fires is not defined. A match returns at once, before the
				// reset, so the thumb stays where it was released.
				for (Integer key : mEventMap.keySet()) {
					if (currentDist >= Math.min(centerY, centerX)-5) {
						if (degree >= key-10 && degree <= key+10) {
							mEventMap.get(key).onUnlocked();
							vibrate(20);
							return false;
						}
					}
				}
				
				resetThumbPosition(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				mIsThumbDragging = false;
				if (getOnThumbPressedListener() != null) getOnThumbPressedListener().onPressed(mThumbView, false);
				resetThumbPosition(true);
				break;
		} 
		
		mThumbView.setPressed(mIsThumbDragging); 
		return mIsThumbDragging;
	}
 
	@Override
	public boolean isThumbDragging() {
		return mIsThumbDragging;
	}
	
	@Override
	public int getReachableTargetCount() {
		return 4;
	}
}
