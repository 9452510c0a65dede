/*
 * Keeps one DownloadRecord per row of a single SQLite table, with every field stored as text and
 * taskId as the primary key. insert and update both write all nine columns through toValues.
 * findById and findByStatus both go through find, which reads each matching row back into a new
 * record. The helper opens the database file on the first getWritableDatabase or
 * getReadableDatabase call, and onCreate runs only when that file is first made.
 */
package com.fenlafen.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenlafen.client.model.DownloadRecord;
import com.fenlafen.client.status.DownloadStatus;

import java.util.ArrayList;
import java.util.List;

// The app's SQLite store of DownloadRecord, a row per download keyed by taskId
public final class DownloadStore extends SQLiteOpenHelper {

	private static final String TABLE = "download";

	public DownloadStore(Context context) {
		// Schema version 1 with a null cursor factory, so SQLite's default cursor is used.
		super(context, "download.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// These column names must match the keys in toValues and the names read in find; renaming
		// one here alone breaks both.
		db.execSQL("CREATE TABLE " + TABLE + " (taskId TEXT PRIMARY KEY, url TEXT, saveName TEXT, mimeType TEXT,"
				+ " path TEXT, status TEXT, name TEXT, hash TEXT, size TEXT)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public final void insert(DownloadRecord record) {
		// With an existing taskId the stored row stays as it was, because SQLiteDatabase.insert
		// reports the key conflict by returning -1 instead of throwing; an existing row is changed
		// through update.
		getWritableDatabase().insert(TABLE, null, toValues(record));
	}

	public final void update(DownloadRecord record) {
		// Matches on taskId and overwrites every column, so a null field in the record clears the
		// stored value; when no row has that id, nothing changes.
		getWritableDatabase().update(TABLE, toValues(record), "taskId = ?", new String[] { record.getTaskId() });
	}

	public final DownloadRecord findById(String taskId) {
		List<DownloadRecord> records = find("taskId = ?", taskId);
		// taskId is the primary key, so at most one row matches; null means no such download.
		return records.isEmpty() ? null : records.get(0);
	}

	public final List<DownloadRecord> findByStatus(DownloadStatus status) {
		// Status is stored as the enum's toString text, so the match is on that text, for example
		// "SUCCESS".
		return find("status = ?", status.toString());
	}

	private List<DownloadRecord> find(String selection, String value) {
		List<DownloadRecord> records = new ArrayList<DownloadRecord>();
		// A null column list selects every column, and the value is bound as a selection argument
		// rather than joined into the SQL.
		Cursor cursor = getReadableDatabase().query(TABLE, null, selection, new String[] { value }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				DownloadRecord record = new DownloadRecord();
				record.setTaskId(cursor.getString(cursor.getColumnIndexOrThrow("taskId")));
				record.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
				record.setSaveName(cursor.getString(cursor.getColumnIndexOrThrow("saveName")));
				record.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mimeType")));
				record.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
				record.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
				record.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				record.setHash(cursor.getString(cursor.getColumnIndexOrThrow("hash")));
				record.setSize(cursor.getString(cursor.getColumnIndexOrThrow("size")));
				records.add(record);
			}
		} finally {
			// Closed in finally, so a getColumnIndexOrThrow that throws still releases the cursor.
			cursor.close();
		}
		return records;
	}

	/**
	 * Every field is put, nulls included, and ContentValues stores a null as SQL NULL.
	 */
	private static ContentValues toValues(DownloadRecord record) {
		ContentValues values = new ContentValues();
		values.put("taskId", record.getTaskId());
		values.put("url", record.getUrl());
		values.put("saveName", record.getSaveName());
		values.put("mimeType", record.getMimeType());
		values.put("path", record.getPath());
		values.put("status", record.getStatus());
		values.put("name", record.getName());
		values.put("hash", record.getHash());
		values.put("size", record.getSize());
		return values;
	}

}
