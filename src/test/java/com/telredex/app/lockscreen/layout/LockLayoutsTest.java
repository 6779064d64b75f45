/*
 * Robolectric tests that build the four built-in lock layouts while the default time zone makes
 * the local clock read 21:07, then compare the digit images, colon, AM/PM image, date text and
 * event counters with what they should show. The counts come from EventsProvider instances
 * registered under the call_log and sms authorities. The ThemeManager singleton is cleared before
 * each test and the time zone restored after it.
 */
package com.telredex.app.lockscreen.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.app.lockscreen.EventsProvider;
import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ThemeManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The four built-in themes (slide1, metro4 and their samples) render the clock, the date and the events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockLayoutsTest {
	/**
	 * Digit views in reading order, matched by index to the characters of an "HHMM" string.
	 */
	private static final int[] DIGITS = { R.id.hour10, R.id.hour1, R.id.minute10, R.id.minute1 };
	/**
	 * Captured when the test instance is made, before any test changes it, so tearDown can restore
	 * it.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private static long minuteNow() {
		// Whole minutes since the epoch, in UTC.
		return new Date().getTime() / 60000;
	}

	/** The built-ins as LockScreenService builds them, made while the local clock reads 21:07. */
	private LockerLayout[] builtInsAt2107(boolean is24) {
		// The 12/24 setting must be written before the layouts are built.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, is24 ? "24" : "12");
		while (true) {
			long minute = minuteNow();
			// Minutes to add to UTC to reach 21:07 local, wrapped into 0..1439: at 13:00 UTC,
			// minute % 1440 is 780, and 1267 - 780 = 487 gives +8:07.
			long offset = Math.floorMod(21 * 60 + 7 - minute % 1440, 1440);
			// Offsets over 12 hours become negative ones, keeping them within -12:00..+12:00, so
			// 900 becomes -540; SimpleTimeZone takes milliseconds.
			TimeZone.setDefault(new SimpleTimeZone((int) (offset > 720 ? offset - 1440 : offset) * 60000, "lock-test"));
			LockerLayout[] views = { new Lock1SlideLayout(app), new Locker4MetroLayout(app),
					new Lock1SlideLayout(app, null, 0, true), new Locker4MetroLayout(app, null, 0, false, true) };
			// Tries again if the minute changed while the layouts were being built, because they
			// would then show the wrong time.
			if (minuteNow() == minute)
				return views;
		}
	}

	private void assertImage(String drawableName, ImageView view) {
		// Looks up the expected drawable by name, such as time_2 for the digit 2, and compares
		// pixels with sameAs.
		int id = app.getResources().getIdentifier(drawableName, "drawable", app.getPackageName());
		Bitmap expected = ((BitmapDrawable) app.getResources().getDrawable(id)).getBitmap();
		assertTrue(drawableName, ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected));
	}

	private void assertClock(LockerLayout view, String digits) {
		for (int i = 0; i < DIGITS.length; i++)
			assertImage("time_" + digits.charAt(i), view.findViewById(DIGITS[i]));
		assertImage("time_dot", view.findViewById(R.id.colon));
	}

	@Test
	public void everyBuiltInShowsThe24HourClockAndTheDateWithCountersHiddenAtZero() {
		for (LockerLayout view : builtInsAt2107(true)) {
			assertClock(view, "2107");
			assertEquals(new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault()).format(new Date()),
					((TextView) view.findViewById(R.id.date_info)).getText().toString());
			// With no providers set up, both counters stay hidden.
			assertEquals(View.INVISIBLE, view.findViewById(R.id.missed_call).getVisibility());
			assertEquals(View.INVISIBLE, view.findViewById(R.id.unread_msg).getVisibility());
		}
	}

	@Test
	public void everyBuiltInCountsNewMissedCallsAndUnreadMessagesOnA12HourClock() throws Exception {
		int missed = CallLog.Calls.MISSED_TYPE, incoming = CallLog.Calls.INCOMING_TYPE;
		// Rows are: missed and new, missed and old, incoming and new, missed and new; only the two
		// new missed calls count.
		Robolectric.setupContentProvider(EventsProvider.class, "call_log").add("calls", "type", missed, "new", 1)
				.add("calls", "type", missed, "new", 0).add("calls", "type", incoming, "new", 1)
				.add("calls", "type", missed, "new", 1);
		// Three of the four inbox rows are unread.
		Robolectric.setupContentProvider(EventsProvider.class, "sms").add("inbox", "read", 0)
				.add("inbox", "read", 1).add("inbox", "read", 0).add("inbox", "read", 0);

		LockerLayout[] views = builtInsAt2107(false);
		for (LockerLayout view : views) {
			// 21:07 on a 12-hour clock shows as 09:07, with the hour padded by a zero.
			assertClock(view, "0907");
			TextView calls = view.findViewById(R.id.missed_call);
			TextView messages = view.findViewById(R.id.unread_msg);
			assertEquals(View.VISIBLE, calls.getVisibility());
			assertEquals("2 missed calls", calls.getText().toString());
			assertEquals(View.VISIBLE, messages.getVisibility());
			assertEquals("3 unread messages", messages.getText().toString());
		}
		for (LockerLayout view : views) {
			// The PM image is shown alongside.
			assertImage("time_pm", view.findViewById(R.id.ampm));
			assertEquals(View.VISIBLE, view.findViewById(R.id.ampm).getVisibility());
		}

	}
}
