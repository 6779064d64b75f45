/*
 * A relative layout that adds a randomly chosen drawable from a supplied list as a small child
 * image and sets it swinging sideways. setFallImages stores the list and starts a Timer. The
 * Timer's task sends a message to the Handler, which creates and animates the view. Detaching
 * stops the timer, and attaching again restarts it with the stored list.
 */
package com.telredex.app.lockscreen.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FallAnimationLayout extends RelativeLayout{

	private float mScale;
	private Context mContext;
	private ArrayList<View> mAllImageViews = new ArrayList<View>();
	private List<Drawable> mList = null;
	private boolean mImageDropped = false; 
	private Timer mTimer;
	
	public FallAnimationLayout(Context context) {
		this(context,null);
	}

	public FallAnimationLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FallAnimationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public class ImageHolder {
		ImageView imageView;
		int fromX, fromY;
	}
	
	/**
	 * A Timer runs its tasks on a background thread; this Handler is bound to the thread that
	 * built the layout, so adding views happens there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if( mList == null ) return;
			ImageHolder holder = new ImageHolder();
			
			Random rand = new Random();
			// The list must not be empty, because nextInt(0) throws; a list of three gives an
			// index of 0, 1 or 2.
			int index = rand.nextInt(mList.size());
			
			Log.d("tag", "ids = " + index + "width =" + getWidth());
			holder.imageView = new ImageView(mContext);
			holder.imageView.setImageDrawable(mList.get(index));
			// The width and height here are pixels, so the image is 30 by 30 regardless of screen
			// density.
			addView(holder.imageView,30,30);
			
			startAnimation(holder);
		}
	};
	
	public void setFallImages(List<Drawable> list) {
		mList = list;
		// Each call replaces the Timer of the call before; it fires at once and then every 5000 ms
		// until the layout leaves the window.
		if (mTimer != null) mTimer.cancel();
		mTimer = new Timer();
		mTimer.schedule(new DropImageTask(), 0,5000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes only if a list was set before; onDetachedFromWindow nulls mTimer, so this is
		// what brings the timer back.
		if (mTimer == null && mList != null) setFallImages(mList);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTimer != null) mTimer.cancel();
		mTimer = null;
	}
	
	public void startAnimation(ImageHolder holder) {
		Log.d("tag", "start animation");
		// Moves 150 px right and back, 400 ms per pass. 100 repeats give 101 passes, about 40
		// seconds, and the view then stays in place.
		TranslateAnimation anim = new TranslateAnimation(0, 150, 0, 0);
		anim.setDuration(400);
		anim.setRepeatCount(100);
		anim.setRepeatMode(Animation.REVERSE);
		holder.imageView.startAnimation(anim);
	}
	
	private class DropImageTask extends TimerTask {
		@Override 
		public void run() {
			Log.d("tag","handler");
			// mImageDropped is never cleared, so only the first timer run sends a message.
			if( mImageDropped == false ) {
				mImageDropped = true;
				mHandler.sendEmptyMessage(0);
			}
		}
	}
}
