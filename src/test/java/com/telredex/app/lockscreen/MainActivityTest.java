/*
 * Robolectric tests of MainActivity's three tabs, which share one ListView and swap its adapter,
 * and of its fragment container and back handling. start() opens the activity on the theme tab.
 * The helpers click a tab or read a row only after running the main looper, so pending clicks and
 * layout are processed first. Other tests install packages into the shadow package manager to
 * check which ones join the theme list, toggle the lock service from the settings row, and walk
 * through the tutorial that the first start launches.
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
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telredex.app.lockscreen.adapter.RecommendThemeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** The main screen, started as IntroActivity starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity start() {
		Intent in = new Intent(app, MainActivity.class).putExtra("tab", MainActivity.TAB_THEME);
		return Robolectric.buildActivity(MainActivity.class, in).setup().get();
	}

	private static View row(MainActivity main, int position) {
		ShadowLooper.idleMainLooper();
		return ((ListView) main.findViewById(R.id.list)).getChildAt(position);
	}

	private static String title(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void eachTabShowsItsRows() throws Exception {
		MainActivity main = start();
		assertTrue(main.findViewById(R.id.tab_theme).isSelected());
		ListView list = main.findViewById(R.id.list);
		// The theme tab lists four built-in rows in the order 1-slide, metro, 1-slide, metro; the
		// titles repeat.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.default_theme_1slide), title(row(main, 0), R.id.title));
		assertEquals(app.getString(R.string.default_theme_metro), title(row(main, 1), R.id.title));
		assertEquals(app.getString(R.string.default_theme_1slide), title(row(main, 2), R.id.title));
		assertEquals(app.getString(R.string.default_theme_metro), title(row(main, 3), R.id.title));

		tab(main, R.id.tab_recommend);
		assertTrue(list.getAdapter() instanceof RecommendThemeAdapter);

		tab(main, R.id.tab_setting);
		// The settings tab has one row per entry of settings_list, in the same order, with the
		// entry's text in the row's text view.
		String[] settings = app.getResources().getStringArray(R.array.settings_list);
		assertEquals(settings.length, list.getAdapter().getCount());
		for (int i = 0; i < settings.length; i++) {
			assertEquals(settings[i], title(list.getAdapter().getView(i, null, list), R.id.text));
		}
		// Selecting another tab clears the theme tab's selected state.
		assertFalse(main.findViewById(R.id.tab_theme).isSelected());
	}

	/** Installs a package without theme permissions whose resources hold the drawable and an app_name. */
	private void install(final String pkg, final String drawable) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		Resources own = app.getResources();
		// The shadow keeps a static map of Resources by package for the package manager to return.
		// This subclass shares the app's assets and answers only identifier and string lookups.
		ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(), own.getDisplayMetrics(),
				own.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String defType, String defPackage) {
				// A drawable lookup matches only the given drawable name; a lookup of any other
				// type matches only app_name.
				boolean has = "drawable".equals(defType) ? name.equals(drawable) : name.equals("app_name");
				// A match returns a nonzero id built from the name's length. For example, btn_bg
				// (6 characters) gives 0x7f010006. A wrong package or name returns 0, which means
				// not found.
				return pkg.equals(defPackage) && has ? 0x7f010000 + name.length() : 0;
			}

			@Override
			public String getString(int id) {
				// Every string id resolves to the package name plus " theme", which becomes the
				// row title.
				return pkg + " theme";
			}
		});
	}

	@Test
	public void themeListAddsAGoLockerPackageWithBtnBgOnly() {
		install("com.example.golock", "btn_bg");
		install("com.example.other", "icon");
		MainActivity main = start();
		ListView list = main.findViewById(R.id.list);
		// The four built-ins plus the package that has btn_bg give five rows; the package with
		// only an icon is left out.
		assertEquals(5, list.getAdapter().getCount());
		ThemeManager.ThemeItem item = (ThemeManager.ThemeItem) list.getAdapter().getItem(4);
		assertEquals(ThemeManager.THEME_GOLOCKER_1SLIDE, item.themeType);
		assertTrue(item.isApkType);
		assertEquals("com.example.golock theme", title(list.getAdapter().getView(4, null, list), R.id.title));
	}

	@Test
	public void passcodeRowOpensItsFragmentAndBackClosesIt() {
		MainActivity main = start();
		tab(main, R.id.tab_setting);
		// Row 2 of the settings list is the passcode row.
		row(main, 2).performClick();
		ShadowLooper.idleMainLooper();
		View container = main.findViewById(R.id.fragment_container);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
				instanceof SettingPasscodeFragment);
		assertEquals(View.VISIBLE, container.getVisibility());

		// The first back press pops the fragment and hides the container without finishing; only
		// the second one finishes the activity.
		main.onBackPressed();
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
		assertEquals(View.GONE, container.getVisibility());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * A settings fragment that claims every back press, so the activity must keep it shown.
	 */
	public static class KeepBack extends SettingFragment {
		@Override
		public boolean handleOnBackPressed() {
			return true;
		}
	}

	@Test
	public void aFragmentThatHandlesBackKeepsThePress() {
		MainActivity main = start();
		Bundle args = new Bundle();
		args.putString("k", "v");
		// The bundle checks that the arguments given to changeFragment reach the fragment it
		// creates.
		main.changeFragment(KeepBack.class, args);
		ShadowLooper.idleMainLooper();
		main.onBackPressed();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(shown instanceof KeepBack);
		assertEquals("v", shown.getArguments().getString("k"));
	}

	@Test
	public void lockToggleStartsAndStopsTheService() {
		MainActivity main = start();
		tab(main, R.id.tab_setting);
		View toggle = row(main, 1).findViewById(R.id.toggle);
		// Row 1 holds the lock toggle. Turning it on starts the service with the theme-change
		// action and sets enabled in the setting prefs; turning it off stops the service and
		// clears enabled.
		toggle.performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
		assertEquals("com.telredex.app.lockscreen.THEMECHANGE", started.getStringExtra("action"));
		assertTrue(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("enabled", false));

		toggle.performClick();
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(LockScreenService.class.getName(), stopped.getComponent().getClassName());
		assertFalse(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("enabled", true));
	}

	@Test
	public void tutorialOpensOnTheFirstStartOnly() {
		MainActivity main = start();
		// The first start of MainActivity launches the tutorial because its preference flag is not
		// yet set.
		Intent tutorial = shadowOf(main).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

		TutorialActivity tut = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
		View next = tut.findViewById(R.id.btn_next), home = tut.findViewById(R.id.btn_home);
		// Five presses of next go through the tutorial pages. After the last press next turns
		// invisible and home appears.
		for (int page = 1; page <= 5; page++) {
			assertEquals(View.VISIBLE, next.getVisibility());
			next.performClick();
		}
		assertEquals(View.INVISIBLE, next.getVisibility());
		assertEquals(View.VISIBLE, home.getVisibility());
		home.performClick();
		assertTrue(tut.isFinishing());
		assertTrue(app.getSharedPreferences(TutorialActivity.PREF_NAME, Context.MODE_PRIVATE)
				.getBoolean(TutorialActivity.PREF_KEY_TUTORIAL, false));

		// Once the tutorial flag is saved, a second start launches no activity.
		assertNull(shadowOf(start()).getNextStartedActivity());
	}

}
