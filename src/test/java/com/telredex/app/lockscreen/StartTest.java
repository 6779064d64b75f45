/*
 * Robolectric tests that start whichever activity the manifest resolves for the launcher intent
 * and walk a new user through the intro: the VIP broadcast, the permission dialog and the
 * permission result. startLauncher drives that activity through setup, so the intro's dialog and
 * broadcast exist before any assertion. Granting all three permissions, with overlay drawing
 * allowed, leads to MainActivity on its theme tab after a delayed start that the test polls for.
 * Denying any one of them keeps the intro open and shows the dialog again, and its button requests
 * once more. saveScreen writes a PNG of the intro and its dialog to target/.
 */
package com.telredex.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** The launcher the manifest names, as a new user meets it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	/**
	 * The three permissions the dialog's button must request, in this order, since
	 * assertArrayEquals compares order; the same array is passed back as the result's permission
	 * list.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };

	/**
	 * The launcher activity is found through the package manager instead of by a class name, so
	 * the test follows whatever the manifest declares; setup() takes it from create through to
	 * visible.
	 */
	private Activity startLauncher() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// resolveActivity returns null when nothing matches, which throws here instead of failing
		// an assertion.
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
	}

	/** Draws the activity and the dialog over it, as the screen shows them, into target/. */
	private static void saveScreen(Activity activity, Dialog dialog, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Sizes come from the laid-out decor view, so this only works after the activity is
		// visible: a zero width or height makes createBitmap throw.
		int width = root.getWidth(), height = root.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// White goes down first, so transparent parts of the window do not come out transparent in
		// the PNG.
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		View top = dialog.getWindow().getDecorView();
		// Centres the dialog's decor view over the activity: a 1080-wide screen and a 900-wide
		// dialog shift it right by 90 pixels.
		canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
		top.draw(canvas);
		// The target directory must already exist, because FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void grantingThePermissionsOpensTheMainScreenAfterTheSplash() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity intro = startLauncher();
		assertEquals(IntroActivity.class, intro.getClass());
		// Index 0 expects the VIP broadcast to be the first one sent since the application
		// started.
		Intent vip = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.telredex.app.ad.VIP_STATE", vip.getAction());
		assertEquals(app.getPackageName(), vip.getStringExtra("DATA"));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		saveScreen(intro, dialog, "start.png");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertArrayEquals(PERMISSIONS, shadowOf(intro).getLastRequestedPermission().requestedPermissions);
		// Drains that recorded intent, so the poll below sees only the next real start.
		shadowOf(intro).getNextStartedActivity(); // the permission request

		shadowOf(app).grantPermissions(PERMISSIONS);
		ShadowSettings.setCanDrawOverlays(true);
		intro.onRequestPermissionsResult(IntroActivity.REQUEST_WRITE_EXTERNAL_STORAGE, PERMISSIONS,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
						PackageManager.PERMISSION_GRANTED });
		Intent next = null;
		// MainActivity starts after a delay, so this polls up to 100 times at 20 ms (about 2
		// seconds) and idles the main looper each time to run posted work; if nothing starts, next
		// stays null and the assertion below throws.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			next = shadowOf(intro).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A default of -1 means a missing "tab" extra fails instead of matching.
		assertEquals(MainActivity.TAB_THEME, next.getIntExtra("tab", -1));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void refusingThePermissionsStaysOnTheIntro() throws Exception {
		Activity intro = startLauncher();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		shadowOf(intro).getNextStartedActivity(); // the permission request
		// Only the second permission is denied; that one denial is enough to keep the intro open.
		intro.onRequestPermissionsResult(IntroActivity.REQUEST_WRITE_EXTERNAL_STORAGE, PERMISSIONS,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
						PackageManager.PERMISSION_GRANTED });
		// Waits and idles as the grant case does, so a delayed start would have been posted before
		// the check that none happened.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(intro).getNextStartedActivity());
		assertTrue(!intro.isFinishing());
		// the permission dialog shows again, and its button asks once more
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		again.findViewById(R.id.btn_ok).performClick();
		// The second click records a new permission request as a started activity.
		assertNotNull(shadowOf(intro).getNextStartedActivity());
	}
}
