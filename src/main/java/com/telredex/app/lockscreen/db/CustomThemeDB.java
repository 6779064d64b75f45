package com.telredex.app.lockscreen.db;

import android.content.Context;

// TODO(issue 7): skeleton for the build
public class CustomThemeDB {
	public CustomThemeDB(Context context) {
	}

	public void open() {
	}

	public void close() {
	}

	public boolean isExistItems(String packageName, String themeType) {
		return false;
	}

	public ThemeRow get(String packageName) {
		return null;
	}

	public void insert(ThemeRow row) {
	}

	public void update(ThemeRow row) {
	}

	public class ThemeRow {
		public String packageName;
		public String themeType;
		public String[] ext = new String[9];
		public String[] extClass = new String[9];
		public String[] url = new String[9];
	}
}
