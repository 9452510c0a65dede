/*
 * Receives the download service's binder once binding completes and stores its interface in the
 * manager's static field. Until this callback runs, the manager's getService returns null.
 */
package com.fenlafen.client.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class DownloadServiceConnection implements ServiceConnection {

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		Log.i("LMGC", "ServiceConnection -> onServiceConnected");
		DownloadServiceManager.service = DownloadServiceStub.asInterface(binder);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}

}
