package com.telredex.app.lockscreen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * GO-Locker-style theme packages: installed packages that declare no theme permission but carry the
 * drawables ThemeManager.getThemeType looks for.
 */
public class GolockThemeManager {
	public static List<ThemeManager.ThemeItem> getThemeList(Context context) {
		ThemeManager tm = ThemeManager.getInstance(context);
		List<ThemeManager.ThemeItem> list = new ArrayList<ThemeManager.ThemeItem>();
		for (PackageInfo pkgInfo : context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
			// This app is listed by its built-in rows; its own drawables are no theme package.
			if (pkgInfo.packageName.equals(context.getPackageName())) {
				continue;
			}
			String type = tm.getThemeType(pkgInfo);
			if (type.equals(ThemeManager.THEME_GOLOCKER_1SLIDE) || type.equals(ThemeManager.THEME_GOLOCKER_1TO4SLIDE)
					|| type.equals(ThemeManager.THEME_GOLOCKER_3SLIDE)) {
				list.add(tm.new ThemeItem(pkgInfo.packageName, tm.getThemeName(pkgInfo.packageName), type, true));
			}
		}
		return list;
	}
}
