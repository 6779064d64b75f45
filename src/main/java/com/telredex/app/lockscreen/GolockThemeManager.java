package com.telredex.app.lockscreen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// TODO(issue 4): skeleton for the build
public class GolockThemeManager {
	public static List<ThemeManager.ThemeItem> getThemeList(Context context) {
		return new ArrayList<ThemeManager.ThemeItem>();
	}
}
