/*
 * Queues file downloads with the system download manager and tracks each one as a stored record
 * that moves from pending to success to installed. Enqueuing writes a pending record keyed by the
 * manager's id. On the first enqueue it also registers two receivers: one finishes completed
 * downloads and one rechecks installs whenever a package is added. That recheck also runs when the
 * single instance is built.
 */
package com.fenlafen.client.download;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.fenlafen.client.util.AppSettings;
import com.fenlafen.client.util.FileUtils;
import com.fenlafen.client.util.Logger;
import com.fenlafen.client.status.DownloadStatus;
import com.fenlafen.client.migration.DataMigrator;
import com.fenlafen.client.db.DownloadStore;
import com.fenlafen.client.model.DownloadRecord;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public final class DownloadController {

    /**
     * Only the first getInstance call builds the controller, and the context passed to any later
     * call is ignored.
     */
    private static DownloadController instance = null;
	private static DownloadManager downloadManager;
	Context context;
	/**
	 * Holds the last id seen by the completion receiver, which writes it here.
	 */
	long downloadId;
	private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(this);
	private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);
	/**
	 * Keeps the receivers from being registered again on later enqueues.
	 */
	private boolean receiversRegistered = false;
	DownloadStore downloadStore;
	
	private DownloadController(Context context) {  
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		this.context = context;
		downloadStore = new DownloadStore(this.context);
		detectInstalled();
    }  
    
    public static DownloadController getInstance(Context context) {  
        if (null == instance) {  
            instance = new DownloadController(context);
        }  
        return instance;  
    }  

    public final long enqueueDownload(String url, String title, String saveName) {
    	long id = 0;
    	// Only the request uses the encoded URL; the mime type lookup and the stored record both
    	// use the raw one.
    	Uri uri = Uri.parse(encodeUrl(url));
    	Request request = new Request(uri);
    	request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);  
    	request.setAllowedOverRoaming(false);
    	MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
    	String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
    	request.setMimeType(mimeString);  
    	request.setShowRunningNotification(true);  
    	request.setVisibleInDownloadsUi(true); 
    	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, saveName);
		request.setTitle(title);
    	id = downloadManager.enqueue(request);
    	DownloadRecord record = new DownloadRecord();
    	record.setTaskId(Long.toString(id));
    	record.setUrl(url);
    	record.setSaveName(saveName);
    	record.setMimeType(mimeString);
    	// This must name the same file as the destination set above, because the completion
    	// receiver installs from this path.
    	record.setPath(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), saveName).getPath());
    	record.setStatus(DownloadStatus.PENDING.toString());
    	downloadStore.insert(record);
    	if(!receiversRegistered) {
    		context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    		IntentFilter filter = new IntentFilter();
    		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    		filter.addDataScheme("package");
    		context.registerReceiver(packageReceiver, filter);
    		receiversRegistered = true;
    	}
    	return id;
    }

    public final void detectInstalled() {
    	// Migration into the store runs before the scan, and clearing the flag keeps later calls
    	// from repeating it.
    	if(AppSettings.migrateMark) {
    		DataMigrator dm = new DataMigrator();
    		dm.migrate(context, downloadStore);
    		AppSettings.migrateMark = false;
    	}
    	List<DownloadRecord> records = downloadStore.findByStatus(DownloadStatus.SUCCESS);
		for(DownloadRecord record: records) { 
			String packageName = FileUtils.resolveApkName(context, record.getPath());
			// A record whose package is not yet present stays successful and is checked again on
			// the next call.
			if(FileUtils.isInstalled(context, packageName)) {
				record.setStatus(DownloadStatus.INSTALLED.toString());
				Date installDate = new Date();
				FileUtils.formatDate(installDate);
				downloadStore.update(record);
				Logger.info(record.getName() + "--------Detect Install-------");
				FileUtils.reportInstalled(this.context, packageName, record.getTaskId(), record.getSize());
			} else {
				Logger.info(record.getName() + "--------Detect Not Install-------");
			}
		}	
    }

	// Percent-encodes each path segment in GB2312, spaces as %20; scheme, host, port and query stay as given
	private static String encodeUrl(String url) {
		int query = url.indexOf('?');
		String[] segments = (query < 0 ? url : url.substring(0, query)).split("/");
		for (int i = 1; i < segments.length; i++) {
			try {
				// Indices 0 to 2 hold the scheme, the empty part between the two slashes, and the
				// host with any port, so only the later segments are encoded.
				if (i > 2)
					segments[i] = URLEncoder.encode(segments[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Segment 0 builds up the rebuilt URL; if encoding fails, the segment is appended
			// unencoded.
			segments[0] = segments[0] + "/" + segments[i];
		}
		String encoded = segments[0].replaceAll("\\+", "%20");
	   return query < 0 ? encoded : encoded + url.substring(query);
	}
    
	public static void resumeAll() {
	}

	public static int queryCount() {
		return 1;
	}

	public static void pauseAll() {
	}

	public static int queryStatus() {
		return 1;
	}
        
}
