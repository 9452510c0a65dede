/*
 * Static helpers for downloaded APKs: reading a file's package name, starting the system installer
 * on it, checking whether a package is installed, formatting dates, and sending an install report
 * over HTTP. reportInstalled reads its base address from AppSettings and builds the full query
 * before it starts its thread.
 */
package com.fenlafen.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileUtils {

	// The package name of the APK at path, null when the file is no APK
	public static String resolveApkName(Context context, String path) {
		// Flags 0 request only basic package info; the result is null when the file can't be
		// parsed as a package archive.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		return info == null ? null : info.packageName;
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI paired with the APK MIME type is what makes this ACTION_VIEW intent resolve
		// to the package installer.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Required when the context is not an Activity, as with a service or the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isInstalled(Context context, String packageName) {
		// A null name, such as resolveApkName returns for a non-APK file, counts as not installed.
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String formatDate(Date date) {
		// A new formatter is made on each call, because SimpleDateFormat is not thread-safe;
		// Locale.US fixes the digits and separators.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
	}

	// Tells the app's server of an install, off the main thread; a failure is logged
	public static void reportInstalled(Context context, String packageName, String taskId, String size) {
		// Uri.Builder encodes each value. For example, package com.fenlafen.sample, taskId 41 and
		// size 2048 append ?hash=com.fenlafen.sample&taskId=41&size=2048 to the base URL.
		final String report = Uri.parse(AppSettings.getReportUrl(context)).buildUpon()
				.appendQueryParameter("hash", packageName)
				.appendQueryParameter("taskId", taskId)
				.appendQueryParameter("size", size).build().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// getResponseCode sends the GET and blocks until the status line arrives; the
					// response body is never read.
					HttpURLConnection connection = (HttpURLConnection) new URL(report).openConnection();
					Logger.info("report " + report + ": " + connection.getResponseCode());
					connection.disconnect();
				} catch (IOException e) {
					Logger.log("report", "report " + report + " failed: " + e);
				}
			}
		}).start();
	}

}
