/*
 * Hosts the download binder and, when the service is created, builds the shared controller from
 * the application context. It publishes that controller in a static field that the binder's
 * methods read on every call.
 */
package com.fenlafen.client.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AppDownloadService extends Service {

	private String logTag = "lmgc";
	private DownloadServiceStub binder = new DownloadServiceImpl(this);
	public static DownloadController downloadController;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Log.i(logTag, "AppDownloadService onCreate()"); 
		downloadController = DownloadController.getInstance(getApplicationContext());
	}

}
