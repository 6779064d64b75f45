package com.telredex.app.lockscreen.layout;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.app.lockscreen.ShortcutLauncher;
import com.telredex.app.lockscreen.ThemeManager;
import com.telredex.app.lockscreen.db.CustomThemeDB;
import com.telredex.app.lockscreen.views.LockSliderView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The part the theme lock layouts share, built as Locker4MetroLayout is: the theme's own layout
 * with the app's as fallback, ids resolved in the package the layout came from, the custom row of
 * CustomThemeDB for the shortcut slots, the clock, the date and the events.
 */
abstract class ThemedLockerLayout extends LockerLayout {
	protected Resources mUsingRes;
	protected String mCurrentLayoutPkg;
	protected CustomThemeDB.ThemeRow mThemeInfo;
	protected String mThemeType;

	ThemedLockerLayout(Context context, AttributeSet attrs, int defStyle, boolean prevMode) {
		super(context, attrs, defStyle);
		mPrevMode = prevMode;
		mStopCheckStatusBar = mPrevMode;
	}

	/** Run by each constructor once the theme type is known: initDB must come before invalidateTheme. */
	protected void build(String themeType) {
		mThemeType = themeType;
		initDB();
		invalidateTheme();
		refreshEvents();
	}

	protected ThemeManager theme() {
		return ThemeManager.getInstance(getContext().getApplicationContext());
	}

	protected Drawable drawable(String name) {
		return theme().getDrawable(name, mPrevMode);
	}

	protected int getIdentifier(String name, String def) {
		return mUsingRes.getIdentifier(name, def, mCurrentLayoutPkg);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T find(String id) {
		return (T) findViewById(getIdentifier(id, "id"));
	}

	@Override
	public void setThemeItemRow(CustomThemeDB.ThemeRow row) {
		mThemeInfo = row;
	}

	private void initDB() {
		ThemeManager tManager = theme();
		if (mPrevMode) {
			mCurrentLayoutPkg = tManager.getCurrentPrevTheme() != null ? tManager.getCurrentPrevTheme().packageName
					: tManager.getCurrentPrevThemePkgName();
		} else {
			mCurrentLayoutPkg = tManager.getCurrentTheme() != null ? tManager.getCurrentTheme().packageName
					: tManager.getCurrentThemePkgName();
		}
		CustomThemeDB customDB = new CustomThemeDB(getContext());
		customDB.open();
		if (customDB.isExistItems(mCurrentLayoutPkg, mThemeType)) {
			mThemeInfo = customDB.get(mCurrentLayoutPkg);
		}
		customDB.close();
	}

	/**
	 * Inflates the theme's layoutName, or the app's fallbackId when the theme has none (folder
	 * themes never have one), then sets the theme's "bg" on the view "root".
	 */
	protected void inflateTheme(String layoutName, int fallbackId) {
		ThemeManager tManager = theme();
		if (mPrevMode) {
			tManager.setPrevMode();
			mUsingRes = tManager.getCurrentPrevThemeResources();
		} else {
			mUsingRes = tManager.getCurrentThemeResources();
			if (tManager.getCurrentTheme() != null) {
				mCurrentLayoutPkg = tManager.getCurrentTheme().packageName;
			}
		}
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		try {
			inflater.inflate(mUsingRes.getLayout(tManager.getIdentifier(layoutName, "layout", mPrevMode)), this);
		} catch (Exception e) {
			removeAllViews();
			mUsingRes = getContext().getResources();
			inflater.inflate(fallbackId, this);
			mCurrentLayoutPkg = getContext().getPackageName();
		}
		find("root").setBackgroundDrawable(drawable("bg"));
	}

	/**
	 * The slot's image: the row's theme icon (url), else its app's icon (ext), else defaultImage.
	 * Throws when the app is not installed.
	 */
	protected Drawable getSlotDrawable(int idx, String defaultImage) throws Exception {
		if (mThemeInfo != null && mThemeInfo.url[idx].length() > 2) {
			return drawable(mThemeInfo.url[idx]);
		} else if (mThemeInfo != null && mThemeInfo.ext[idx].length() > 2) {
			ComponentName aKey = new ComponentName(mThemeInfo.ext[idx], mThemeInfo.extClass[idx]);
			return getContext().getPackageManager().getActivityInfo(aKey, 0).loadIcon(getContext().getPackageManager());
		}
		return drawable(defaultImage);
	}

	/** Unlocks through the unlock slider's listener, then opens the slot's app or its default. */
	protected LockSliderView.OnSliderUnlockedListener slotListener(final int idx, final Runnable defaultLaunch) {
		return new LockSliderView.OnSliderUnlockedListener() {
			@Override
			public void onUnlocked() {
				getUnlockSliderView().getOnSliderUnlockedListener().onUnlocked();
				if (mThemeInfo != null && mThemeInfo.ext[idx].length() > 1) {
					ShortcutLauncher.launcherApps(getContext(), mThemeInfo.ext[idx], mThemeInfo.extClass[idx]);
				} else {
					defaultLaunch.run();
				}
			}
		};
	}

	/** Digits time_0..9 for "HHmm" (or "hhmma" with time_am/time_pm), the date and the next alarm. */
	@Override
	public void refreshTime() {
		boolean is24hformat = DateFormat.is24HourFormat(getContext());
		Date now = new Date();
		String timeStr = new SimpleDateFormat(is24hformat ? "HHmm" : "hhmma", Locale.US).format(now);
		String[] digits = { "hour10", "hour1", "minute10", "minute1" };
		for (int i = 0; i < digits.length; i++) {
			((ImageView) find(digits[i])).setImageDrawable(drawable("time_" + timeStr.charAt(i)));
		}
		((ImageView) find("colon")).setImageDrawable(drawable("time_dot"));
		ImageView ampm = find("ampm");
		if (is24hformat) {
			ampm.setVisibility(View.GONE);
		} else {
			ampm.setVisibility(View.VISIBLE);
			ampm.setImageDrawable(drawable(timeStr.charAt(4) == 'P' ? "time_pm" : "time_am"));
		}
		((TextView) find("date_info")).setText(new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault()).format(now));

		TextView alarm = find("alarm_info");
		try {
			String alarmFormat = Settings.System.getString(getContext().getContentResolver(),
					Settings.System.NEXT_ALARM_FORMATTED);
			if (alarmFormat != null && alarmFormat.trim().length() != 0) {
				alarm.setVisibility(View.VISIBLE);
				alarm.setCompoundDrawablesWithIntrinsicBounds(drawable("alarm"), null, null, null);
				alarm.setText(alarmFormat);
			} else {
				alarm.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			alarm.setVisibility(View.INVISIBLE);
		}
	}

	/** Missed calls and unread messages, each hidden at zero. */
	@Override
	public void refreshEvents() {
		super.refreshEvents();
		showCount((TextView) find("missed_call"), getMissedCallCount(getContext()), "msg_1", "missed_call");
		showCount((TextView) find("unread_msg"), getUnreadMsgCount(getContext()), "msg", "unread_msg");
	}

	private void showCount(TextView view, int count, String icon, String format) {
		if (count == 0) {
			view.setVisibility(View.INVISIBLE);
		} else {
			ThemeManager tManager = theme();
			view.setVisibility(View.VISIBLE);
			view.setCompoundDrawablesWithIntrinsicBounds(null, tManager.getDrawable(icon, false), null, null);
			view.setText(String.format(tManager.getString(format, false), count));
		}
	}
}
