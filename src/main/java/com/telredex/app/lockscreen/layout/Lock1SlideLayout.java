package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.views.LockSliderView;

/**
 * Lock screen layout that inflates "lock_1slide" from the current theme package and falls back to
 * the app's own copy. One horizontal slider (track "btn_bg", thumb "btn") unlocks; above it are
 * the clock, the date and the event counters. Sample mode shows the "bg2" background.
 */
public class Lock1SlideLayout extends ThemedLockerLayout {
	private boolean mSampleMode = false;

	public Lock1SlideLayout(Context context) {
		this(context, null, 0, false);
	}

	public Lock1SlideLayout(Context context, AttributeSet attrs, int defStyle, boolean sampleMode) {
		super(context, attrs, defStyle, false);
		mSampleMode = sampleMode;
		invalidateTheme();
	}

	@Override
	public void invalidateTheme() {
		inflateTheme("lock_1slide", R.layout.lock_1slide);
		if (mSampleMode) {
			find("root").setBackgroundDrawable(drawable("bg2"));
		}

		LockSliderView slider = getUnlockSliderView();
		slider.setBackgroundDrawable(drawable("btn_bg"));
		slider.setThumbDrawable(drawable("btn"), drawable("btn"));
		((TextView) find("unlock_text")).setText(theme().getString("unlock", false));

		refreshTime();
		refreshEvents();
	}
}
