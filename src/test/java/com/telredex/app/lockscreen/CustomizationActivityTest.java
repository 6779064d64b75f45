/*
 * Drives customization end to end under Robolectric. open starts CustomizationActivity for a
 * package and type. customize picks the Notes app for slot 2 and saves. row reads back what
 * CustomThemeDB holds. slot2OfLockScreen replays the saved service start and finds slot 2 of the
 * metro4 lock view.
 */
package com.telredex.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telredex.app.lockscreen.db.CustomThemeDB;
import com.telredex.app.lockscreen.layout.Locker4MetroLayout;
import com.telredex.app.lockscreen.views.LockSliderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Customization: slot by slot shortcuts of a theme, saved in CustomThemeDB and read by the lock screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomizationActivityTest {
	private static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.Main");
	private Application app;

	@Before
	public void installNotesApp() {
		// ThemeManager is a process-wide singleton; clearing its static instance keeps one test's
		// theme state out of the next.
		ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
		// AsyncTasks run inline, so any background work the screens start is done before the next
		// statement.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ActivityInfo info = pm.addActivityIfNotPresent(NOTES);
		info.nonLocalizedLabel = "Notes";
		info.icon = 0x7f990001;
		// The icon id only serves as the key to the magenta bitmap the package manager returns,
		// which slot 2 of the lock screen then shows.
		pm.addDrawableResolution(NOTES.getPackageName(), info.icon, solid(Color.MAGENTA));
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(NOTES, launcher);
	}

	/**
	 * A 200x200 bitmap of one colour, so the pixel iconColor samples keeps that colour after any
	 * scaling.
	 */
	private BitmapDrawable solid(int color) {
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return new BitmapDrawable(app.getResources(), b);
	}

	private CustomizationActivity open(String pkg, String type, boolean apk) {
		Intent intent = new Intent(app, CustomizationActivity.class).putExtra("packagename", pkg)
				.putExtra("themetype", type).putExtra("isApkType", apk);
		return Robolectric.buildActivity(CustomizationActivity.class, intent).setup().get();
	}

	/** Picks the Notes app for slot 2 (and the sample icon if asked) and saves: the intent it starts the service with. */
	private Intent customize(String pkg, String type, boolean apk, boolean sampleIcon) {
		CustomizationActivity screen = open(pkg, type, apk);
		ListView slots = screen.findViewById(R.id.listview);
		// Row index 1 is slot 2; clicking its layout_row starts the app picker for a result.
		slots.getAdapter().getView(1, null, slots).findViewById(R.id.layout_row).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		AppSelectActivity select = Robolectric.buildActivity(AppSelectActivity.class, pick.intent).setup().get();
		GridView apps = select.findViewById(R.id.icon_gridView);
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			TextView v = apps.getAdapter().getView(i, null, apps).findViewById(R.id.frame_app_text);
			if ("Notes".equals(v.getText().toString())) {
				((View) v.getParent()).performClick();
			}
		}
		// Choosing an app opens the icon dialog. btn_move_pts leads to the sample icons, where the
		// first is taken and confirmed. btn_deco_icon leaves the app's own icon, which the first
		// test sees as magenta.
		Dialog iconDialog = ShadowDialog.getLatestDialog();
		if (sampleIcon) {
			iconDialog.findViewById(R.id.btn_move_pts).performClick();
			Dialog samples = ShadowDialog.getLatestDialog();
			GridView icons = samples.findViewById(R.id.icon_gridView);
			icons.getAdapter().getView(0, null, icons).findViewById(R.id.thumb).performClick();
			samples.findViewById(R.id.btn_ok).performClick();
		} else {
			iconDialog.findViewById(R.id.btn_deco_icon).performClick();
		}
		// Separately built activities pass no results to each other here, so the picker's code and
		// intent go to the screen by hand, matched to the request captured above.
		shadowOf(screen).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		screen.findViewById(R.id.btn_save).performClick();
		// Saving starts LockScreenService; the tests check and replay that start intent.
		return shadowOf(app).getNextStartedService();
	}

	private LockSliderView slot2OfLockScreen(Intent serviceStart) {
		// the apply start drops the old view; the screen going off shows the theme's view
		Robolectric.buildService(LockScreenService.class, serviceStart).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Runs one second of posted main-looper work, so the view shown on screen-off gets added.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Of all views the window manager holds, only a visible Locker4MetroLayout counts;
		// slider_op2 is its second slider.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v instanceof Locker4MetroLayout && v.getVisibility() == View.VISIBLE) {
				return v.findViewById(R.id.slider_op2);
			}
		}
		throw new AssertionError("no metro4 lock view");
	}

	private static String title(ListView slots, int i) {
		return ((TextView) slots.getAdapter().getView(i, null, slots).findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Samples the bottom-right pixel; the cast holds only while the thumb's drawable is a
	 * BitmapDrawable.
	 */
	private static int iconColor(LockSliderView slot) {
		Bitmap b = ((BitmapDrawable) slot.getThumbView().getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() - 1, b.getHeight() - 1);
	}

	/**
	 * Reads a row the way the lock layout does: only when isExistItems finds that package with
	 * that type, else null.
	 */
	private CustomThemeDB.ThemeRow row(String pkg, String type) {
		CustomThemeDB db = new CustomThemeDB(app);
		db.open();
		CustomThemeDB.ThemeRow row = db.isExistItems(pkg, type) ? db.get(pkg) : null;
		db.close();
		return row;
	}

	@Test
	public void appPickedForSlot2IsSavedAndLaunchedFromTheLockScreen() {
		Intent start = customize(app.getPackageName(), ThemeManager.THEME_4METRO, true, false);
		assertEquals(NOTES.getPackageName(), row(app.getPackageName(), ThemeManager.THEME_4METRO).ext[1]);
		assertEquals(LockScreenService.ACTION_THEMECHANGE, start.getStringExtra("action"));

		LockSliderView slot2 = slot2OfLockScreen(start);
		assertEquals(Color.MAGENTA, iconColor(slot2));
		// The slot listener unlocks first, then launches ext[1] with its class, so the next
		// activity started is Notes.
		slot2.getOnSliderUnlockedListener().onUnlocked();
		assertEquals(NOTES, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void sampleIconOfAFolderThemeIsStoredByNameAndShown() throws Exception {
		String folder = "foldertheme";
		File theme = new File(ThemeManager.getInstance(app).DEFAULT_ZIP_PATH, folder);
		File icons = new File(theme, "res/drawable-hdpi");
		assertTrue(icons.mkdirs());
		// The folder theme gets a manifest declaring a permission named after the metro4 type,
		// plus a cyan icon1.png among its hdpi images.
		try (FileWriter manifest = new FileWriter(new File(theme, "AndroidManifest.xml"))) {
			manifest.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"x.y\">"
					+ "<permission android:name=\"" + ThemeManager.THEME_4METRO + "\"/></manifest>");
		}
		try (FileOutputStream png = new FileOutputStream(new File(icons, "icon1.png"))) {
			solid(Color.CYAN).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
		}

		open(app.getPackageName(), ThemeManager.THEME_4METRO, true); // an installed theme's screen first
		Intent start = customize(folder, ThemeManager.THEME_4METRO, false, true);
		// The sample icon is stored by its file name without .png, and slot 2 then draws that
		// file.
		assertEquals("icon1", row(folder, ThemeManager.THEME_4METRO).url[1]);
		assertEquals(Color.CYAN, iconColor(slot2OfLockScreen(start)));
	}

	@Test
	public void resetClearsEverySlotAndSavingAgainUpdatesTheOneRow() {
		String own = app.getPackageName();
		// Two saves for one package under different types, so the reset below must leave the
		// sample1 row alone.
		customize(own, ThemeManager.THEME_4METRO_SAMPLE1, true, false);
		customize(own, ThemeManager.THEME_4METRO, true, false);

		CustomizationActivity screen = open(own, ThemeManager.THEME_4METRO, true);
		ListView slots = screen.findViewById(R.id.listview);
		assertEquals("Notes", title(slots, 1));
		screen.findViewById(R.id.btn_init).performClick();
		ThemeManager themes = ThemeManager.getInstance(app);
		// After the reset, each row's title falls back to that type's default name for its slot.
		for (int i = 0; i < slots.getAdapter().getCount(); i++) {
			assertEquals(themes.getDefaultThemeName(ThemeManager.THEME_4METRO, i), title(slots, i));
		}
		screen.findViewById(R.id.btn_save).performClick();

		CustomThemeDB.ThemeRow metro4 = row(own, ThemeManager.THEME_4METRO);
		// Nine slots are stored; ext plus url is empty only when both are empty, since a null
		// would print as "null".
		for (int i = 0; i < 9; i++) {
			assertEquals("", metro4.ext[i] + metro4.url[i]);
		}
		assertEquals(NOTES.getPackageName(), row(own, ThemeManager.THEME_4METRO_SAMPLE1).ext[1]);
		// Counting rows straight from the theme table shows that the second metro4 save updated
		// its row rather than adding one.
		try (Cursor c = app.openOrCreateDatabase("customtheme.db", Context.MODE_PRIVATE, null).rawQuery(
				"SELECT COUNT(*) FROM theme WHERE themetype = ?", new String[] { ThemeManager.THEME_4METRO })) {
			c.moveToFirst();
			assertEquals(1, c.getInt(0));
		}
	}
}
