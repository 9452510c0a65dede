/*
 * Copies the system DownloadManager's downloads into a DownloadStore, one record per system
 * download id, and skips ids the store already holds, so running it again adds nothing. Each new
 * record takes its url, local path, file name, media type and total size from the DownloadManager
 * row. Its status is SUCCESS only when the system status is successful, and PENDING otherwise.
 */
package com.fenlafen.client.migration;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.fenlafen.client.db.DownloadStore;
import com.fenlafen.client.model.DownloadRecord;
import com.fenlafen.client.status.DownloadStatus;

// Brings into the store each download that the system DownloadManager holds and the store lacks
public final class DataMigrator {

	public final void migrate(Context context, DownloadStore store) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// A Query with no filter returns every download the system holds.
		Cursor cursor = downloadManager.query(new DownloadManager.Query());
		try {
			while (cursor.moveToNext()) {
				// The numeric system id becomes the decimal string used as the store key, for
				// example 7 becomes "7".
				String taskId = Long.toString(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
				if (store.findById(taskId) != null) {
					continue;
				}
				// For a local URI ending in Download/old.apk, the path is the full file path and
				// the last segment is "old.apk".
				Uri local = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
				boolean done = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
				DownloadRecord record = new DownloadRecord();
				record.setTaskId(taskId);
				record.setUrl(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
				record.setPath(local.getPath());
				record.setSaveName(local.getLastPathSegment());
				record.setMimeType(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)));
				record.setSize(Long.toString(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))));
				// Running, paused and failed downloads all map to PENDING.
				record.setStatus((done ? DownloadStatus.SUCCESS : DownloadStatus.PENDING).toString());
				store.insert(record);
			}
		} finally {
			cursor.close();
		}
	}

}
