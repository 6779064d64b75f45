/*
 * Checks that ImageManager.getDrawable fills the top 30 percent of a red 10x10 image's opaque
 * pixels from a wider 14x10 image, flipped vertically and centred horizontally. The pixel left
 * transparent stays transparent, row 3 stays red, and the input bitmap itself is left unchanged.
 */
package com.telredex.app.lockscreen.animation;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {
	@Test
	public void fillsTheTopPercentOfOpaquePixelsFromTheSecondImage() {
		Bitmap first = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		first.eraseColor(Color.RED);
		first.setPixel(0, 0, Color.TRANSPARENT);
		Bitmap second = Bitmap.createBitmap(14, 10, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 14; x++) {
				// Each pixel encodes its own position: red is x*10 and green is y*20.
				second.setPixel(x, y, Color.rgb(x * 10, y * 20, 255));
			}
		}
		Bitmap out = ((BitmapDrawable) ImageManager.getDrawable(RuntimeEnvironment.getApplication(),
				new BitmapDrawable(first), new BitmapDrawable(second), 30)).getBitmap();

		assertEquals(Color.TRANSPARENT, out.getPixel(0, 0));
		// row y takes the second image's row 9 - y, centred: x + (14 - 10) / 2
		assertEquals(Color.rgb(30, 180, 255), out.getPixel(1, 0));
		// (9,2) takes (11, 7), which holds rgb(110, 140, 255).
		assertEquals(Color.rgb(110, 140, 255), out.getPixel(9, 2));
		// 30 percent of 10 rows covers rows 0 to 2, so row 3 keeps the original red.
		assertEquals(Color.RED, out.getPixel(5, 3));
		// The source bitmap is not written to.
		assertEquals(Color.RED, first.getPixel(5, 0));
	}
}
