package com.telredex.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.app.lockscreen.layout.LockerPasswordLayout;
import com.telredex.app.lockscreen.layout.LockerPatternLayout;
import com.telredex.app.lockscreen.layout.PassCodeLayout;
import com.telredex.app.lockscreen.views.PatternView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The passcode screens over the lock: the stored password or pattern unlocks, nothing else. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasscodeLockTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private int mUnlocks = 0;

	private <T extends PassCodeLayout> T show(T passcode) {
		passcode.setOnUnlockPasswordListener(() -> mUnlocks++);
		passcode.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		passcode.layout(0, 0, 480, 800);
		return passcode;
	}

	private static int imageOf(View cell) {
		return shadowOf(((ImageView) cell).getDrawable()).getCreatedFromResId();
	}

	private String subtitle(View passcode, int id) {
		return ((TextView) passcode.findViewById(id)).getText().toString();
	}

	@Test
	public void theKeypadUnlocksWithTheStoredPasswordOnly() throws Exception {
		Pref.save(app, "passcode", "1234");
		LockerPasswordLayout keypad = show(new LockerPasswordLayout(app, null, false));
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		keypad.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/passcode-keypad.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		PasscodeSettingsTest.type(keypad, "1111");
		assertEquals(0, mUnlocks);
		assertEquals(app.getString(R.string.not_match_passcode), subtitle(keypad, R.id.passcode_subtitle));
		assertEquals(R.drawable.thm_passlock_code_image, imageOf(keypad.findViewById(R.id.passlock_4)));
		PasscodeSettingsTest.type(keypad, "1234");
		assertEquals(1, mUnlocks);
	}

	@Test
	public void thePatternUnlocksWithTheStoredPatternOnly() {
		Pref.save(app, "pattern_passcode", "1236");
		LockerPatternLayout lock = show(new LockerPatternLayout(app, null, false));
		PatternView pattern = lock.findViewById(R.id.patternview);

		PasscodeSettingsTest.draw(pattern, 1, 2, 3);
		assertEquals(0, mUnlocks);
		assertEquals(app.getString(R.string.more_4dot_pattern), subtitle(lock, R.id.subTitle));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

		PasscodeSettingsTest.draw(pattern, 1, 2, 3, 5);
		assertEquals(0, mUnlocks);
		assertEquals(R.drawable.pattern_fail, imageOf(lock.findViewById(R.id.pattern_5)));
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);

		// the settings' toggle hides the drawn line and dots
		Pref.save(app, "pattern_lock_line", false);
		PasscodeSettingsTest.draw(pattern, 1, 2, 3, 6);
		assertEquals(R.drawable.pattern_nor, imageOf(lock.findViewById(R.id.pattern_1)));
		assertEquals(1, mUnlocks);
	}
}
