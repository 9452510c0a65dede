/*
 * Robolectric tests of the download service from bind to install, using DownloadExample's helpers
 * to play Android's part: binding, DownloadManager completion and the package installer. Each test
 * binds a fresh service and reads results from the controller's DownloadStore. The tests check
 * enqueueing, completion handling, install detection with its HTTP report, and the first-bind
 * migration. setUp clears the controller singleton and the migration flag, so one test's state
 * can't leak into the next.
 */
package com.fenlafen.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.fenlafen.client.db.DownloadStore;
import com.fenlafen.client.migration.DataMigrator;
import com.fenlafen.client.model.DownloadRecord;
import com.fenlafen.client.status.DownloadStatus;
import com.fenlafen.client.util.AppSettings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	/**
	 * The APK must be built before these tests run; SAMPLE_PACKAGE is the package name that APK is
	 * expected to declare.
	 */
	private static final File SAMPLE_APK = new File("target/sample.apk");
	private static final String SAMPLE_PACKAGE = "com.fenlafen.sample";

	private Application app;
	private DownloadManager downloadManager;

	@Before
	public void setUp() {
		// Robolectric keeps static fields between tests; the app is new each time
		ReflectionHelpers.setStaticField(DownloadController.class, "instance", null);
		// Static like the controller instance, so it is reset along with it.
		AppSettings.migrateMark = false;
		app = RuntimeEnvironment.getApplication();
		downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	private static DownloadStore store() {
		// Only valid after DownloadExample.bind has created the service.
		return AppDownloadService.downloadController.downloadStore;
	}

	private static DownloadRecord record(long id) {
		return store().findById(Long.toString(id));
	}

	@Test
	public void enqueueThroughTheBoundServiceAndThroughTheProxy() throws Exception {
		IDownloadService service = DownloadExample.bind(app);
		// The URL mixes non-ASCII characters, a space and query characters, so it tests how the
		// URL is encoded.
		long id = service.enqueueDownload("http://example.com:8080/apps/应用 1.apk?v=2&ch=a+b", "Sample", "app1.apk");

		DownloadManager.Request request = shadowOf(downloadManager).getRequest(id);
		ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
		// The request URI has the non-ASCII characters and the space percent-encoded, with the
		// query left as given, while the record below keeps the URL exactly as passed.
		assertEquals("http://example.com:8080/apps/%D3%A6%D3%C3%201.apk?v=2&ch=a+b", shadow.getUri().toString());
		File destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app1.apk");
		// The file lands in the public Downloads directory under saveName, and the record's path
		// is that same file.
		assertEquals(Uri.fromFile(destination), shadow.getDestination());
		assertEquals("Sample", shadow.getTitle().toString());
		DownloadRecord record = record(id);
		assertEquals("http://example.com:8080/apps/应用 1.apk?v=2&ch=a+b", record.getUrl());
		assertEquals(destination.getPath(), record.getPath());
		assertEquals("app1.apk", record.getSaveName());
		assertEquals(DownloadStatus.PENDING.toString(), record.getStatus());

		// The second enqueue goes through the proxy over the same binder and must get its own id
		// and its own PENDING record.
		long other = new DownloadServiceProxy(service.asBinder()).enqueueDownload("http://example.com/app2.apk", "Two", "app2.apk");
		assertNotEquals(id, other);
		assertEquals("app2.apk", record(other).getSaveName());
		assertEquals(DownloadStatus.PENDING.toString(), record(other).getStatus());
	}

	@Test
	public void completedApkIsNamedMarkedSuccessAndOpensTheInstallerOnce() throws Exception {
		IDownloadService service = DownloadExample.bind(app);
		// An unrelated download is enqueued first, so completion must find the right record by id,
		// not just the latest one.
		service.enqueueDownload("http://example.com/other.apk", "Other", "other.apk");
		long id = service.enqueueDownload("http://example.com/sample.apk", "Sample", "sample.apk");
		DownloadExample.complete(app, id, SAMPLE_APK, DownloadManager.STATUS_SUCCESSFUL);

		assertEquals(DownloadStatus.SUCCESS.toString(), record(id).getStatus());
		assertEquals(SAMPLE_PACKAGE, record(id).getName());
		// The install intent points at the record's own path; the next assertNull shows the
		// installer is started only once.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(record(id).getPath())), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void completedDownloadThatFailedWasRemovedIsNoApkOrNoFile() throws Exception {
		IDownloadService service = DownloadExample.bind(app);
		long failed = service.enqueueDownload("http://example.com/failed.apk", "Failed", "failed.apk");
		// A failed download leaves its record PENDING.
		DownloadExample.complete(app, failed, null, DownloadManager.STATUS_FAILED);
		assertEquals(DownloadStatus.PENDING.toString(), record(failed).getStatus());
		long removed = service.enqueueDownload("http://example.com/removed.apk", "Removed", "removed.apk");
		// Removed from DownloadManager before its broadcast, so the completion finds no system row
		// for the id and the record stays PENDING.
		downloadManager.remove(removed);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, removed));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadStatus.PENDING.toString(), record(removed).getStatus());

		long missing = service.enqueueDownload("http://example.com/missing.apk", "Missing", "missing.apk");
		// A successful status with no file at the destination still marks SUCCESS but starts no
		// installer.
		DownloadExample.complete(app, missing, null, DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(DownloadStatus.SUCCESS.toString(), record(missing).getStatus());
		assertNull(shadowOf(app).getNextStartedActivity());

		File text = new File(app.getFilesDir(), "readme.txt");
		Files.write(text.toPath(), "not an apk".getBytes("UTF-8"));
		long notApk = service.enqueueDownload("http://example.com/readme.apk", "Readme", "readme.apk");
		// A text file saved under an .apk name is marked SUCCESS but gets no package name, since
		// resolveApkName returns null for it.
		DownloadExample.complete(app, notApk, text, DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(DownloadStatus.SUCCESS.toString(), record(notApk).getStatus());
		assertNull(record(notApk).getName());
	}

	@Test
	public void installedPackageIsMarkedAndReported() throws Exception {
		BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
		// Port 0 picks a free port; the handler queues each raw query so the test can wait for the
		// report, which arrives on another thread.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/report", exchange -> {
			reports.add(exchange.getRequestURI().getRawQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			DownloadExample.bind(app).enqueueDownload("http://example.com/other.apk", "Other", "other.apk");
			// AppSettings.init writes the default report URL, so the test address is set only
			// after the bind has run it.
			AppSettings.setReportUrl(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
			File apk = new File(app.getFilesDir(), "sample.apk");
			Files.copy(SAMPLE_APK.toPath(), apk.toPath());
			// The record has a path but no name, so the install check must get the package name
			// from the file itself.
			DownloadRecord record = new DownloadRecord();
			record.setTaskId("41");
			record.setPath(apk.getPath());
			record.setSize("2048");
			record.setStatus(DownloadStatus.SUCCESS.toString());
			store().insert(record);

			// another package is added: the record's package is not installed
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(DownloadStatus.SUCCESS.toString(), store().findById("41").getStatus());
			// Status unchanged and no report within 500 ms: an unrelated package added is ignored.
			assertNull(reports.poll(500, TimeUnit.MILLISECONDS));

			DownloadExample.install(app, apk);
			assertEquals(DownloadStatus.INSTALLED.toString(), store().findById("41").getStatus());
			// Waits up to 10 seconds for the report thread; the expected query order follows
			// reportInstalled's appendQueryParameter calls.
			assertEquals("hash=" + SAMPLE_PACKAGE + "&taskId=41&size=2048", reports.poll(10, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void firstBindMigratesDownloadManagerDownloadsOnce() throws Exception {
		File done = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "old.apk");
		DownloadManager.Request finished = new DownloadManager.Request(Uri.parse("http://example.com/old.apk"));
		finished.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "old.apk");
		// One finished download with its file copied and its size set, and one still running, both
		// enqueued before the first bind.
		shadowOf(finished).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		shadowOf(finished).setTotalSize(SAMPLE_APK.length());
		long finishedId = downloadManager.enqueue(finished);
		Files.copy(SAMPLE_APK.toPath(), done.toPath());
		DownloadManager.Request running = new DownloadManager.Request(Uri.parse("http://example.com/new.apk"));
		running.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "new.apk");
		shadowOf(running).setStatus(DownloadManager.STATUS_RUNNING);
		long runningId = downloadManager.enqueue(running);

		// The first bind migrates the downloads already in DownloadManager.
		DownloadExample.bind(app);

		DownloadRecord record = record(finishedId);
		assertEquals(DownloadStatus.SUCCESS.toString(), record.getStatus());
		assertEquals("http://example.com/old.apk", record.getUrl());
		assertEquals(done.getPath(), record.getPath());
		assertEquals("old.apk", record.getSaveName());
		assertEquals(Long.toString(SAMPLE_APK.length()), record.getSize());
		assertEquals(DownloadStatus.PENDING.toString(), record(runningId).getStatus());
		// Running the migration again adds nothing, so each status still counts exactly one
		// record.
		new DataMigrator().migrate(app, store());
		assertEquals(1, store().findByStatus(DownloadStatus.SUCCESS).size());
		assertEquals(1, store().findByStatus(DownloadStatus.PENDING).size());
	}

}
