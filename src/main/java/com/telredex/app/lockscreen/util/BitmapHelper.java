package com.telredex.app.lockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

// TODO(issue 5): skeleton for the build
public class BitmapHelper {
	public static Bitmap bitmapFromFilePath(Context context, String path, boolean scale) {
		return null;
	}

	public static Drawable bitmapTodrawable(Context context, Bitmap bitmap) {
		return null;
	}
}
