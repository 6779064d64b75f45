package com.telredex.app.lockscreen.util;

import android.content.Context;

// TODO(issue 6): skeleton for the build
public class UserEmailFetcher {
	public static String getEmail(Context context) {
		return null;
	}
}
