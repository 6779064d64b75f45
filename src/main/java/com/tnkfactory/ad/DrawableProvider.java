package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder stand-in for the CPC bottom bar's drawable, which the ad SDK keeps with its hidden
 * images: one solid light slate colour, under the bar's black title and dark gray count.
 */
public class DrawableProvider {
	public static Drawable getDrawable(Context context) {
		return new ColorDrawable(0xffd0d8e0);
	}
}
