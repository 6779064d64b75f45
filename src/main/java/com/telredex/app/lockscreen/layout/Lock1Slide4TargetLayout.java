/*
 * Builds the four-target circle slider from the current theme each time invalidateTheme runs. Each
 * index pairs an angle in TARGET_DEGREES with an image name in TARGET_IMG. The first three indexes
 * are slots whose icon comes from getSlotDrawable and whose action comes from slotListener, with
 * defaultLaunch as the fallback. The last index opens no app and instead calls the slider's own
 * unlock listener.
 */
package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.widget.TextView;

import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ShortcutLauncher;
import com.telredex.app.lockscreen.ThemeManager;
import com.telredex.app.lockscreen.views.BgInImageView;
import com.telredex.app.lockscreen.views.FreeLockCircleSliderView;
import com.telredex.app.lockscreen.views.LockSliderView;

/**
 * The "slide1to4" theme: one thumb in a circle ("expend_bg"), dragged to one of four targets on
 * its rim, target_1..4 at these angles: three slots (call, messages, camera) and the unlock
 * target ("target_unlock").
 */
public class Lock1Slide4TargetLayout extends ThemedLockerLayout {
	/**
	 * Both arrays are read at the same index, so their order must match: -135 is call and -45 is
	 * unlock.
	 */
	private static final int[] TARGET_DEGREES = { -135, 135, 45, -45 };
	private static final String[] TARGET_IMG = { "icon_call", "icon_sms", "icon_camera", "target_unlock" };

	public Lock1Slide4TargetLayout(Context context) {
		super(context, null, 0, false);
		build(ThemeManager.THEME_1TO4SLIDE);
	}

	@Override
	public void invalidateTheme() {
		inflateTheme("lock_1slide4target", R.layout.lock_1slide4target);

		FreeLockCircleSliderView slider = (FreeLockCircleSliderView) getUnlockSliderView();
		slider.setBackgroundDrawable(drawable("expend_bg"));
		slider.setThumbDrawable(drawable("btn"), drawable("btn"));
		((TextView) find("unlock_text")).setText(theme().getString("unlock", mPrevMode));

		final Context c = getContext();
		Runnable[] defaultLaunch = { () -> ShortcutLauncher.launchDial(c), () -> ShortcutLauncher.launchSMS(c),
				() -> ShortcutLauncher.launchCamera(c) };
		for (int idx = 0; idx < TARGET_DEGREES.length; idx++) {
			BgInImageView target = find("target_" + (idx + 1));
			// Every angle is registered as a freeze point, the unlock target included.
			slider.addFreezeDegree(TARGET_DEGREES[idx]);
			if (idx < defaultLaunch.length) {
				try {
					// A failed slot icon load is ignored, and the slot still gets its listener
					// below.
					target.setImage(drawable("target_bg"), getSlotDrawable(idx, TARGET_IMG[idx]));
				} catch (Exception e) {
				}
				slider.addSliderEvent(TARGET_DEGREES[idx], slotListener(idx, defaultLaunch[idx]));
			} else {
				target.setImage(drawable("target_bg"), drawable(TARGET_IMG[idx]));
				slider.addSliderEvent(TARGET_DEGREES[idx], new LockSliderView.OnSliderUnlockedListener() {
					@Override
					public void onUnlocked() {
						// The listener is read when the target fires, not when it is built, so
						// whichever listener the slider holds at that moment runs.
						getUnlockSliderView().getOnSliderUnlockedListener().onUnlocked();
					}
				});
			}
		}
		refreshTime();
		refreshEvents();
	}
}
