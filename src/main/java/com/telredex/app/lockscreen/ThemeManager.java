/*
 * Manages which lock-screen theme is active and resolves its drawables, colors, dimensions and
 * strings. A theme is either an installed package that declares one of the known theme
 * permissions, read through its Resources, or a folder under DEFAULT_ZIP_PATH with a plain-XML
 * manifest, res/values files and hdpi images, read from disk. The setTheme and setPrevTheme
 * overloads fill two parallel slots, current and previous, and save the current choice in shared
 * preferences so the single instance restores it on creation. Most lookups try the selected theme,
 * then its folder, then this app's own resource of the same name; getDimen skips the folder step
 * and getIdentifier has no fallback.
 */
package com.telredex.app.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.telredex.app.lockscreen.util.BitmapHelper;
import com.telredex.app.lockscreen.util.LockType;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ThemeManager {
	/**
	 * Path fragments appended to a theme folder path; for example, the colors of folder X are read
	 * from DEFAULT_ZIP_PATH + "/X" + PATH_COLORS.
	 */
	public static final String PATH_ASSETS = "/assets/";
	public static final String PATH_COLORS = "/res/values/colors.xml";
	public static final String PATH_STRINGS = "/res/values/strings.xml";
	public static final String PATH_MANIFEST = "/AndroidManifest.xml";
	
	
	
	
	/**
	 * Root folder for unpacked themes; each direct subdirectory is one theme, and the folder name
	 * serves as its id.
	 */
	public String DEFAULT_ZIP_PATH = Environment.getExternalStorageDirectory() + "/iconnect/ptslock/.theme";
	
	/**
	 * Permission names whose declaration marks an installed package as a theme; the same strings
	 * also serve as theme types.
	 */
	public static final String THEME_PATTERN = "com.telredex.theme.lockscreen.pattern.V1";
	public static final String THEME_1SLIDE = "com.telredex.theme.lockscreen.slide1.V1";
	public static final String THEME_METRO = "com.telredex.theme.lockscreen.metro.V1";
	public static final String THEME_3SLIDE = "com.telredex.theme.lockscreen.slide3.V1";
	public static final String THEME_1TO4SLIDE = "com.telredex.theme.lockscreen.slide1to4.V1";
	public static final String THEME_3SLIDE_ANIM = "com.telredex.theme.lockscreen.slide3ani.V1";
	public static final String THEME_4METRO = "com.telredex.theme.lockscreen.metro4.V1";
	public static final String THEME_1_SLIDE_SAMPLE1 = "com.telredex.theme.lockscreen.slide1_sample1.V1";
	public static final String THEME_4METRO_SAMPLE1 = "com.telredex.theme.lockscreen.metro4_sample1.V1";
	
	/**
	 * Type strings for packages that declare no permissions; getThemeType infers them from the
	 * drawable names the package contains.
	 */
	public static final String THEME_GOLOCKER_1SLIDE = "golock1slide";
	public static final String THEME_GOLOCKER_1TO4SLIDE = "golock1to4slide";
	public static final String THEME_GOLOCKER_3SLIDE = "golock3slide";

	
	/**
	 * Order matters: index 0 (THEME_1SLIDE) is the fallback type when a theme's resources cannot
	 * be loaded, and index 5 (THEME_4METRO) is the type used when none was saved. The two sample
	 * types are not listed, so a package that declares only a sample permission is not found by
	 * the permission scans.
	 */
	public static final String [] THEME_PERMISSION = { 
		THEME_1SLIDE,
		THEME_METRO,
		THEME_3SLIDE,
		THEME_1TO4SLIDE,
		THEME_3SLIDE_ANIM,
		THEME_4METRO,
		THEME_PATTERN
	};
	
	/**
	 * Preference keys in PREF_NAME: the previous theme id, the current theme id and the saved
	 * type.
	 */
	private static final String PREF_KEY_PREV_LAST_THEME_PACKAGE_NAME = "prev_last_theme_package_name";
	private static final String PREF_KEY_LAST_THEME_PACKAGE_NAME = "last_theme_package_name";
	private static final String PREF_KEY_DEFAULT_THEME_TYPE = "default_theme_type";
	private static final String PREF_NAME = "pref_lockscreen";
	/**
	 * Current slot: an installed theme sets mCurrentTheme and mRefRes and clears mCurrentPkgName;
	 * a folder theme does the reverse.
	 */
	private PackageInfo mCurrentTheme;
	private Context mContext;
	private String mDefaultThemeType;
	
	private Resources mRefRes;
	/**
	 * One entry of getThemeList: pkgName is the package name of an installed theme or the name of
	 * a theme folder, and isApkType tells which.
	 */
	public class ThemeItem{
		public ThemeItem(String pkgName, String themeName, String themeType, boolean isApkType) {
			this.pkgName = pkgName;
			this.themeName = themeName;
			this.themeType = themeType;
			this.isApkType = isApkType;
		}
		public String pkgName;
		public String themeName;
		public String themeType;
		public boolean isApkType;
		
	}
	/**
	 * Restores the saved current theme and its type when the single instance is first built.
	 */
	private ThemeManager(Context context) {
		mContext = context;
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		// With no saved id, this app's own package is used, so a fresh install starts on the app's
		// built-in theme.
		String pkgName = pref.getString(PREF_KEY_LAST_THEME_PACKAGE_NAME, context.getPackageName());
		// THEME_PERMISSION[5] is THEME_4METRO.
		mDefaultThemeType = pref.getString(PREF_KEY_DEFAULT_THEME_TYPE, THEME_PERMISSION[5]);
		
		Log.d("tag", "pkgName "+pkgName);
		Log.d("tag", "defaultTheme Type "+mDefaultThemeType);
		// Applying the theme here also rewrites both preferences. If the id is not an installed
		// package, the catch keeps it only as a folder name, leaving mCurrentTheme and mRefRes
		// null.
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
			setTheme(pkgInfo, mDefaultThemeType);
		} catch (Exception e) {
			// not an installed package: treat it as a theme folder
			mCurrentPkgName = pkgName;
		}
	}
	public void setPrevMode(){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String pkgName = pref.getString(PREF_KEY_PREV_LAST_THEME_PACKAGE_NAME, mContext.getPackageName());
		try {
			mContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
			
		} catch (Exception e) {
		}
	}
	
	private static ThemeManager instance;
	public static ThemeManager getInstance(Context context){
		if(instance == null)
			instance = new ThemeManager(context);
		return instance;
	}
	
	/**
	 * Package info of this app, with its permissions, or null if the lookup throws; setTheme and
	 * setPrevTheme use it as the fallback theme.
	 */
	public PackageInfo getDefaultPackageInfo() {
		PackageInfo pkgInfo = null;
		try{
			pkgInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
		}catch (Exception e) {
		}
		return pkgInfo;
	}
	
	/**
	 * Builds the selectable list in two passes: installed packages first, then theme folders whose
	 * name matches no installed entry, so an installed package hides a folder with the same name.
	 */
	public ArrayList<ThemeItem> getThemeList(){
		PackageManager pm = mContext.getPackageManager();
		ArrayList<ThemeItem> themeList = new ArrayList<ThemeItem>();
		List<PackageInfo> pkgList = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (PackageInfo pkgInfo : pkgList) {
			if(pkgInfo.permissions != null){
				PermissionInfo[] permissionInfos = pkgInfo.permissions;
				for(PermissionInfo permissionInfo : permissionInfos){
					// Each declared permission is checked against the known names, so a package
					// that declares two known permissions yields two items.
					for (int i=0; i<THEME_PERMISSION.length; i++) {
						if(THEME_PERMISSION[i].equals(permissionInfo.name)){
							themeList.add(new ThemeItem(permissionInfo.packageName, getThemeName(permissionInfo.packageName), THEME_PERMISSION[i], true));
							break;
						}
					}
				}
			}
		}
		
		// getZipTypeThemeList returns null when the root folder does not exist, and then only
		// installed themes are listed.
		String [] zipThemeList = getZipTypeThemeList();
		if(zipThemeList != null)
		for (String themeName : zipThemeList) {
			boolean exist = false;
			for (ThemeItem themeItem : themeList) {
				if(themeName.equals(themeItem.pkgName)){
					exist = true;
					break;
				}
			}
			if(exist == false){
				// A folder theme takes its display name from app_name in the folder's strings.xml
				// and its type from the first permission in its manifest; each is null when
				// missing.
				themeList.add(new ThemeItem(themeName, getStringValue(DEFAULT_ZIP_PATH + "/"+themeName, "app_name"), getPermission(DEFAULT_ZIP_PATH + "/"+themeName), false));
			}
		}
		
		return themeList;
	}
	/**
	 * Reads the app_name string of an installed package; returns "No Name" when the package is
	 * unknown or has no such string.
	 */
	public String getThemeName(String pkgName) {
		String name = "No Name";
		PackageManager pm = mContext.getPackageManager();
		try {
			Resources res = pm.getResourcesForApplication(pkgName);
			int resId = res.getIdentifier("app_name", "string", pkgName);
			if(resId != 0)
				name = res.getString(resId);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return name;
	}
	/**
	 * Loads an image from the assets directory of a theme folder and prefers PNG over JPG: with
	 * both X.jpg and X.png present the PNG is decoded, and with only X.jpg the JPG is. Returns
	 * null when neither file exists or decoding fails.
	 */
	public Drawable loadAssetFileFromFolder(Resources res, String pkgName, String assetName){
		Bitmap bmp = null;
		String path = DEFAULT_ZIP_PATH + "/"+pkgName+PATH_ASSETS + assetName + ".jpg";
		String pngPath = DEFAULT_ZIP_PATH + "/"+pkgName+PATH_ASSETS + assetName + ".png";
		File jpgFile = new File(path);
		File pngFile = new File(pngPath);
		if(!jpgFile.exists()) path = null;
		if(pngFile.exists()) path = pngPath;
		if(path == null) return null;
		bmp = BitmapFactory.decodeFile(path);
		if(bmp == null) return null;
		return new BitmapDrawable(mContext.getResources(), bmp);
	}
	
	/**
	 * Names of the direct subdirectories of DEFAULT_ZIP_PATH, each one a folder theme id; plain
	 * files are skipped. Returns null, not an empty array, when the root folder is missing.
	 */
	public String[] getZipTypeThemeList(){
		File file = new File(DEFAULT_ZIP_PATH);
		if(!file.exists()) return null;
		
		ArrayList<String> list = new ArrayList<String>();
		File[] files = file.listFiles();
		for (File f : files) {
			if(f.isDirectory())
			list.add(f.getName());
		}
		return list.toArray(new String[list.size()]);
	}
	
	
	/**
	 * Returns the theme type of an installed package, or an empty string when it cannot tell. A
	 * package that declares permissions is matched by permission name; one that declares none is
	 * probed for certain drawable names.
	 */
	public String getThemeType(PackageInfo pkgInfo){
		String result = "";
		if(pkgInfo == null) return result;
		if(pkgInfo.permissions == null) {
			PackageManager pm = mContext.getPackageManager();
			try {
				Resources res = pm.getResourcesForApplication(pkgInfo.applicationInfo);
				// The probe order decides the type: btn_bg means one-slide; otherwise down_tip
				// together with lock means three-slide, down_tip without lock gives no type, and
				// expend_bg without down_tip means one-to-four-slide. For example, a package with
				// down_tip and expend_bg but no lock returns an empty string.
				int resId = res.getIdentifier("btn_bg", "drawable", pkgInfo.packageName);
				if (resId!=0) {
					return THEME_GOLOCKER_1SLIDE;
				}
				
				resId = res.getIdentifier("down_tip", "drawable", pkgInfo.packageName);
				if (resId!=0) {
					resId = res.getIdentifier("lock", "drawable", pkgInfo.packageName);
					if (resId !=0) {
						return THEME_GOLOCKER_3SLIDE;
					}
				} else {
					resId = res.getIdentifier("expend_bg", "drawable", pkgInfo.packageName);
					if (resId !=0) {
						return THEME_GOLOCKER_1TO4SLIDE;
					}
				}
				
			} catch (Exception e) {
			}
			
			return result;
		}
		// Returns the first declared permission, in the package's declaration order, that appears
		// in THEME_PERMISSION.
		PermissionInfo[] permissionInfos = pkgInfo.permissions;
		for(PermissionInfo permissionInfo : permissionInfos){
			for (int i=0; i<THEME_PERMISSION.length; i++) {
				if(THEME_PERMISSION[i].equals(permissionInfo.name)) 
					return permissionInfo.name;
			}
		}
		return result;
	}
	/**
	 * Resolves a drawable for a given theme id in three steps: the installed package's resource,
	 * then res/drawable-hdpi in the theme folder with that id, PNG first and JPG when no PNG
	 * exists, then this app's own drawable. The last step works only if every requested name
	 * exists among this app's own drawables.
	 */
	public Drawable getDrawable(String resName, String pkgName) {
		Drawable destDrawable = null;
		PackageManager pm = mContext.getPackageManager();
		try {
			Resources res = pm.getResourcesForApplication(pkgName);
			int resId = res.getIdentifier(resName, "drawable", pkgName);
			if(resId != 0) {
				destDrawable = res.getDrawable(resId);
			}
		} catch (Exception e) {
		}
		if(destDrawable != null) return destDrawable;
		
		//abnormal case
		File externalPath = new File(DEFAULT_ZIP_PATH+"/"+pkgName);
		if(externalPath.exists()){
			String bitmapPath = externalPath.getAbsolutePath() + "/res/drawable-hdpi/"+resName+".png";
			File bitmapFile = new File(bitmapPath);
			// The JPG path is used without checking that it exists; if no bitmap comes back, the
			// app's own drawable is used.
			if(!bitmapFile.exists()) bitmapPath = externalPath.getAbsolutePath() + "/res/drawable-hdpi/"+resName+".jpg";
			Bitmap bitmap = BitmapHelper.bitmapFromFilePath(mContext, bitmapPath, false);
			if(bitmap != null)
				return BitmapHelper.bitmapToDrawable(mContext, bitmap);
		}
		
		Resources defaultRes = mContext.getResources();
		return defaultRes.getDrawable(defaultRes.getIdentifier(resName, "drawable", mContext.getPackageName()));
	}
	/**
	 * Same three-step lookup as the overload above, but against the loaded current or previous
	 * slot: its Resources for an installed theme, then its folder under DEFAULT_ZIP_PATH, then
	 * this app's drawable.
	 */
	public Drawable getDrawable(String name, boolean isPrevTheme) {
		Drawable destDrawable = null;
		int resId = 0;
		if(isPrevTheme){
			// mRefRes and mPrevRefRes are null for folder themes, so resId stays 0 and the lookup
			// goes straight to the folder step.
			if(mPrevRefRes != null) resId = mPrevRefRes.getIdentifier(name, "drawable", mPrevPackageInfo.packageName);
		}
		else{
			if(mRefRes != null) resId = mRefRes.getIdentifier(name, "drawable", mCurrentTheme.packageName);
		}
		if(resId != 0) {
			if(isPrevTheme) destDrawable = mPrevRefRes.getDrawable(resId);
			else destDrawable = mRefRes.getDrawable(resId);
		}
		
		if(destDrawable != null) return destDrawable;
		
		//abnormal case
		String themePath = isPrevTheme ? DEFAULT_ZIP_PATH + "/"+mPrevPackageName : DEFAULT_ZIP_PATH + "/"+mCurrentPkgName;
		File externalPath = new File(themePath);
		if(externalPath.exists()){
			String bitmapPath = externalPath.getAbsolutePath() + "/res/drawable-hdpi/"+name+".png";
			File bitmapFile = new File(bitmapPath);
			if(!bitmapFile.exists()) bitmapPath = externalPath.getAbsolutePath() + "/res/drawable-hdpi/"+name+".jpg";
			Bitmap bitmap = BitmapHelper.bitmapFromFilePath(mContext, bitmapPath, false);
			if(bitmap != null)
				return BitmapHelper.bitmapToDrawable(mContext, bitmap);
		}
		
		Resources defaultRes = mContext.getResources();
		return defaultRes.getDrawable(defaultRes.getIdentifier(name, "drawable", mContext.getPackageName()));
	}
	/**
	 * Picks a default icon name by theme type and position index and resolves it through
	 * getDrawable for pkgName; the sample four-metro type shares the four-metro names.
	 * THEME_1TO4SLIDE and types with no branch, such as THEME_1SLIDE or THEME_PATTERN, return
	 * null. themeType must not be null.
	 */
	public Drawable getDefaultThemeDrawableIcon(String themeType, int index, String pkgName){
		Drawable result = null;
		if(themeType.equals(ThemeManager.THEME_METRO)){
			result = getDrawable(LockType.THEME_METRO_DEFAULT_IMG[index], pkgName);
		}else if(themeType.equals(ThemeManager.THEME_1TO4SLIDE)){
			// this type has no default icons
		}else if(themeType.equals(ThemeManager.THEME_3SLIDE)){
			result = getDrawable(LockType.THEME_3SLIDE_DEFAULT_IMG[index], pkgName);
		}else if(themeType.equals(ThemeManager.THEME_GOLOCKER_3SLIDE)){
			result = getDrawable(LockType.THEME_GOLOCKER_3SLIDE_DEFAULT_IMG[index], pkgName);
		}else if(themeType.equals(ThemeManager.THEME_4METRO)){
			result = getDrawable(LockType.THEME_4METRO_DEFAULT_IMG[index], pkgName);
		}else if(themeType.equals(ThemeManager.THEME_4METRO_SAMPLE1)){
			result = getDrawable(LockType.THEME_4METRO_DEFAULT_IMG[index], pkgName);
		}
		return result;
	}
	/**
	 * Same type dispatch as the icon method, but returns this app's string for the resource id at
	 * index; unmatched types give an empty string.
	 */
	public String getDefaultThemeName(String themeType, int index){
		String result = "";
		if(themeType.equals(ThemeManager.THEME_METRO)){
			result = mContext.getString(LockType.THEME_METRO_DEFAULT_NAME[index]);
		}else if(themeType.equals(ThemeManager.THEME_1TO4SLIDE)){
			// this type has no default names
		}else if(themeType.equals(ThemeManager.THEME_3SLIDE)){
			result = mContext.getString(LockType.THEME_3SLIDE_DEFAULT_NAME[index]);
		}else if(themeType.equals(ThemeManager.THEME_GOLOCKER_3SLIDE)){
			result = mContext.getString(LockType.THEME_GOLOCKER_3SLIDE_DEFAULT_NAME[index]);
		}else if(themeType.equals(ThemeManager.THEME_4METRO)){
			result = mContext.getString(LockType.THEME_4METRO_DEFAULT_NAME[index]);
		}else if(themeType.equals(ThemeManager.THEME_4METRO_SAMPLE1)){
			result = mContext.getString(LockType.THEME_4METRO_DEFAULT_NAME[index]);
		}
		return result;
	}
	/**
	 * Returns a dimension in pixels from the current or previous slot. A value of 0 pixels is
	 * treated as missing and replaced by this app's dimension of the same name, and folder themes
	 * always get the app's value because they have no Resources.
	 */
	public int getDimen(String name, boolean isPrevTheme){
		int resId = 0;
		int destDimen = 0;
		if(isPrevTheme){
			if(mPrevRefRes != null) resId = mPrevRefRes.getIdentifier(name, "dimen", mPrevPackageInfo.packageName);
		}
		else{
			if(mRefRes != null)
			resId = mRefRes.getIdentifier(name, "dimen", mCurrentTheme.packageName);
		}
		if(resId != 0){
			if(isPrevTheme){
				if(mPrevRefRes != null) destDimen = mPrevRefRes.getDimensionPixelSize(resId);
			}else{
				if(mRefRes != null) destDimen = mRefRes.getDimensionPixelSize(resId);
			}
		}
		
		if(destDimen == 0) {
			Resources defaultRes = mContext.getResources();
			destDimen = defaultRes.getDimensionPixelSize(defaultRes.getIdentifier(name, "dimen", mContext.getPackageName()));
		}
		return destDimen;
	}
	
	/**
	 * Returns a color from the current or previous slot, then from colors.xml in its folder, then
	 * from this app's colors. Because 0 marks "not found", a theme color of fully transparent
	 * black (0x00000000) also moves on to the next step.
	 */
	public int getColor(String name, boolean isPrevTheme){
		int resId = 0;
		int destColor = 0;
		if(isPrevTheme){
			if(mPrevRefRes != null)
			resId = mPrevRefRes.getIdentifier(name, "color", mPrevPackageInfo.packageName);
		}
		else{
			if(mRefRes != null)
			resId = mRefRes.getIdentifier(name, "color", mCurrentTheme.packageName);
		}
		if(resId != 0){
			if(isPrevTheme){
				destColor = mPrevRefRes.getColor(resId);
			}else{
				destColor = mRefRes.getColor(resId);
			}
		}
		
		if(destColor == 0) {
			String path = isPrevTheme ? DEFAULT_ZIP_PATH + "/"+mPrevPackageName : DEFAULT_ZIP_PATH + "/"+mCurrentPkgName;
			Integer colorValue = getColorValue(path, name);
			if(colorValue != null) return colorValue;
			
			Resources defaultRes = mContext.getResources();
			destColor = defaultRes.getColor(defaultRes.getIdentifier(name, "color", mContext.getPackageName()));
		}
		
		return destColor;
	}
	/**
	 * Returns a string from the current or previous slot, then from strings.xml in its folder,
	 * then from this app's strings; a null at the end becomes an empty string. An empty theme
	 * string is kept, since only null moves on to the next step.
	 */
	public String getString(String name, boolean isPrevTheme){
		int resId = 0;
		String destString = null;
		if(isPrevTheme){
			if(mPrevRefRes != null)
			resId = mPrevRefRes.getIdentifier(name, "string", mPrevPackageInfo.packageName);
		}
		else{
			if(mRefRes != null)
			resId = mRefRes.getIdentifier(name, "string", mCurrentTheme.packageName);
		}
		if(resId != 0){
			if(isPrevTheme){
				destString = mPrevRefRes.getString(resId);
			}else{
				destString = mRefRes.getString(resId);
			}
		}
		
		if(destString == null) {
			//abnormal case
			String themePath =isPrevTheme ? DEFAULT_ZIP_PATH + "/"+mPrevPackageName : DEFAULT_ZIP_PATH + "/"+mCurrentPkgName;
			destString = getStringValue(themePath, name);
			if(destString == null) {
				Resources defaultRes = mContext.getResources();
				destString = defaultRes.getString(defaultRes.getIdentifier(name, "string", mContext.getPackageName()));
			}
		}
		if(destString == null) return "";
		return destString;
	}
	/**
	 * Resource id of name in the loaded current or previous slot; 0 for folder themes or when
	 * absent, with no fallback to this app.
	 */
	public int getIdentifier(String name, String defType, boolean isPrevTheme){
		int resId = 0;
		if(isPrevTheme){
			if(mPrevRefRes != null)
			resId = mPrevRefRes.getIdentifier(name, defType, mPrevPackageInfo.packageName);
		}
		else{
			if(mRefRes != null)
			resId = mRefRes.getIdentifier(name, defType, mCurrentTheme.packageName);
		}
		return resId;
	}
	
	/**
	 * Previous slot, mirroring the current one: an installed theme sets mPrevPackageInfo and
	 * mPrevRefRes and clears mPrevPackageName; a folder theme does the reverse.
	 */
	private PackageInfo mPrevPackageInfo;
	private String mPrevPackageName;
	private Resources mPrevRefRes;
	/**
	 * Loads an installed package into the previous slot and saves its id. If its Resources cannot
	 * be loaded, the slot falls back to this app's package and resources, nothing is saved, and
	 * mDefaultThemeType, which the current slot also uses, is reset to THEME_1SLIDE.
	 */
	public void setPrevTheme(PackageInfo pkgInfo){
		if(pkgInfo == null) throw new IllegalArgumentException("theme package info cannot be null");
		mPrevPackageName = null;
		mPrevPackageInfo = pkgInfo;
		PackageManager pm = mContext.getPackageManager();
		try {
			mPrevRefRes = pm.getResourcesForApplication(pkgInfo.applicationInfo);
			
			SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString(PREF_KEY_PREV_LAST_THEME_PACKAGE_NAME, pkgInfo.packageName);
			ed.commit();
		}catch (Exception e) {
			mPrevPackageInfo = getDefaultPackageInfo();
			mDefaultThemeType = THEME_PERMISSION[0];
			mPrevRefRes = mContext.getResources();
		}
	}
	/**
	 * Selects a folder theme for the previous slot and saves its id; clearing the package info and
	 * Resources sends later lookups to the folder and then to the app.
	 */
	public void setPrevTheme(String pkgName, boolean isApp){
		try{
			mPrevPackageInfo = null;
			mPrevRefRes = null;
			mPrevPackageName = pkgName;
			SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString(PREF_KEY_PREV_LAST_THEME_PACKAGE_NAME, pkgName);
			ed.commit();
		}catch (Exception e) {
		}
	}
	
	/**
	 * Folder id of the current theme; null while an installed theme is current.
	 */
	private String mCurrentPkgName;
	
	/**
	 * Selects an installed theme as current and saves its id and type with a synchronous commit,
	 * so the next start restores both. If its Resources cannot be loaded, this app's package and
	 * resources take its place with type THEME_1SLIDE, and nothing is saved.
	 */
	public void setTheme(PackageInfo pkgInfo, String defaultThemeType){
		if(pkgInfo == null) throw new IllegalArgumentException("theme package info cannot be null");
		mCurrentPkgName = null;
		mCurrentTheme = pkgInfo;
		mDefaultThemeType = defaultThemeType;
		PackageManager pm = mContext.getPackageManager();
		try {
			mRefRes = pm.getResourcesForApplication(pkgInfo.applicationInfo);
			
			SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString(PREF_KEY_LAST_THEME_PACKAGE_NAME, pkgInfo.packageName);
			ed.putString(PREF_KEY_DEFAULT_THEME_TYPE, mDefaultThemeType);
			ed.commit();
			Log.d("tag", "Last Package Name2 "+pkgInfo.packageName);
		}catch (Exception e) {
			mCurrentTheme = getDefaultPackageInfo();
			mDefaultThemeType = THEME_PERMISSION[0];
			mRefRes = mContext.getResources();
		}
	}
	/**
	 * Passes a null type, and putting null into a SharedPreferences editor removes the key, so
	 * after a restart the type reads back as THEME_4METRO.
	 */
	public void setTheme(PackageInfo pkgInfo){
		setTheme(pkgInfo, null);
	}
	/**
	 * Selects a folder theme as current: clears the installed-theme fields so that lookups use the
	 * folder named pkgName under DEFAULT_ZIP_PATH, then saves the id and type.
	 */
	public void setTheme(String pkgName, String defaultThemeType, boolean isApp){
		mCurrentTheme = null;
		mDefaultThemeType = defaultThemeType;
		mCurrentPkgName = pkgName;
		mRefRes = null;
		SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(PREF_KEY_LAST_THEME_PACKAGE_NAME, pkgName);
		ed.putString(PREF_KEY_DEFAULT_THEME_TYPE, mDefaultThemeType);
		ed.commit();
		Log.d("tag", "Last Package Name "+pkgName);
	}
	/**
	 * Folder id of the current theme, or null when an installed theme is current.
	 */
	public String getCurrentThemePkgName() {
		if(mCurrentPkgName != null) return mCurrentPkgName;
		return null;
	}
	
	public String getCurrentPrevThemePkgName() {
		if(mPrevPackageName != null) return mPrevPackageName;
		return null;
	}
	
	/**
	 * Package info of the installed current theme, or null when a folder theme is current.
	 */
	public PackageInfo getCurrentTheme() {
		if(mCurrentTheme != null)
		return mCurrentTheme;
		return null;
	}
	public PackageInfo getCurrentPrevTheme() {
		if(mPrevPackageInfo != null)
		return mPrevPackageInfo;
		return null;
	}
	
	/**
	 * Resources of the installed current theme; null for folder themes.
	 */
	public Resources getCurrentThemeResources() {
		if(mRefRes != null)
		return mRefRes;
		return null;
	}
	public Resources getCurrentPrevThemeResources() {
		if(mPrevRefRes != null)
		return mPrevRefRes;
		return null;
	}
	
	/**
	 * True only when the current theme is an installed package equal to this app's own package; a
	 * folder theme gives false.
	 */
	public boolean isDefaultThemeType(){
		try{
			if(mCurrentTheme != null) return mCurrentTheme.packageName.equals(mContext.getPackageName());
		}catch (Exception e) {
		}
		return false;
	}
	/**
	 * The saved type is reported only for this app's own package; any other theme gives null.
	 */
	public String getCurrentDefaultThemeType(){
		if(!isDefaultThemeType()) return null;
		return mDefaultThemeType;
	}
	
	/**
	 * Type of the current theme: for a folder, the first permission in its manifest; for an
	 * installed package, its first declared permission found in THEME_PERMISSION. Returns null
	 * when nothing matches; a package with no declared permissions throws inside the try and also
	 * ends in null.
	 */
	public String getCurrentThemeType(){
		String themeType = null;
		try{
			if(mCurrentTheme == null){
				if(mCurrentPkgName!=null){
					themeType = getPermission(DEFAULT_ZIP_PATH + "/"+mCurrentPkgName);
				}
			}
			else{
				PermissionInfo[] pInfos = mCurrentTheme.permissions;
				for (PermissionInfo info : pInfos) {
					for (int i=0; i<THEME_PERMISSION.length; i++) {
						if(THEME_PERMISSION[i].equals(info.name)) return THEME_PERMISSION[i];	
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return themeType;
	}
	
	/**
	 * Lists the names icon1 to icon99 that exist in the previous slot, in ascending order; gaps do
	 * not stop the scan, so with icon1 and icon3 present the result is [icon1, icon3]. Installed
	 * themes are checked through Resources, and folder themes only for a PNG in res/drawable-hdpi.
	 */
	public List<String> getThemeIconList(){
		List<String> list  = new ArrayList<String>();
		for (int i=1; i<100; i++) {
			String iconName = "icon"+i;
			if(mPrevRefRes != null){
				int resId = mPrevRefRes.getIdentifier(iconName, "drawable", mPrevPackageInfo.packageName);
				if(resId != 0) list.add(iconName);	
			}
			else{
				String path = DEFAULT_ZIP_PATH + "/"+mPrevPackageName+"/res/drawable-hdpi/"+iconName+".png";
				File file = new File(path);
				if(file.exists()) list.add(iconName);
			}
		}
		return list;
	}
	
	/**
	 * Parses the named color from a folder's colors.xml with Color.parseColor, which accepts forms
	 * such as #RRGGBB or #AARRGGBB, so "#FF0000" gives 0xFFFF0000. A missing file, a missing entry
	 * or an unparseable value is caught and gives null.
	 */
	public Integer getColorValue(String themePath, String colorName) {
		Integer returnColor = null;
		String path = themePath + PATH_COLORS;
		try{
			String colorStr = getStringFromColors(path, colorName);
			returnColor = Color.parseColor(colorStr);
		}catch (Exception e) {
		}
		return returnColor;
	}
	/**
	 * Looks up a named string in the res/values/strings.xml of a theme folder.
	 */
	public String getStringValue(String themePath, String stringName){
		String path = themePath + PATH_STRINGS;
		return getStringFromStrings(path, stringName);
	}
	/**
	 * Returns the text of the first string element whose name attribute matches, scanning only the
	 * direct children of the first resources element. The text is returned as stored, without
	 * resolving references or escapes. A missing file, malformed XML or no match gives null.
	 */
	public String getStringFromStrings(String path, String stringName){
		File file = new File(path);
		if(!file.exists()){
			Log.d("tag", "file not exist");
			return null;	
		}
		
		try(FileInputStream fstream = new FileInputStream(file)){
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc = db.parse(fstream);
	        
	        Node rootNode = doc.getElementsByTagName("resources").item(0);
	        NodeList childList = rootNode.getChildNodes();
	        for (int i=0; i<childList.getLength(); i++) {
	        	Node childNode = childList.item(i);
	        	if("string".equals(childNode.getNodeName())){
	        		NamedNodeMap attributes = childNode.getAttributes();
	        		Node attrNode = attributes.getNamedItem("name");
	        		
	        		if(attrNode != null && stringName.equals(attrNode.getTextContent()))
	        		return childNode.getTextContent();
	        	}
	        }
		}catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Same scan as getStringFromStrings, for color elements in colors.xml.
	 */
	public String getStringFromColors(String path, String colorName) {
		File file = new File(path);
		if(!file.exists()){
			Log.d("tag", "file not exist");
			return null;	
		}
		
		try(FileInputStream fstream = new FileInputStream(file)){
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc = db.parse(fstream);
	        
	        Node rootNode = doc.getElementsByTagName("resources").item(0);
	        NodeList childList = rootNode.getChildNodes();
	        for (int i=0; i<childList.getLength(); i++) {
	        	Node childNode = childList.item(i);
	        	if("color".equals(childNode.getNodeName())){
	        		NamedNodeMap attributes = childNode.getAttributes();
	        		Node attrNode = attributes.getNamedItem("name");
	        		
	        		if(attrNode != null && colorName.equals(attrNode.getTextContent()))
	        		return childNode.getTextContent();
	        	}
	        }
		}catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Reads the package attribute of the manifest element in a folder's AndroidManifest.xml, which
	 * must be plain XML text for the DOM parser to read it. Returns null when the file, element or
	 * attribute is missing or parsing fails.
	 */
	public String getPackageName(String path) {
		path += PATH_MANIFEST;
		File file = new File(path);
		if(!file.exists()) return null;
		
		try(FileInputStream fstream = new FileInputStream(file)){
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc = db.parse(fstream);
	        
	        Node node = doc.getElementsByTagName("manifest").item(0);
        	NamedNodeMap attributes = node.getAttributes();
    		Node attrNode = attributes.getNamedItem("package");
    		if(attrNode!=null){
        		return attrNode.getTextContent();
        	}
		}catch (Exception e) {
		}
		return null;
	}
	/**
	 * Returns the android:name of the first permission element in a folder's manifest, which
	 * serves as the folder theme's type. The factory is not namespace-aware, so the attribute is
	 * found by its literal qualified name. Returns null when there is no such file, element or
	 * attribute, or parsing fails.
	 */
	public String getPermission(String path) {
		path += PATH_MANIFEST;
		File file = new File(path);
		if(!file.exists()) return null;
		
		try(FileInputStream fstream = new FileInputStream(file)){
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc = db.parse(fstream);
	        
	        Node node = doc.getElementsByTagName("permission").item(0);
        	NamedNodeMap attributes = node.getAttributes();
    		Node attrNode = attributes.getNamedItem("android:name");
    		if(attrNode!=null){
        		return attrNode.getTextContent();
        	}
		}catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Deletes the theme folder with this id and everything under it; does nothing when the folder
	 * does not exist.
	 */
	public void removeThemeFolder(String pkgName){
		String path = DEFAULT_ZIP_PATH + "/"+pkgName;
		File file = new File(path);
		if(file.exists())
			deleteRecursive(file);
	}
	
	/**
	 * Deletes the children before the directory itself because File.delete fails on a non-empty
	 * directory; failed deletions are ignored.
	 */
	private void deleteRecursive(File f){
	    if(f.isDirectory()){
	        for(File child: f.listFiles()) deleteRecursive(child);
	    }
	    f.delete();
	}
	
}
