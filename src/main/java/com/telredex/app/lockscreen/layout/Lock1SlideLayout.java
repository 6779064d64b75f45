package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ThemeManager;
import com.telredex.app.lockscreen.views.LockSliderView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lock screen layout that inflates "lock_1slide" from the current theme package and falls back to
 * the app's own copy. One horizontal slider (track "btn_bg", thumb "btn") unlocks; above it are
 * the clock, the date and the event counters. Sample mode shows the "bg2" background.
 */
public class Lock1SlideLayout extends LockerLayout {
	private Resources mUsingRes;
	private String mCurrentLayoutPkg;
	private boolean mSampleMode = false;

	public Lock1SlideLayout(Context context) {
		this(context, null, 0, false);
	}

	public Lock1SlideLayout(Context context, AttributeSet attrs, int defStyle, boolean sampleMode) {
		super(context, attrs, defStyle);
		mSampleMode = sampleMode;
		invalidateTheme();
	}

	/** Names resolve in the package whose layout was inflated. */
	private int getIdentifier(String name, String def) {
		return mUsingRes.getIdentifier(name, def, mCurrentLayoutPkg);
	}

	@Override
	public void invalidateTheme() {
		ThemeManager tManager = ThemeManager.getInstance(getContext().getApplicationContext());
		mUsingRes = tManager.getCurrentThemeResources();
		if (tManager.getCurrentTheme() != null) {
			mCurrentLayoutPkg = tManager.getCurrentTheme().packageName;
		}
		try {
			XmlResourceParser xmlParser = mUsingRes.getLayout(tManager.getIdentifier("lock_1slide", "layout", false));
			LayoutInflater.from(getContext()).inflate(xmlParser, this);
		} catch (Exception e) {
			// a theme without this layout (or a folder theme) uses the app's own
			mUsingRes = getContext().getResources();
			LayoutInflater.from(getContext()).inflate(R.layout.lock_1slide, this);
			mCurrentLayoutPkg = getContext().getPackageName();
		}
		findViewById(getIdentifier("root", "id")).setBackgroundDrawable(tManager.getDrawable(mSampleMode ? "bg2" : "bg", false));

		LockSliderView slider = getUnlockSliderView();
		slider.setBackgroundDrawable(tManager.getDrawable("btn_bg", false));
		slider.setThumbDrawable(tManager.getDrawable("btn", false), tManager.getDrawable("btn", false));
		((TextView) findViewById(getIdentifier("unlock_text", "id"))).setText(tManager.getString("unlock", false));

		refreshTime();
		refreshEvents();
	}

	/** Shows the time as digit images time_0..time_9 ("HHmm", or "hhmm" and time_am/time_pm) and the date line. */
	@Override
	public void refreshTime() {
		boolean is24hformat = DateFormat.is24HourFormat(getContext());
		Date now = new Date();
		String timeStr = new SimpleDateFormat(is24hformat ? "HHmm" : "hhmma", Locale.US).format(now);
		ThemeManager tManager = ThemeManager.getInstance(getContext().getApplicationContext());
		String[] digitIds = { "hour10", "hour1", "minute10", "minute1" };
		for (int i = 0; i < digitIds.length; i++) {
			((ImageView) findViewById(getIdentifier(digitIds[i], "id"))).setImageDrawable(tManager.getDrawable("time_" + timeStr.charAt(i), false));
		}
		((ImageView) findViewById(getIdentifier("colon", "id"))).setImageDrawable(tManager.getDrawable("time_dot", false));

		ImageView ampm = (ImageView) findViewById(getIdentifier("ampm", "id"));
		if (is24hformat) {
			ampm.setVisibility(View.GONE);
		} else {
			ampm.setImageDrawable(tManager.getDrawable(timeStr.charAt(4) == 'P' ? "time_pm" : "time_am", false));
			ampm.setVisibility(View.VISIBLE);
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault());
		((TextView) findViewById(getIdentifier("date_info", "id"))).setText(dateFormat.format(now));
	}

	/** Each counter is hidden at zero; its format string takes the count. */
	@Override
	public void refreshEvents() {
		ThemeManager tManager = ThemeManager.getInstance(getContext().getApplicationContext());
		showCount((TextView) findViewById(getIdentifier("missed_call", "id")), getMissedCallCount(getContext()), "msg_1", "missed_call", tManager);
		showCount((TextView) findViewById(getIdentifier("unread_msg", "id")), getUnreadMsgCount(getContext()), "msg", "unread_msg", tManager);
	}

	private void showCount(TextView view, int count, String icon, String format, ThemeManager tManager) {
		if (count == 0) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setCompoundDrawablesWithIntrinsicBounds(null, tManager.getDrawable(icon, false), null, null);
			view.setText(String.format(tManager.getString(format, false), count));
		}
	}
}
