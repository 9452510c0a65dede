package com.fenlafen.client.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppSettings {

	// Set on the app's first bind: DownloadController.detectInstalled then migrates DownloadManager's downloads once
	public static boolean migrateMark = false;
	// Where FileUtils.reportInstalled reports to: the stand-in stubs/ReportServer.java on this machine by default
	private static final String DEFAULT_REPORT_URL = "http://localhost:8090/report";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
	}

	public static boolean shouldInit(Context context) {
		// True until init has run once for this app's data.
		return !prefs(context).getBoolean("inited", false);
	}

	public static void init(Context context) {
		// Overwrites report_url with the default, so a URL set before init is lost.
		prefs(context).edit().putBoolean("inited", true).putString("report_url", DEFAULT_REPORT_URL).commit();
		// Held only in memory: only the process that ran init sees it set.
		migrateMark = true;
	}

	public static String getReportUrl(Context context) {
		return prefs(context).getString("report_url", DEFAULT_REPORT_URL);
	}

	public static void setReportUrl(Context context, String url) {
		prefs(context).edit().putString("report_url", url).commit();
	}

}
