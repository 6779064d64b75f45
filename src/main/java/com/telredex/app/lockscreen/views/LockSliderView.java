/*
 * Provides the shared base for lock-screen sliders: a RelativeLayout that owns an ImageView thumb,
 * the unlock and thumb-pressed listeners, vibration, drawable helpers and the thumb's return
 * motion. The main constructor adds the thumb with the subclass's layout params and makes this
 * view its touch listener. Subclasses implement onTouch and call the listener getters and
 * resetThumbPosition from it. A smooth reset runs on a Handler that reposts itself every
 * millisecond. It moves the thumb toward the margins from getThumbInitLeftMargin and
 * getThumbInitTopMargin and stops early once isThumbDragging returns true.
 */
package com.telredex.app.lockscreen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telredex.app.lockscreen.Pref;
import com.telredex.app.lockscreen.ResUtil;

public abstract class LockSliderView extends RelativeLayout implements View.OnTouchListener {
	private Context mContext;
	protected ImageView mThumbView;
	private OnSliderUnlockedListener mUnlockListener;
	private OnThumbPressedListener mThumbPressedListener;
	/**
	 * mRestoringStepX and mRestoringStepY hold the per-message step of a running reset; -1 means
	 * it has not been computed yet.
	 */
	private int mThumbResetSpeed, mRestoringStepX = -1, mRestoringStepY = -1;
	private Vibrator mVibrator;
	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.0f;
	
	
	public LockSliderView(Context context) {
		this(context, null);
	}
	
	
	public LockSliderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	
	public LockSliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.mContext = context;
		this.mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		
		this.mThumbView = new ImageView(context);
		this.mThumbView.setClickable(true);
		this.mThumbView.setOnTouchListener(this);
		// getThumbLayoutParam is called from this constructor, before subclass fields are
		// initialized, so overrides must not rely on them.
		this.addView(this.mThumbView, getThumbLayoutParam());
		// With a speed of 8, a smooth reset covers the distance in about eight steps.
		this.setThumbSmoothResetSpeed(8);
	}
    
	// variant that does not create the thumb view
	public LockSliderView(Context context, AttributeSet attrs, int defStyle,boolean noThumb) {
		// This constructor leaves mThumbView null, so thumb methods must not be called on a view
		// built this way.
		super(context, attrs, defStyle);
		
		
		this.mContext = context;
		this.mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		this.setThumbSmoothResetSpeed(8);
		
	}

	
	public ImageView getThumbView() {
		return this.mThumbView;
	}
	
	
	public void setThumbDrawable(Drawable unpressed, Drawable pressed) {
		// The pressed drawable fills both of the last two selector slots.
		this.mThumbView.setImageDrawable(ResUtil.createDrawableSelector(unpressed, pressed, pressed));
	}
	
	public void setThumbDrawable(Drawable unpressed, Drawable pressed,Boolean uSet) {
		this.mThumbView.setImageDrawable(ResUtil.createDrawableSelector(unpressed, pressed, pressed));
	}
	
	
	public void setThumbDrawableSum(Drawable unpressed, Drawable pressed) {
	
		// Both drawables must be BitmapDrawable instances, since sumBitmap casts them.
		Drawable sum=sumBitmap(unpressed, pressed);
	
		sum.setCallback(null);
		
		this.mThumbView.setImageDrawable(sum);
	
	}
	
	
	

	// draws b over the lower right part of a
	@SuppressWarnings({ "unused", "deprecation" })
    private Drawable sumBitmap(Drawable a, Drawable b){
	
		Bitmap aBitmap=((BitmapDrawable) a).getBitmap();
	   	
		Bitmap bBitmap=((BitmapDrawable) b).getBitmap();
	   	
		double scaleImg = 0.7;
		// Example: for a canvas 100 px wide, (int)(100 × 0.7) = 70, so the padding is 100 − 70 =
		// 30 and b starts at 30,30.
		int paddingLeft   = (int) (pxToDip(aBitmap.getWidth()) * scaleImg);
		int paddingTop    = (int) (pxToDip(aBitmap.getHeight()) * scaleImg);

		paddingLeft = pxToDip(aBitmap.getWidth()) - paddingLeft;
		paddingTop = pxToDip(aBitmap.getHeight()) - paddingTop;

		// The canvas gets a's size converted by pxToDip and a's bitmap config, and a is stretched
		// to fill it.
		Bitmap nBitmap = Bitmap.createBitmap(pxToDip(aBitmap.getWidth()), 
				                             pxToDip(aBitmap.getHeight()), 
				                             aBitmap.getConfig());
			
		Canvas canvas = new Canvas(nBitmap);
			
		Rect rectSrc = new Rect();
		Rect rectDsc = new Rect();
		
		rectSrc.left   = 0;
		rectSrc.top    = 0;
		rectSrc.right  = aBitmap.getWidth();
		rectSrc.bottom = aBitmap.getHeight();
			
		rectDsc.left   = 0;
		rectDsc.top    = 0;
		rectDsc.right  = pxToDip(aBitmap.getWidth());
		rectDsc.bottom = pxToDip(aBitmap.getHeight());
		
		canvas.drawBitmap(aBitmap, rectSrc, rectDsc, null);
		
		rectDsc.left   = paddingLeft;
		rectDsc.top    = paddingTop;
		
		// rectDsc keeps its right and bottom, so only its top left corner moves and b is scaled
		// into the remaining area.
		canvas.drawBitmap(bBitmap, rectSrc, rectDsc, null);
	
		
		return new BitmapDrawable(nBitmap);
}
	
	
	
	
	
	
	public int pxToDip(int px) {
		 final float scale = this.getContext().getResources().getDisplayMetrics().density;
		 // Multiplies px by the screen density, divides by the factor from getdensity, and
		 // truncates: density 1.5 with factor 1.0 turns 100 into 150.
		 return (int) ((px/this.getdensity())*scale);
	} 

	
	public float getdensity(){
		
	
		float densityScale = DEFAULT_HDIP_DENSITY_SCALE;
		
		// Only low and medium dpi get a factor other than 1.0. 320 dpi (xhigh) is listed but
		// also maps to the default.
		switch (this.getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			densityScale = 1.5f; break;
		case DisplayMetrics.DENSITY_MEDIUM:
			densityScale = 1.4f; break;
		case DisplayMetrics.DENSITY_HIGH:
			densityScale = DEFAULT_HDIP_DENSITY_SCALE; break;
		case DisplayMetrics.DENSITY_XHIGH:
			densityScale = DEFAULT_HDIP_DENSITY_SCALE; break;
	
		default :
			densityScale = DEFAULT_HDIP_DENSITY_SCALE ;
			}
		
		return densityScale;
		
	} 
	
		
	public int pixelFromDP(int dp) {
	    // Converts dp to pixels with the display density and truncates; at density 2.0, 10 dp
	    // gives 20.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
	            this.mContext.getResources().getDisplayMetrics());
	}
	
	
	public void setOnSliderUnlockedListener(OnSliderUnlockedListener listener) {
		this.mUnlockListener = listener;
	}
	
	
	public OnSliderUnlockedListener getOnSliderUnlockedListener () {
		return this.mUnlockListener;
	}
	
	
	public void setOnThumbPressedListener(OnThumbPressedListener listener) {
		this.mThumbPressedListener = listener;
	}
	
	
	public OnThumbPressedListener getOnThumbPressedListener() {
		return this.mThumbPressedListener;
	}
	
	
	public void vibrate(long duration) {
		// The stored preference is cast to Boolean and unboxed, so it must be a non-null Boolean
		// or this line throws.
		if(!(Boolean)Pref.load(this.mContext, "vibrator")) return;
		
		this.mVibrator.vibrate(duration);
	}
	
	
	protected void animateThumb() {
		// Shrinks the thumb to 90% about its center. A repeat count of 2 in reverse mode plays
		// three 20 ms passes that alternate direction.
		Animation animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
												 Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(2);
		animation.setDuration(20);
		this.mThumbView.startAnimation(animation);
	}
	
	
	public void setThumbSmoothResetSpeed(int speed) {
		this.mThumbResetSpeed = speed;
	}
	
	
	public void resetThumbPosition(boolean smooth) {
		if(smooth) {
			// The handler below computes its steps on the first message and reposts itself until
			// the thumb is in place.
			this.mRestoreThumbHandler.sendEmptyMessage(0);
		} else {
			// Posting to the thumb's queue runs the jump after the current event handling, not
			// inside this call.
			this.mThumbView.post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mThumbView.getLayoutParams();
					layoutParams.leftMargin = getThumbInitLeftMargin();
					layoutParams.topMargin = getThumbInitTopMargin();
					mThumbView.setLayoutParams(layoutParams);
				}
			});
		}
	}
	
	
	// moves the thumb back to its initial position step by step
	private Handler mRestoreThumbHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mThumbView.getLayoutParams();
			
			int initLeft = getThumbInitLeftMargin();
			int initTop = getThumbInitTopMargin();

			// The step is the distance divided by mThumbResetSpeed, so the speed must not be zero.
			// Example: from leftMargin 220 to 0 at speed 8, the step is 27. The margin goes 193,
			// 166 and on down to 31, and the eighth step lands at 4. That is within one step, so
			// it snaps to 0.
			if(mRestoringStepX == -1) {
				mRestoringStepX = (layoutParams.leftMargin - initLeft) / mThumbResetSpeed;
				// step at least one pixel while the thumb is not yet in place
				if(mRestoringStepX == 0)
					mRestoringStepX = Integer.signum(layoutParams.leftMargin - initLeft);
			}
			
			if(mRestoringStepY == -1) {
				mRestoringStepY = (layoutParams.topMargin - initTop) / mThumbResetSpeed;
				if(mRestoringStepY == 0)
					mRestoringStepY = Integer.signum(layoutParams.topMargin - initTop);
			}
			
			layoutParams.leftMargin -= mRestoringStepX;
			// Snapping once the gap is no larger than one step keeps the thumb from passing its
			// target.
			if(Math.abs(initLeft - layoutParams.leftMargin) <= Math.abs(mRestoringStepX)) {
				layoutParams.leftMargin = initLeft;
			}
			
			layoutParams.topMargin -= mRestoringStepY;
			if(Math.abs(initTop - layoutParams.topMargin) <= Math.abs(mRestoringStepY)) {
				layoutParams.topMargin = initTop;
			}
			
			mThumbView.setLayoutParams(layoutParams);
			
			// A new drag cancels the reset: the steps are cleared and no message follows, so the
			// thumb stays where the finger holds it.
			if(isThumbDragging()) {
				mRestoringStepX = -1;
				mRestoringStepY = -1;
			} else {
				if(layoutParams.leftMargin == initLeft && layoutParams.topMargin == initTop) {
					mRestoringStepX = -1;
					mRestoringStepY = -1;
				} else {
					// Repost after 1 ms until both margins reach their targets, then clear the
					// steps for the next reset.
					mRestoreThumbHandler.sendEmptyMessageDelayed(0, 1);
				}
			}
		}
	};
	
	
	public static interface OnThumbPressedListener {
		void onPressed(View thumbView, boolean pressed);
	}
	
	
	public static interface OnSliderUnlockedListener {
		void onUnlocked();
	}
	
	
	protected abstract LayoutParams getThumbLayoutParam();
	public abstract int getThumbInitLeftMargin();
	public abstract int getThumbInitTopMargin();
	public abstract int getReachableTargetCount();
	public abstract boolean isThumbDragging();
	@Override public abstract boolean onTouch(View v, MotionEvent event);
	
}
