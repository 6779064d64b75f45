package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;

// TODO(issue 10): skeleton for the build
public class DrawableProvider {
	public static Drawable getDrawable(Context context) {
		return null;
	}
}
