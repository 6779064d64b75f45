package com.telredex.app.lockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Reads the images of folder themes (res/drawable-hdpi files) as bitmaps and drawables.
 */
public class BitmapHelper {
	/**
	 * Returns null when the file is missing or cannot be decoded. With scale, the file is taken as
	 * an hdpi image and scaled to the screen density, as a drawable-hdpi resource would be.
	 */
	public static Bitmap bitmapFromFilePath(Context context, String path, boolean scale) {
		if (path == null || !new File(path).isFile())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (scale) {
			options.inDensity = DisplayMetrics.DENSITY_HIGH;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
		if (bitmap == null)
			return null;
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
