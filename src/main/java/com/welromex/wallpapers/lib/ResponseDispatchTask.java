/*
 * Runnable that passes one fetch outcome to the downloader's result handler. A null response is
 * reported as a failure with status -1, a non-200 reply as a failure with its own status, and a
 * 200 reply as a delivered body; the handler may then retry the failures.
 */
package com.welromex.wallpapers.lib;

class ResponseDispatchTask implements Runnable {
	
	final RetryRequestTask retryTask;
	final WallpaperDownloader.DownloadResponse response;
	
	ResponseDispatchTask(RetryRequestTask retryTask, WallpaperDownloader.DownloadResponse response) {
		this.retryTask = retryTask;
		this.response = response;
	}
	
	@Override
	public void run() {
		if (response == null)
			retryTask.handler.downloader.resultHandler.handleFailure(retryTask.request.url, retryTask.request, -1);
		else {
			if (response.statusCode != 200) {
				retryTask.handler.downloader.resultHandler.handleFailure(retryTask.request.url, retryTask.request, response.statusCode);
			} else {
				retryTask.handler.downloader.resultHandler.deliverResult(response.body, retryTask.request);
			}
		}
	}
	
}
