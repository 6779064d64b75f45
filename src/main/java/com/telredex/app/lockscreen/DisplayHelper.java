/*
 * Reads two framework resources of the android package by name, and answers false or 0 when the
 * platform does not define them.
 */
package com.telredex.app.lockscreen;

import android.content.Context;
import android.content.res.Resources;

public class DisplayHelper {
	public static boolean hasSoftNavigationBar(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		// getIdentifier gives 0 for a missing name, and then getBoolean is never reached.
		return id != 0 && res.getBoolean(id);
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id == 0 ? 0 : res.getDimensionPixelSize(id);
	}
}
