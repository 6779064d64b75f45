/*
 * Inflates lock_pattern through inflateTheme and takes its images, colours and texts from
 * ThemeManager, in preview or applied mode. The touch-up listener joins the dots with String.join
 * and compares the result with the pattern saved in Pref. Unlike LockerPatternLayout it has no
 * four-dot minimum. A match resets the view and the guide text before telling
 * mUnlockScreenListener, and a mismatch shows red until a delayed reset.
 */
package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telredex.app.lockscreen.Pref;
import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ThemeManager;
import com.telredex.app.lockscreen.views.PatternView;

import java.util.List;

/**
 * The "pattern" theme: no slider; drawing the stored pattern_passcode on the PatternView unlocks
 * through the layout's OnUnlockLockScreenListener (the service then skips its passcode screen).
 * A wrong pattern shows red and clears after half a second.
 */
public class LockerPatternThemeLayout extends ThemedLockerLayout {
	public LockerPatternThemeLayout(Context context) {
		this(context, null, 0, false);
	}

	public LockerPatternThemeLayout(Context context, AttributeSet attrs, int defStyle, boolean prevMode) {
		super(context, attrs, defStyle, prevMode);
		build(ThemeManager.THEME_PATTERN);
	}

	@Override
	public void invalidateTheme() {
		final ThemeManager tManager = theme();
		inflateTheme("lock_pattern", R.layout.lock_pattern);

		final TextView guide = find("unlock_text");
		guide.setText(tManager.getString("input_save_pattern", mPrevMode));
		final PatternView patternView = find("pattern_view");
		patternView.setPatternImage(drawable("pattern_nor"), drawable("pattern_sel"), drawable("pattern_fail"));
		// The second colour is the one used when showRedLine marks a wrong pattern.
		patternView.setLineColor(tManager.getColor("pattern_line", mPrevMode), tManager.getColor("pattern_red", mPrevMode));
		patternView.setShowLineCheck(true);
		patternView.setOnPatternTouchUpListener(new PatternView.OnPatternTouchUpListener() {
			@Override
			public void onPatternTouchUpList(List<String> listPatternData) {
				String drawn = String.join("", listPatternData);
				if (drawn.equals(Pref.load(getContext(), Pref.KEY_PATTERN_PASSCODE))) {
					// The view is reset before the listener runs, so it is clean if the lock is
					// shown again.
					patternView.clearPattern();
					patternView.setLock(false);
					guide.setText(tManager.getString("input_save_pattern", mPrevMode));
					// With no listener set, a correct pattern only resets the view.
					if (mUnlockScreenListener != null)
						mUnlockScreenListener.onUnlockScreen();
				} else {
					patternView.showRedImage();
					patternView.showRedLine();
					guide.setText(tManager.getString("pattern_not_match", mPrevMode));
					// The view's own postDelayed clears the red marks 500 ms later on the UI
					// thread, while the guide keeps the mismatch text until a correct pattern is
					// drawn.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							patternView.clearPattern();
							patternView.setLock(false);
						}
					}, 500);
				}
			}
		});

		refreshTime();
		refreshEvents();
	}
}
