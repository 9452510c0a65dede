/*
 * On every package-added broadcast it reruns the controller's install check over all successful
 * records, whichever package was added.
 */
package com.fenlafen.client.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageAddedReceiver extends BroadcastReceiver {

	private DownloadController controller;
	
	PackageAddedReceiver(DownloadController controller) {
		this.controller = controller;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.controller.detectInstalled();
	}

}
