/*
 * Robolectric tests of the passcode setting screens, plus the static type and draw helpers that
 * PasscodeLockTest also calls. The keypad tests enter a code and then repeat it. They check what
 * Pref stores under passcode and passcode_type, the subtitle text, the toast and the mail dialog.
 * The pattern test draws the same cells twice and presses continue after each, and the last test
 * picks the pattern radio in MainActivity's passcode fragment.
 */
package com.telredex.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telredex.app.lockscreen.views.PatternView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The passcode settings: the radios, the password keypad and the pattern screen. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeSettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Presses the keys of code, then lets the activity's 200 ms check run. */
	static void type(View screen, String code) {
		int[] keys = { R.id.keypad_0, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4,
				R.id.keypad_5, R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9 };
		// Each digit character indexes the keys array: '7' minus '0' is 7, which clicks keypad_7.
		// A non-digit character falls outside the array and throws.
		for (char c : code.toCharArray())
			screen.findViewById(keys[c - '0']).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	/** Draws a pattern through the cells' centres, as a finger does. */
	static void draw(PatternView view, int... cells) {
		// All events share one down time and event time. The first cell gets ACTION_DOWN and each
		// later cell an ACTION_MOVE, then ACTION_UP is sent at the last cell. cells must hold at
		// least one entry.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
					view.getPatternPosX(cells[i]), view.getPatternPosY(cells[i]), 0));
		}
		int last = cells[cells.length - 1];
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
				view.getPatternPosX(last), view.getPatternPosY(last), 0));
	}

	@Test
	public void aNewPasswordTypedTwiceIsStoredAndOfferedByMail() {
		// An account is registered with the shadow account manager so the mail dialog has an
		// address to fill in.
		shadowOf(AccountManager.get(app)).addAccount(new Account("owner@example.com", "com.google"));
		Activity activity = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		type(screen, "1234");
		assertEquals(app.getString(R.string.repeat_password),
				((TextView) activity.findViewById(R.id.passcode_subtitle)).getText().toString());
		// The first entry asks for a repeat; the matching second entry stores the code as type 1.
		type(screen, "1234");

		assertEquals("1234", Pref.load(app, "passcode"));
		assertEquals(1, Pref.load(app, "passcode_type"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("owner@example.com", ((EditText) dialog.findViewById(R.id.userInput)).getText().toString());
	}

	@Test
	public void theOldPasswordIsCheckedAndAMismatchedRepeatStoresNothing() {
		Pref.save(app, "passcode", "1111");
		Activity activity = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		TextView subtitle = activity.findViewById(R.id.passcode_subtitle);
		// With a code already stored, the screen first asks for it. A wrong entry shows the
		// mismatch text and the right one moves on to the new password.
		type(screen, "2222");
		assertEquals(app.getString(R.string.not_match_passcode), subtitle.getText().toString());
		type(screen, "1111");
		assertEquals(app.getString(R.string.input_new_password), subtitle.getText().toString());

		type(screen, "1234");
		// 1234 and 5678 do not match, so the old code and type 0 remain, a mismatch toast shows
		// and no dialog opens.
		type(screen, "5678");
		assertEquals("1111", Pref.load(app, "passcode"));
		assertEquals(0, Pref.load(app, "passcode_type"));
		assertEquals(app.getString(R.string.not_match_passcode), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void aPatternDrawnTwiceIsStoredAsTypeTwo() {
		Activity activity = Robolectric.buildActivity(PatternActivity.class).setup().get();
		PatternView pattern = activity.findViewById(R.id.patternview);
		draw(pattern, 1, 2, 3, 6);
		// Continue after the first drawing moves to the confirm step. The second continue stores
		// cells 1, 2, 3, 6 as "1236" with type 2 and shows a dialog.
		activity.findViewById(R.id.btn_continue).performClick();
		draw(pattern, 1, 2, 3, 6);
		activity.findViewById(R.id.btn_continue).performClick();

		assertEquals("1236", Pref.load(app, "pattern_passcode"));
		assertEquals(2, Pref.load(app, "passcode_type"));
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void choosingThePatternWithNoneSavedOpensThePatternScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tab", MainActivity.TAB_SETTING)).setup().get();
		shadowOf(main).getNextStartedActivity(); // the tutorial, shown once
		main.changeFragment(SettingPasscodeFragment.class, null); // as the passcode row does
		ShadowLooper.idleMainLooper();
		// radio3 is the pattern option. With no pattern stored it opens PatternActivity and leaves
		// the type at 0.
		main.findViewById(R.id.radio3).performClick();

		assertEquals(PatternActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, Pref.load(app, "passcode_type"));
	}
}
