/*
 * Opens url in a browser by passing both arguments straight to ShortcutLauncher.launchBrowser.
 */
package com.telredex.app.lockscreen;

import android.content.Context;

public class BrowserUtil {
	public static void openBrowser(Context context, String url) {
		ShortcutLauncher.launchBrowser(context, url);
	}
}
