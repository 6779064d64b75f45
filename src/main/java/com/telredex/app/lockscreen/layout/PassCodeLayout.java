package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telredex.app.lockscreen.ThemeManager;

/**
 * Base of the passcode screens that LockScreenService lays over the fading lock view. It shows the
 * current theme's background ("bg2" for the sample themes, as their lock layouts do) and tells its
 * listener once the right code is entered.
 */
public class PassCodeLayout extends FrameLayout {
	public interface OnUnlockPasswordListener {
		void onUnlockPassword();
	}

	private OnUnlockPasswordListener mUnlockPasswordListener;

	public PassCodeLayout(Context context, AttributeSet attrs, boolean sampleMode) {
		super(context, attrs);
		ThemeManager tManager = ThemeManager.getInstance(context.getApplicationContext());
		setBackgroundDrawable(tManager.getDrawable(sampleMode ? "bg2" : "bg", false));
	}

	public void setOnUnlockPasswordListener(OnUnlockPasswordListener listener) {
		mUnlockPasswordListener = listener;
	}

	protected void unlockPassword() {
		if (mUnlockPasswordListener != null)
			mUnlockPasswordListener.onUnlockPassword();
	}

	/**
	 * Takes the view out of whatever parent holds it; the service calls it when the view is not
	 * attached to the window manager.
	 */
	public void removeSelf() {
		if (getParent() instanceof ViewGroup)
			((ViewGroup) getParent()).removeView(this);
	}
}
