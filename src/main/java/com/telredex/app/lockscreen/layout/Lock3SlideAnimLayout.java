package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ThemeManager;
import com.telredex.app.lockscreen.animation.FallAnimationLayout;
import com.telredex.app.lockscreen.animation.TouchMotionAnimation;
import com.telredex.app.lockscreen.views.FreeLockFallSliderView;
import com.telredex.app.lockscreen.views.LockSliderView;

import java.util.Arrays;

/**
 * The "slide3ani" theme: images falling behind (FallAnimationLayout) and a FreeLockFallSliderView
 * whose animated thumb ("motion_1", "motion_2") has balls ("ball") bouncing left, right and up
 * towards "bounce_left", "bounce_right" and "bounce_top". That slider only draws, so this layout
 * follows the drag: one that starts on the thumb and goes a third of the slider's width left,
 * right or up unlocks through the slider's listener.
 */
public class Lock3SlideAnimLayout extends ThemedLockerLayout {
	private float mDownX, mDownY;
	private boolean mThumbDragging;

	public Lock3SlideAnimLayout(Context context) {
		super(context, null, 0, false);
		build(ThemeManager.THEME_3SLIDE_ANIM);
	}

	@Override
	public void invalidateTheme() {
		inflateTheme("lock_3slide_ani", R.layout.lock_3slide_ani);

		FreeLockFallSliderView slider = (FreeLockFallSliderView) getUnlockSliderView();
		slider.setMotionImage(Arrays.asList(drawable("motion_1"), drawable("motion_2")));
		slider.setLeftBounceImage(drawable("bounce_left"));
		slider.setRightBounceImage(drawable("bounce_right"));
		slider.setCenterBounceImage(drawable("bounce_top"));
		slider.setBounceBallImage(drawable("ball"));
		((FallAnimationLayout) find("fall_layout")).setFallImages(Arrays.asList(drawable("fall_1"), drawable("fall_2")));
		((TextView) find("unlock_text")).setText(theme().getString("unlock", mPrevMode));

		refreshTime();
		refreshEvents();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		LockSliderView slider = getUnlockSliderView();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mThumbDragging = isOnThumb(slider, (int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_UP:
			if (mThumbDragging) {
				mThumbDragging = false;
				float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
				float reach = slider.getWidth() / 3f;
				boolean sideways = Math.abs(dx) >= reach && Math.abs(dx) > Math.abs(dy);
				boolean up = -dy >= reach && -dy > Math.abs(dx);
				if ((sideways || up) && slider.getOnSliderUnlockedListener() != null) {
					slider.vibrate(20);
					slider.getOnSliderUnlockedListener().onUnlocked();
				}
			}
			break;
		}
		return handled || mThumbDragging;
	}

	/** Whether (x, y) of this layout lies on the slider's animated thumb. */
	private boolean isOnThumb(ViewGroup slider, int x, int y) {
		for (int i = 0; i < slider.getChildCount(); i++) {
			View child = slider.getChildAt(i);
			if (child instanceof TouchMotionAnimation) {
				Rect rect = new Rect(0, 0, child.getWidth(), child.getHeight());
				offsetDescendantRectToMyCoords(child, rect);
				return rect.contains(x, y);
			}
		}
		return false;
	}
}
