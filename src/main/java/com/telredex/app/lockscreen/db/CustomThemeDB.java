package com.telredex.app.lockscreen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;

/**
 * The customized shortcut slots of each theme: one row per package and theme type, holding for
 * every slot the app to launch (ext, extClass) and the theme icon to show (url).
 */
public class CustomThemeDB {
	private static final String DB_NAME = "customtheme.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "theme";
	private static final int SLOTS = 9;

	private final Helper mHelper;
	private SQLiteDatabase mDb;
	// Callers ask isExistItems(packageName, themeType) before get(packageName): get reads the row
	// of that theme type, since one package (this app) holds several themes.
	private String mThemeType;

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT, themetype TEXT");
			for (int i = 0; i < SLOTS; i++) {
				sql.append(", ext" + i + " TEXT, extclass" + i + " TEXT, url" + i + " TEXT");
			}
			db.execSQL(sql.append(")").toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// version 1 is the only schema
		}
	}

	public class ThemeRow {
		public String packageName;
		public String themeType;
		public String[] ext = new String[SLOTS];
		public String[] extClass = new String[SLOTS];
		public String[] url = new String[SLOTS];

		public ThemeRow() {
			Arrays.fill(ext, "");
			Arrays.fill(extClass, "");
			Arrays.fill(url, "");
		}
	}

	public CustomThemeDB(Context context) {
		mHelper = new Helper(context);
	}

	public void open() {
		mDb = mHelper.getWritableDatabase();
	}

	public void close() {
		mHelper.close();
	}

	public boolean isExistItems(String packageName, String themeType) {
		mThemeType = themeType;
		Cursor c = mDb.query(TABLE, new String[] { "_id" }, "packagename = ? AND themetype = ?",
				new String[] { packageName, themeType }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** The row of packageName for the theme type last asked of isExistItems, or null. */
	public ThemeRow get(String packageName) {
		Cursor c = mDb.query(TABLE, null, "packagename = ? AND themetype = ?",
				new String[] { packageName, mThemeType }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ThemeRow row = new ThemeRow();
			row.packageName = c.getString(c.getColumnIndexOrThrow("packagename"));
			row.themeType = c.getString(c.getColumnIndexOrThrow("themetype"));
			for (int i = 0; i < SLOTS; i++) {
				row.ext[i] = c.getString(c.getColumnIndexOrThrow("ext" + i));
				row.extClass[i] = c.getString(c.getColumnIndexOrThrow("extclass" + i));
				row.url[i] = c.getString(c.getColumnIndexOrThrow("url" + i));
			}
			return row;
		} finally {
			c.close();
		}
	}

	public void insert(ThemeRow row) {
		mDb.insert(TABLE, null, values(row));
	}

	public void update(ThemeRow row) {
		mDb.update(TABLE, values(row), "packagename = ? AND themetype = ?",
				new String[] { row.packageName, row.themeType });
	}

	private static ContentValues values(ThemeRow row) {
		ContentValues v = new ContentValues();
		v.put("packagename", row.packageName);
		v.put("themetype", row.themeType);
		for (int i = 0; i < SLOTS; i++) {
			v.put("ext" + i, row.ext[i]);
			v.put("extclass" + i, row.extClass[i]);
			v.put("url" + i, row.url[i]);
		}
		return v;
	}
}
