package com.telredex.app.lockscreen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telredex.app.lockscreen.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store the customization screen and the lock layouts share. */
@RunWith(RobolectricTestRunner.class)
public class CustomThemeDBTest {
	private static void save(String pkg, String type, String app) {
		CustomThemeDB db = new CustomThemeDB(RuntimeEnvironment.getApplication());
		db.open();
		CustomThemeDB.ThemeRow row = db.new ThemeRow();
		row.packageName = pkg;
		row.themeType = type;
		row.ext[1] = app;
		if (db.isExistItems(pkg, type)) {
			db.update(row);
		} else {
			db.insert(row);
		}
		db.close();
	}

	private static CustomThemeDB.ThemeRow load(String pkg, String type) {
		CustomThemeDB db = new CustomThemeDB(RuntimeEnvironment.getApplication());
		db.open();
		CustomThemeDB.ThemeRow row = db.isExistItems(pkg, type) ? db.get(pkg) : null;
		db.close();
		return row;
	}

	/** This app's package holds several themes: each keeps its own row, found through get(pkg). */
	@Test
	public void themesOfOnePackageKeepTheirOwnRows() {
		String pkg = "com.telredex.app.lockscreen";
		save(pkg, ThemeManager.THEME_4METRO, "a.first");
		save(pkg, ThemeManager.THEME_4METRO_SAMPLE1, "b.second");
		save(pkg, ThemeManager.THEME_4METRO, "a.again");

		CustomThemeDB.ThemeRow metro4 = load(pkg, ThemeManager.THEME_4METRO);
		assertEquals(ThemeManager.THEME_4METRO, metro4.themeType);
		assertEquals("a.again", metro4.ext[1]);
		assertEquals("", metro4.url[8]);
		assertEquals("b.second", load(pkg, ThemeManager.THEME_4METRO_SAMPLE1).ext[1]);
		assertNull(load("other.theme", ThemeManager.THEME_4METRO));
		assertNull(load(pkg, ThemeManager.THEME_METRO));
	}
}
