package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ShortcutLauncher;
import com.telredex.app.lockscreen.ThemeManager;
import com.telredex.app.lockscreen.util.LockType;
import com.telredex.app.lockscreen.views.FreeLockDirectionSliderView;
import com.telredex.app.lockscreen.views.LockSliderView;

/**
 * The "metro" theme: six tile sliders (slider_op1..6, two columns of three) above a horizontal
 * unlock slider. Each tile is dragged out of the grid to open its slot.
 */
public class MetroLayout extends ThemedLockerLayout {
	public MetroLayout(Context context) {
		this(context, null, 0, false);
	}

	public MetroLayout(Context context, AttributeSet attrs, int defStyle, boolean prevMode) {
		super(context, attrs, defStyle, prevMode);
		build(ThemeManager.THEME_METRO);
	}

	@Override
	public void invalidateTheme() {
		ThemeManager tManager = theme();
		inflateTheme("lock_metro", R.layout.lock_metro);

		LockSliderView mainSlider = getUnlockSliderView();
		mainSlider.setBackgroundDrawable(drawable("btn_bg"));
		mainSlider.setThumbDrawable(drawable("btn"), drawable("btn"));
		((TextView) find("unlock_text")).setText(tManager.getString("unlock", mPrevMode));

		final Context c = getContext();
		// in the order of LockType.THEME_METRO_DEFAULT_IMG: call, sms, camera, internet, kakao, music
		Runnable[] defaultLaunch = { () -> ShortcutLauncher.launchDial(c), () -> ShortcutLauncher.launchSMS(c),
				() -> ShortcutLauncher.launchCamera(c), () -> ShortcutLauncher.launchBrowser(c),
				() -> ShortcutLauncher.launchKakaoTalk(c), () -> ShortcutLauncher.launchMusicPlayer(c) };
		int size = tManager.getDimen("metro_icon_size", mPrevMode);
		for (int idx = 0; idx < defaultLaunch.length; idx++) {
			FreeLockDirectionSliderView osv = find("slider_op" + (idx + 1));
			// The left column rests at the right, the right column at the left; the last row rests
			// at the top, the others at the bottom: each tile leaves the grid outwards.
			osv.setAlignType(idx % 2 + (idx >= 4 ? FreeLockDirectionSliderView.DIRECT_RIGHT_TOP : 0));
			try {
				osv.setThumbDrawableSum(drawable("box_" + (idx + 1)),
						getSlotDrawable(idx, LockType.THEME_METRO_DEFAULT_IMG[idx]));
			} catch (Exception e) {
			}
			osv.setThumbSmoothResetSpeed(4);
			osv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			osv.setOnSliderUnlockedListener(slotListener(idx, defaultLaunch[idx]));
		}
		refreshTime();
		refreshEvents();
	}
}
