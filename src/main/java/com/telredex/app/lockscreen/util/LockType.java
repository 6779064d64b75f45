package com.telredex.app.lockscreen.util;

import com.telredex.app.lockscreen.R;

/**
 * Default slot images (theme drawable names) and names (string ids) of the customizable theme
 * types, one entry per slot, in the order the lock layouts number their slots.
 */
public class LockType {
	// metro: six tiles (MetroLayout slider_op1..6)
	public static final String[] THEME_METRO_DEFAULT_IMG = { "icon_call", "icon_sms", "icon_camera",
			"icon_internet", "icon_kakao", "icon_music" };
	public static final int[] THEME_METRO_DEFAULT_NAME = { R.string.shortcut_call, R.string.shortcut_sms,
			R.string.shortcut_camera, R.string.shortcut_internet, R.string.shortcut_kakaotalk,
			R.string.shortcut_music };

	// slide3 and the GO-style golock3slide: the slides left and right of the unlock slide
	public static final String[] THEME_3SLIDE_DEFAULT_IMG = { "icon_call", "icon_camera" };
	public static final int[] THEME_3SLIDE_DEFAULT_NAME = { R.string.shortcut_call, R.string.shortcut_camera };
	public static final String[] THEME_GOLOCKER_3SLIDE_DEFAULT_IMG = { "call", "camera" };
	public static final int[] THEME_GOLOCKER_3SLIDE_DEFAULT_NAME = { R.string.shortcut_call,
			R.string.shortcut_camera };

	// metro4: the four corner sliders of Locker4MetroLayout
	public static final String[] THEME_4METRO_DEFAULT_IMG = { "icon_call", "icon_kakao", "icon_camera",
			"icon_internet" };
	public static final int[] THEME_4METRO_DEFAULT_NAME = { R.string.shortcut_call, R.string.shortcut_kakaotalk,
			R.string.shortcut_camera, R.string.shortcut_internet };
}
