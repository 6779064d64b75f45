/*
 * Answers queries from in-memory SQLite tables. onCreate makes calls (type, new) and inbox (read).
 * add seeds rows, and query reads the table named by the URI's last segment. Inserts, updates and
 * deletes through the provider change nothing.
 */
package com.telredex.app.lockscreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Test stand-in for the call log and SMS providers: the URI's last segment names an in-memory table. */
public class EventsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives a memory-only database that lasts as long as this provider.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, type INTEGER, new INTEGER)");
		db.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY, read INTEGER)");
		return true;
	}

	/** Adds one row, e.g. add("calls", "type", 3, "new", 1). */
	public EventsProvider add(String table, Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		// Arguments alternate column name and Integer value; any other value type fails the cast.
		for (int i = 0; i < columnsAndValues.length; i += 2)
			values.put((String) columnsAndValues[i], (Integer) columnsAndValues[i + 1]);
		db.insert(table, null, values);
		return this;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A last segment other than calls or inbox names no table and fails the query; grouping is
		// never applied.
		return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
