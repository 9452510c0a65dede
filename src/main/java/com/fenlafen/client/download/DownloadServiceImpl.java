/*
 * Server-side implementation of the download interface, handed out by the service's onBind. Each
 * call goes to the controller that the service publishes statically in onCreate, so every call
 * depends on onCreate having already run.
 */
package com.fenlafen.client.download;

final class DownloadServiceImpl extends DownloadServiceStub {

	DownloadServiceImpl(AppDownloadService context) {
	}

	@Override
	public final long enqueueDownload(String url, String title, String saveName) {
		return AppDownloadService.downloadController.enqueueDownload(url, title, saveName);
	}

	@Override
	public final void pauseDownload(String taskId) {
		AppDownloadService.downloadController.pauseAll();
	}

	@Override
	public final void resumeDownload(String taskId) {
		AppDownloadService.downloadController.resumeAll();
	}

	@Override
	public final long cancelDownload(String taskId) {
		AppDownloadService.downloadController.queryStatus();
		return 1L;
	}

	@Override
	public final long queryDownloadStatus(String taskId) {
		AppDownloadService.downloadController.queryCount();
		return 1L;
	}

}
