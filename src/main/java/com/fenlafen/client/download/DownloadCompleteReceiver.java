/*
 * Handles a finished download. It reads the download id from the broadcast and asks the system
 * download manager whether that job succeeded. On success it marks the stored record successful,
 * sets its name from the downloaded file, saves it, and starts installation if the file exists.
 */
package com.fenlafen.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.fenlafen.client.util.FileUtils;
import com.fenlafen.client.util.Logger;
import com.fenlafen.client.status.DownloadStatus;
import com.fenlafen.client.model.DownloadRecord;

import java.io.File;

final class DownloadCompleteReceiver extends BroadcastReceiver {

	private DownloadController controller;
	
	DownloadCompleteReceiver(DownloadController controller) {
		this.controller = controller;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.log("intent", "" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
		// A broadcast without the id yields 0, and the value read here is also written into the
		// controller's shared field.
		this.controller.downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		DownloadRecord record = this.controller.downloadStore.findById(Long.toString(this.controller.downloadId));
		Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(this.controller.downloadId));
		// This is false when the query returns no row, so a removed job is ignored just like a
		// failed one. The cursor is closed before the early return so it is never left open.
		boolean successful = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
		cursor.close();
		if(!successful)
			return;
		Logger.log("down","下载完成");
		record.setStatus(DownloadStatus.SUCCESS.toString());
		record.setName(FileUtils.resolveApkName(this.controller.context, record.getPath()));
		this.controller.downloadStore.update(record);
		File f = new File(record.getPath());
		if(f.exists())
			FileUtils.installApk(this.controller.context, record.getPath());
	}

}
