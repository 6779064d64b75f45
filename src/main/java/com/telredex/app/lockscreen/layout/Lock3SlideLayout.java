/*
 * Picks between the built-in three-slide theme and a GO-style package by reading the type of the
 * applied theme, or of the previewed one in preview mode. It then wires three LockSliderViews from
 * the theme: the slider from getUnlockSliderView gets the lock thumb. slider_op1 and slider_op2
 * are slots 0 and 1, with icons from getSlotDrawable and actions from slotListener, falling back
 * to the dialer and the camera.
 */
package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ShortcutLauncher;
import com.telredex.app.lockscreen.ThemeManager;
import com.telredex.app.lockscreen.util.LockType;
import com.telredex.app.lockscreen.views.LockSliderView;

/**
 * The "slide3" theme and the GO-style "golock3slide" packages: three slides pulled down, the
 * unlock slide ("lock" thumb) between two slot slides (slider_op1 left, slider_op2 right), each
 * on a "down_tip" track.
 */
public class Lock3SlideLayout extends ThemedLockerLayout {
	/**
	 * Set once in the constructor; invalidateTheme reads it to choose the default icon names.
	 */
	private boolean mGoLocker;

	public Lock3SlideLayout(Context context) {
		this(context, null, 0, false);
	}

	public Lock3SlideLayout(Context context, AttributeSet attrs, int defStyle, boolean prevMode) {
		super(context, attrs, defStyle, prevMode);
		ThemeManager tManager = theme();
		PackageInfo pkgInfo = prevMode ? tManager.getCurrentPrevTheme() : tManager.getCurrentTheme();
		mGoLocker = ThemeManager.THEME_GOLOCKER_3SLIDE.equals(tManager.getThemeType(pkgInfo));
		// The GO-style theme type is passed only when the installed package was identified as one.
		build(mGoLocker ? ThemeManager.THEME_GOLOCKER_3SLIDE : ThemeManager.THEME_3SLIDE);
	}

	@Override
	public void invalidateTheme() {
		inflateTheme("lock_3slide", R.layout.lock_3slide);

		LockSliderView mainSlider = getUnlockSliderView();
		mainSlider.setBackgroundDrawable(drawable("down_tip"));
		mainSlider.setThumbDrawable(drawable("lock"), drawable("lock"));
		((TextView) find("unlock_text")).setText(theme().getString("unlock", mPrevMode));

		final Context c = getContext();
		// Index 0 is slot 0 on slider_op1 and index 1 is slot 1 on slider_op2. defaultImg is read
		// at the same index, so it needs at least two entries.
		Runnable[] defaultLaunch = { () -> ShortcutLauncher.launchDial(c), () -> ShortcutLauncher.launchCamera(c) };
		String[] defaultImg = mGoLocker ? LockType.THEME_GOLOCKER_3SLIDE_DEFAULT_IMG : LockType.THEME_3SLIDE_DEFAULT_IMG;
		for (int idx = 0; idx < defaultLaunch.length; idx++) {
			LockSliderView slider = find("slider_op" + (idx + 1));
			slider.setBackgroundDrawable(drawable("down_tip"));
			// If the slot icon fails to load, the thumb keeps whatever it had, and the listener is
			// still set below.
			try {
				Drawable icon = getSlotDrawable(idx, defaultImg[idx]);
				slider.setThumbDrawable(icon, icon);
			} catch (Exception e) {
			}
			slider.setOnSliderUnlockedListener(slotListener(idx, defaultLaunch[idx]));
		}
		refreshTime();
		refreshEvents();
	}
}
