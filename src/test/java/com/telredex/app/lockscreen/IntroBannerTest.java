/*
 * Robolectric test of the intro banner activity. open() starts the banner with a blank page URL.
 * The test presses the one-day dismiss button and expects the activity to finish and today's date
 * to be saved under the day preference. A second launch on the same day is then expected to finish
 * at once.
 */
package com.telredex.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroBannerTest {
	private IntroBanner open() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), IntroBanner.class).putExtra("url", "about:blank");
		return Robolectric.buildActivity(IntroBanner.class, in).setup().get();
	}

	@Test
	public void notTodayStoresTheDayAndTheBannerClosesAtOnceThatDay() {
		IntroBanner banner = open();
		assertFalse(banner.isFinishing());
		banner.findViewById(R.id.intro_banner_dont_show_while_a_day).performClick();
		assertTrue(banner.isFinishing());
		// The date uses the same yyyyMMdd pattern as the stored value: eight digits, year then
		// month then day. A run that crosses midnight can see two different days.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
		assertEquals(today, Pref.load(banner, "pref_today_yyyyMMdd"));

		assertTrue(open().isFinishing());
	}
}
