package com.fenlafen.client.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.fenlafen.client.model.DownloadRecord;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;

// The start: an app's use of AppDownloadService, run in Robolectric, which does Android's part here (README):
// mvn -q test -Dtest=DownloadExample -Durl=URL -Dtitle=TITLE -DsaveName=NAME.apk -Dapk=target/sample.apk
@RunWith(RobolectricTestRunner.class)
public class DownloadExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// apk must be a real APK file: install reads its package from it.
		File apk = new File(System.getProperty("apk"));
		long id = bind(app).enqueueDownload(System.getProperty("url"), System.getProperty("title"), System.getProperty("saveName"));
		print(id);
		complete(app, id, apk, DownloadManager.STATUS_SUCCESSFUL);
		print(id);
		install(app, apk);
		print(id);
	}

	private static void print(long id) {
		// Reads the store of the bound service; fails if no record has this id.
		DownloadRecord record = AppDownloadService.downloadController.downloadStore.findById(Long.toString(id));
		System.out.println("taskId=" + record.getTaskId() + " url=" + record.getUrl() + " path=" + record.getPath()
				+ " status=" + record.getStatus() + " name=" + record.getName());
	}

	// Android's part of an app's first bind: the service's binder for bindService, the app's bind, onCreate, the connection
	static IDownloadService bind(Application app) {
		ServiceController<AppDownloadService> service = Robolectric.buildService(AppDownloadService.class);
		// Registered before DownloadServiceManager.bind so the bind finds this binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppDownloadService.class), service.get().onBind(null));
		DownloadServiceManager.bind(app);
		service.create();
		// Idling the main looper delivers the service connection.
		shadowOf(Looper.getMainLooper()).idle();
		return DownloadServiceManager.getService();
	}

	// DownloadManager's part: the download's final status, the file (if any) at its destination, then ACTION_DOWNLOAD_COMPLETE
	static void complete(Application app, long id, File file, int status) throws Exception {
		DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloadManager).getRequest(id));
		request.setStatus(status);
		// The copy goes to the destination the app set in its request.
		File destination = new File(request.getDestination().getPath());
		// A null file leaves the destination empty, as for a failed or missing download.
		if (file != null) {
			Files.copy(file.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Receivers of the broadcast run only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The package installer's part: the APK's package installed, then ACTION_PACKAGE_ADDED
	static void install(Application app, File apk) {
		PackageManager packageManager = app.getPackageManager();
		// Null for a non-APK file, and then info.packageName throws.
		PackageInfo info = packageManager.getPackageArchiveInfo(apk.getPath(), 0);
		shadowOf(packageManager).installPackage(info);
		// Data is package:<name>, the form ACTION_PACKAGE_ADDED carries.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
		shadowOf(Looper.getMainLooper()).idle();
	}

}
