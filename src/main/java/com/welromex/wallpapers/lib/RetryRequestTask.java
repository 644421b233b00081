/*
 * Runnable that makes one more fetch for a request and hands the outcome, null included, to a
 * ResponseDispatchTask on the downloader's retry pool; without that pool the callback gets
 * onFailure(-1) instead.
 */
package com.welromex.wallpapers.lib;

class RetryRequestTask  implements Runnable {
	
	final WallpaperDownloader.DownloadResultHandler handler;
	final WallpaperDownloader.RequestEntry request;
	
	RetryRequestTask(WallpaperDownloader.DownloadResultHandler handler, WallpaperDownloader.RequestEntry request) {
		this.handler = handler;
		this.request = request;
	}
	
	@Override
	public void run() {
		// handleFailure stops retrying once this count reaches 3.
		request.attempts++;
		
		WallpaperDownloader.DownloadResponse response = handler.downloader.fetch(request.requestId, request.url);
		if (handler.downloader.retryExecutor != null) {
			ResponseDispatchTask task = new ResponseDispatchTask(this, response);
			handler.downloader.retryExecutor.execute(task);
		} else {
			if ((request != null) && (request.callback != null)) {
				request.callback.onFailure(-1);
			}
		}
	}
}
