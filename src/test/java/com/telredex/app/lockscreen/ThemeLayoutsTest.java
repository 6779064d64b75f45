/*
 * Robolectric tests that create themes as folders on disk or as fake installed packages, pick them
 * from ThemeListAdapter's rows, and check what LockScreenService puts in the window when the
 * screen goes off. Each test starts from a fresh ThemeManager singleton. applyAndLock clicks
 * Apply, destroys any earlier service, and builds the service from the restart intent Apply sent.
 * It then broadcasts screen-off and returns the visible window view. The permission a theme
 * declares decides the layout class, and the tests check its background, unlock text and way of
 * unlocking: a slider drag, the falling slider's touch, or a stored pattern; unknown types, the
 * timer thread's end and deletion are covered too.
 */
package com.telredex.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telredex.app.lockscreen.adapter.ThemeListAdapter;
import com.telredex.app.lockscreen.animation.TouchMotionAnimation;
import com.telredex.app.lockscreen.layout.Lock1Slide4TargetLayout;
import com.telredex.app.lockscreen.layout.Lock3SlideAnimLayout;
import com.telredex.app.lockscreen.layout.Lock3SlideLayout;
import com.telredex.app.lockscreen.layout.LockerLayout;
import com.telredex.app.lockscreen.layout.LockerPatternThemeLayout;
import com.telredex.app.lockscreen.layout.MetroLayout;
import com.telredex.app.lockscreen.views.FreeLockFallSliderView;
import com.telredex.app.lockscreen.views.PatternView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Themes from folders and packages, listed, applied and shown by the service in their layouts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ThemeLayoutsTest {
	private Application app;
	private ThemeManager themes;
	/**
	 * Set by the unlock listeners that dragThumb and the tests install, and reset before each
	 * attempt.
	 */
	private boolean unlocked;
	/**
	 * The service built by the last applyAndLock, kept so the next apply, or a test, can destroy
	 * it before another starts.
	 */
	private ServiceController<LockScreenService> running;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Clears the singleton, so a ThemeManager built by an earlier test for another application
		// instance is not reused.
		ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
		themes = ThemeManager.getInstance(app);
	}

	/** A folder theme: its manifest permission, strings, and its own "bg" of one colour. */
	private File makeFolderTheme(String name, String permission, int color) throws Exception {
		// Folder themes live under the manager's DEFAULT_ZIP_PATH, and the folder's name is the
		// pkgName that clickRow and applyAndLock look for in the list.
		File dir = new File(themes.DEFAULT_ZIP_PATH, name);
		new File(dir, "res/values").mkdirs();
		new File(dir, "res/drawable-hdpi").mkdirs();
		// The manifest's single permission name is what the tests vary to pick the theme type; the
		// package attribute repeats the folder name.
		write(new File(dir, "AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ name + "\"><permission android:name=\"" + permission + "\"/></manifest>");
		// unlock and input_save_pattern both hold "<name> unlock", so slider and pattern themes
		// show the same text that assertShows expects.
		write(new File(dir, "res/values/strings.xml"), "<resources><string name=\"app_name\">" + name
				+ "</string><string name=\"unlock\">" + name + " unlock</string><string name=\"input_save_pattern\">" + name
				+ " unlock</string></resources>");
		// A 4x4 bitmap of a single colour, so the pixel assertShows samples at (1,1) is that
		// colour even if the image is scaled.
		Bitmap bg = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bg.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "res/drawable-hdpi/bg.png"))) {
			bg.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return dir;
	}

	private static void write(File file, String text) throws Exception {
		try (FileWriter w = new FileWriter(file)) {
			w.write(text);
		}
	}

	/** Clicks the button of the theme list's row for pkgName; false when no row lists it. */
	private boolean clickRow(String pkgName, int buttonId) {
		// Built anew on each call instead of kept, so rows from before a delete are not reused.
		ThemeListAdapter adapter = new ThemeListAdapter(app);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (pkgName.equals(((ThemeManager.ThemeItem) adapter.getItem(i)).pkgName)) {
				// The row is inflated with no parent and its button clicked directly, so the click
				// listener has to be set in getView.
				adapter.getView(i, null, null).findViewById(buttonId).performClick();
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies the theme from the list, which stops the running service and restarts it, then turns
	 * the screen off: the lock view the window shows, or null.
	 */
	private LockerLayout applyAndLock(String pkgName) {
		// Apply must start the service with the theme-change action, and that same intent is what
		// builds the new service.
		assertTrue(clickRow(pkgName, R.id.apply));
		if (running != null)
			running.destroy();
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(LockScreenService.ACTION_THEMECHANGE, restart.getStringExtra("action"));
		// Flags 0 and start id 1.
		running = Robolectric.buildService(LockScreenService.class, restart).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// a bounded run: the falling slider re-centres its children on every layout pass
		for (int i = 0; i < 100; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		// Returns the first visible view the shadow window manager holds. The cast fails if that
		// view is not a LockerLayout. Null means nothing visible was added, as happens for an
		// unsupported theme.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (v.getVisibility() == View.VISIBLE)
				return (LockerLayout) v;
		return null;
	}

	private static void assertShows(LockerLayout view, Class<?> type, String text, int bgColor) {
		assertEquals(type, view.getClass());
		// The first child carries the theme's bg as a BitmapDrawable; any other drawable fails the
		// cast.
		Bitmap bg = ((BitmapDrawable) view.getChildAt(0).getBackground()).getBitmap();
		// For the metro theme, pixel (1,1) of the solid bg must read 0xFF112233.
		assertEquals(bgColor, bg.getPixel(1, 1));
		assertEquals(text, ((TextView) view.findViewById(R.id.unlock_text)).getText().toString());
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// One event with equal down time and event time and meta state 0, recycled after dispatch
		// because MotionEvent instances are pooled.
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Drags the unlock slider's thumb by (dx, dy); true when the layout unlocked. */
	private boolean dragThumb(LockerLayout view, float dx, float dy) {
		// Each call installs a new listener in place of the earlier one and resets the flag, so an
		// earlier unlock cannot leak into this result.
		unlocked = false;
		view.getUnlockSliderView().setOnSliderUnlockedListener(() -> unlocked = true);
		View thumb = view.getUnlockSliderView().getThumbView();
		// Coordinates are relative to the thumb and start at its top-left; a halfway move comes
		// before the final move and the release, so the slider sees a drag and not a jump.
		touch(thumb, MotionEvent.ACTION_DOWN, 0, 0);
		touch(thumb, MotionEvent.ACTION_MOVE, dx / 2, dy / 2);
		touch(thumb, MotionEvent.ACTION_MOVE, dx, dy);
		touch(thumb, MotionEvent.ACTION_UP, dx, dy);
		return unlocked;
	}

	@Test
	public void folderThemesOfEachSliderTypeShowTheirLayoutAndUnlockBySlider() throws Exception {
		makeFolderTheme("metro", ThemeManager.THEME_METRO, 0xFF112233);
		LockerLayout view = applyAndLock("metro");
		assertShows(view, MetroLayout.class, "metro unlock", 0xFF112233);
		// 20 pixels stays short of the unlock point, while 1000 pixels runs past the 360dp-wide
		// screen.
		assertFalse(dragThumb(view, 20, 0));
		assertTrue(dragThumb(view, 1000, 0));

		makeFolderTheme("slide3", ThemeManager.THEME_3SLIDE, 0xFF223344);
		view = applyAndLock("slide3");
		assertShows(view, Lock3SlideLayout.class, "slide3 unlock", 0xFF223344);
		// This layout's slider unlocks on a vertical drag, so both drags run along y.
		assertFalse(dragThumb(view, 0, 20));
		assertTrue(dragThumb(view, 0, 1000));

		makeFolderTheme("slide1to4", ThemeManager.THEME_1TO4SLIDE, 0xFF334455);
		view = applyAndLock("slide1to4");
		assertShows(view, Lock1Slide4TargetLayout.class, "slide1to4 unlock", 0xFF334455);
		// straight up reaches no target; up-right is the unlock target
		assertFalse(dragThumb(view, 0, -1000));
		assertTrue(dragThumb(view, 1000, -1000));

		makeFolderTheme("slide3ani", ThemeManager.THEME_3SLIDE_ANIM, 0xFF445566);
		view = applyAndLock("slide3ani");
		assertShows(view, Lock3SlideAnimLayout.class, "slide3ani unlock", 0xFF445566);
		// This slider is not dragged through a thumb view; touches go to the layout at window
		// coordinates taken from its TouchMotionAnimation child.
		FreeLockFallSliderView slider = (FreeLockFallSliderView) view.getUnlockSliderView();
		unlocked = false;
		slider.setOnSliderUnlockedListener(() -> unlocked = true);
		View thumb = null;
		// Keeps the last such child; if there is none, thumb stays null and the next line throws.
		for (int i = 0; i < slider.getChildCount(); i++)
			if (slider.getChildAt(i) instanceof TouchMotionAnimation)
				thumb = slider.getChildAt(i);
		int[] at = new int[2];
		thumb.getLocationInWindow(at);
		// Centre of the thumb in window coordinates.
		float x = at[0] + thumb.getWidth() / 2f, y = at[1] + thumb.getHeight() / 2f;
		// A press 300 pixels right of the thumb with the release on it must not unlock.
		touch(view, MotionEvent.ACTION_DOWN, x + 300, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		assertFalse(unlocked);
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// A press on the thumb with the release half the slider's width above it must unlock.
		touch(view, MotionEvent.ACTION_UP, x, y - slider.getWidth() / 2f);
		assertTrue(unlocked);
	}

	@Test
	public void theFallingImagesTimerEndsWithTheService() throws Exception {
		makeFolderTheme("slide3ani", ThemeManager.THEME_3SLIDE_ANIM, 0xFF445566);
		// Threads alive before the apply, so only threads the theme started are compared.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		assertEquals(Lock3SlideAnimLayout.class, applyAndLock("slide3ani").getClass());
		Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		// java.util.Timer names its threads "Timer-" plus a number by default, so this keeps the
		// timers that appeared during the apply.
		timers.removeIf(t -> !t.getName().startsWith("Timer-"));
		assertFalse(timers.isEmpty());
		// Destroying the service must end the timer; join waits up to 2 seconds on each thread
		// before the check.
		running.destroy();
		for (Thread t : timers) {
			t.join(2000);
			assertFalse(t.isAlive());
		}
	}

	@Test
	public void patternFolderThemeUnlocksOnlyOnTheStoredPattern() throws Exception {
		// Stored before the apply; its digits name the cells drawPattern passes, here 1, 2, 3 and
		// 6.
		Pref.save(app, Pref.KEY_PATTERN_PASSCODE, "1236");
		makeFolderTheme("pattern", ThemeManager.THEME_PATTERN, 0xFF556677);
		LockerLayout view = applyAndLock("pattern");
		// Applying a pattern theme sets the stored passcode type to 2.
		assertEquals(2, Pref.load(app, Pref.KEY_PASSCODE_TYPE));
		assertShows(view, LockerPatternThemeLayout.class, "pattern unlock", 0xFF556677);
		unlocked = false;
		view.setOnUnlockLockScreenListener(() -> unlocked = true);
		PatternView pattern = view.findViewById(R.id.pattern_view);

		// 1-4-7-8 differs from the stored 1236, so the layout shows the mismatch text and stays
		// locked.
		drawPattern(pattern, 1, 4, 7, 8);
		assertFalse(unlocked);
		assertEquals(app.getString(R.string.pattern_not_match),
				((TextView) view.findViewById(R.id.unlock_text)).getText().toString());
		// Advances the main looper by 500 ms, so delayed work left by the wrong attempt runs
		// before the next attempt.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		drawPattern(pattern, 1, 2, 3, 6);
		assertTrue(unlocked);
	}

	@Test
	public void aFolderThemesOpaqueWhiteColourIsUsed() throws Exception {
		Pref.save(app, Pref.KEY_PATTERN_PASSCODE, "1236");
		File dir = makeFolderTheme("white", ThemeManager.THEME_PATTERN, 0xFF556677);
		// Overrides pattern_line with opaque white, which PatternView's private mLineColor must
		// then hold.
		write(new File(dir, "res/values/colors.xml"), "<resources><color name=\"pattern_line\">#FFFFFFFF</color></resources>");
		PatternView pattern = applyAndLock("white").findViewById(R.id.pattern_view);
		assertEquals(0xFFFFFFFF, (int) ReflectionHelpers.getField(pattern, "mLineColor"));
	}

	private static void drawPattern(PatternView pattern, int... cells) {
		// Presses on the first cell, moves through every cell (the first one again included), and
		// releases on the last, using the view's own cell coordinates.
		touch(pattern, MotionEvent.ACTION_DOWN, pattern.getPatternPosX(cells[0]), pattern.getPatternPosY(cells[0]));
		for (int cell : cells)
			touch(pattern, MotionEvent.ACTION_MOVE, pattern.getPatternPosX(cell), pattern.getPatternPosY(cell));
		touch(pattern, MotionEvent.ACTION_UP, pattern.getPatternPosX(cells[cells.length - 1]),
				pattern.getPatternPosY(cells[cells.length - 1]));
	}

	@Test
	public void installedPackageThemeIsListedAppliedAndShown() {
		// A package theme: a PackageInfo whose single permission names the 3-slide type, installed
		// into the shadow package manager.
		String pkg = "com.example.theme.slide3";
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		PermissionInfo permission = new PermissionInfo();
		permission.name = ThemeManager.THEME_3SLIDE;
		permission.packageName = pkg;
		info.permissions = new PermissionInfo[] { permission };
		shadowOf(app.getPackageManager()).installPackage(info);
		// the package's resources: this app's, seen under the package's name, with its own strings
		Resources own = app.getResources();
		// The Resources Robolectric returns for pkg: lookups resolve in this app's package, and
		// two strings are replaced, so the list and the lock view show the package's own text.
		ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String defType, String defPackage) {
				// defPackage is ignored, so names looked up under the theme's package find this
				// app's ids.
				return super.getIdentifier(name, defType, app.getPackageName());
			}

			@Override
			public String getString(int id) {
				return id == R.string.app_name ? "Package theme" : id == R.string.unlock ? "package unlock" : super.getString(id);
			}
		});

		boolean listed = false;
		for (ThemeManager.ThemeItem item : themes.getThemeList())
			listed |= pkg.equals(item.pkgName) && "Package theme".equals(item.themeName) && item.isApkType;
		assertTrue(listed);
		LockerLayout view = applyAndLock(pkg);
		// Applying records the package as the current theme.
		assertEquals(pkg, themes.getCurrentTheme().packageName);
		assertEquals(Lock3SlideLayout.class, view.getClass());
		assertEquals("package unlock", ((TextView) view.findViewById(R.id.unlock_text)).getText().toString());
	}

	@Test
	public void unknownThemeTypeShowsToastAndNoView() throws Exception {
		// A permission name that matches none of the known theme types.
		makeFolderTheme("future", "com.telredex.theme.lockscreen.future.V1", 0xFF000000);
		assertNull(applyAndLock("future"));
		assertEquals(app.getString(R.string.not_support_theme), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingAFolderThemeRemovesItsFolder() throws Exception {
		File dir = makeFolderTheme("old", ThemeManager.THEME_METRO, 0xFF000000);
		// Delete removes the folder from disk, and a fresh list then has no row for it.
		assertTrue(clickRow("old", R.id.delete));
		assertFalse(dir.exists());
		assertFalse(clickRow("old", R.id.apply));
	}
}
