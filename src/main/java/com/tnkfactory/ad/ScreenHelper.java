/*
 * Wraps a Context and reads its display metrics on each call; getInstance builds a new wrapper
 * every time and caches nothing.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenHelper {
	private final Context context;

	private ScreenHelper(Context context) {
		this.context = context;
	}

	public static ScreenHelper getInstance(Context context) {
		return new ScreenHelper(context);
	}

	public DisplayMetrics getMetrics() {
		return context.getResources().getDisplayMetrics();
	}
}
