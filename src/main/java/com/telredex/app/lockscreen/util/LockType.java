package com.telredex.app.lockscreen.util;

// TODO(issue 5): skeleton for the build
public class LockType {
	public static final String[] THEME_METRO_DEFAULT_IMG = {};
	public static final String[] THEME_3SLIDE_DEFAULT_IMG = {};
	public static final String[] THEME_GOLOCKER_3SLIDE_DEFAULT_IMG = {};
	public static final String[] THEME_4METRO_DEFAULT_IMG = {};
	public static final int[] THEME_METRO_DEFAULT_NAME = {};
	public static final int[] THEME_3SLIDE_DEFAULT_NAME = {};
	public static final int[] THEME_GOLOCKER_3SLIDE_DEFAULT_NAME = {};
	public static final int[] THEME_4METRO_DEFAULT_NAME = {};
}
