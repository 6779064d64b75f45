/*
 * Builds a copy of the first bitmap in which the opaque pixels of its top percent of rows take
 * colours from the second bitmap, read bottom-up and centred horizontally.
 */
package com.telredex.app.lockscreen.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageManager {

   public static Drawable getDrawable(Context context, BitmapDrawable d1, BitmapDrawable d2,int percent){
		Bitmap b1 = d1.getBitmap();
		Bitmap b2 = d2.getBitmap();
		
		int width = b1.getWidth();
		
		int d2_h = b2.getHeight();
		// Centres b1 over b2; a 100 px wide b1 with a 140 px wide b2 reads b2 columns 20 to 119.
		int offsetX = (b2.getWidth() - width) / 2;
		
		Bitmap bitmap = b1.copy(Bitmap.Config.ARGB_8888, true);
		
		// fill the opaque pixels of the top part of b1 with b2, flipped vertically
		for(int x = 0; x < b1.getWidth(); x ++) {
			// With a height of 200 and percent 30, rows 0 to 59 are filled. b2 must be at least
			// that tall for the flipped reads to stay inside it.
			for(int y = 0; y < (int) (b1.getHeight() * (float) percent / 100.0f); y ++) {
				int alpha = Color.alpha(b1.getPixel(x, y));
				if(alpha == 0) continue;
				bitmap.setPixel(x, y, b2.getPixel(offsetX + x, d2_h - y - 1));
			}
		}

		return new BitmapDrawable(bitmap); 
	}
}
