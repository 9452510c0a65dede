/*
 * Static entry point for clients: bind connects to the download service and also starts it. The
 * interface is available through getService only after the connection callback has fired.
 */
package com.fenlafen.client.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.fenlafen.client.util.AppSettings;

public final class DownloadServiceManager {

	private static Context context;
	static IDownloadService service;
	private static ServiceConnection connection = new DownloadServiceConnection();

	public static IDownloadService getService() {
		return service;
	}
	
	public static void bind(Context ctx) {
		context = ctx;
		context.bindService(new Intent(context, AppDownloadService.class), connection, Context.BIND_AUTO_CREATE);
		// Starting the service as well as binding it keeps it running after unbind.
		context.startService(new Intent(context, AppDownloadService.class));
		if(AppSettings.shouldInit(context)) {
			AppSettings.init(context);
		}
	}

	public static void unbind(Context ctx) {
		ctx.unbindService(connection);
	}

}
