/*
 * Robolectric tests of the passcode screen that the lock service adds after the slider is dragged
 * open. slideTheLock() starts the service as a boot would, drags the thumb to its end, checks that
 * the lock view is gone and a second window view was added, and returns that view. Keypad and
 * pattern input reuse the type and draw helpers from PasscodeSettingsTest. A correct code shows up
 * as the window list dropping back to one view.
 */
package com.telredex.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.app.lockscreen.layout.LockerLayout;
import com.telredex.app.lockscreen.layout.LockerPasswordLayout;
import com.telredex.app.lockscreen.layout.LockerPatternLayout;
import com.telredex.app.lockscreen.views.PatternView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The passcode over the lock: sliding the lock shows it; only the stored code takes it away. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasscodeLockTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private List<View> windowViews() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** Starts the service as LockScreenBR does at boot, then slides its lock open. */
	private View slideTheLock() {
		new LockScreenBR().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View thumb = ((LockerLayout) windowViews().get(0)).getUnlockSliderView().getThumbView();
		thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		thumb.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5000, 1, 0));
		thumb.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5000, 1, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, windowViews().get(0).getVisibility());
		// A passcode type saved before the start makes the unlock add a second window instead of
		// leaving only the lock view.
		assertEquals(2, windowViews().size());
		return windowViews().get(1);
	}

	private static int imageOf(View cell) {
		// The resource id the drawable was created from, used to tell cell states apart.
		return shadowOf(((ImageView) cell).getDrawable()).getCreatedFromResId();
	}

	private String text(View passcode, int id) {
		return ((TextView) passcode.findViewById(id)).getText().toString();
	}

	@Test
	public void theKeypadGoesOnlyWithTheStoredPassword() throws Exception {
		Pref.save(app, "passcode", "1234");
		// Type 1 selects the keypad; type 2 selects the pattern.
		Pref.save(app, "passcode_type", 1);
		LockerPasswordLayout keypad = (LockerPasswordLayout) slideTheLock();
		PasscodeSettingsTest.type(keypad, "1111");
		assertEquals(2, windowViews().size());
		// A wrong code keeps both windows, shows the mismatch subtitle and leaves the fourth
		// indicator on the plain code image.
		assertEquals(app.getString(R.string.not_match_passcode), text(keypad, R.id.passcode_subtitle));
		assertEquals(R.drawable.thm_passlock_code_image, imageOf(keypad.findViewById(R.id.passlock_4)));
		PasscodeSettingsTest.type(keypad, "1234");
		assertEquals(1, windowViews().size());
	}

	@Test
	public void thePatternGoesOnlyWithTheStoredPattern() {
		Pref.save(app, "pattern_passcode", "1236");
		Pref.save(app, "passcode_type", 2);
		LockerPatternLayout lock = (LockerPatternLayout) slideTheLock();
		PatternView pattern = lock.findViewById(R.id.patternview);

		PasscodeSettingsTest.draw(pattern, 1, 2, 3);
		assertEquals(app.getString(R.string.more_4dot_pattern), text(lock, R.id.subTitle));
		// Three dots are rejected as too short. The 500 ms idle runs whatever that feedback posted
		// before the next drawing.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		PasscodeSettingsTest.draw(pattern, 1, 2, 3, 5);
		// 1-2-3-5 differs from the stored 1-2-3-6 only in its last cell, which is then drawn with
		// the fail image. After 400 ms both windows remain.
		assertEquals(R.drawable.pattern_fail, imageOf(lock.findViewById(R.id.pattern_5)));
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(2, windowViews().size());

		// the settings' toggle hides the drawn line and dots
		Pref.save(app, "pattern_lock_line", false);
		// With the line setting off, the correct pattern still unlocks and cell 1 keeps its normal
		// image.
		PasscodeSettingsTest.draw(pattern, 1, 2, 3, 6);
		assertEquals(R.drawable.pattern_nor, imageOf(lock.findViewById(R.id.pattern_1)));
		assertEquals(1, windowViews().size());
	}

	@Test
	public void aCancelledGestureLeavesNoCellInTheNextPattern() {
		Pref.save(app, "pattern_passcode", "1236");
		Pref.save(app, "passcode_type", 2);
		PatternView pattern = ((LockerPatternLayout) slideTheLock()).findViewById(R.id.patternview);
		// A down on cell 4 followed by a cancel must leave no cell selected. Otherwise the next
		// drawing would read 4-1-2-3-6 and fail.
		float x = pattern.getPatternPosX(4), y = pattern.getPatternPosY(4);
		pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		pattern.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, x, y, 0));

		PasscodeSettingsTest.draw(pattern, 1, 2, 3, 6);
		assertEquals(1, windowViews().size());
	}
}
