/*
 * Runs one queued download. fetch blocks for the response, and then a DeliverResultTask carrying
 * it, even when null, goes to retryExecutor to report success or failure.
 */
package com.welromex.wallpapers.lib;

class ExecuteRequestTask
  implements Runnable {
  final WallpaperDownloader.RequestEntry request;
  final WallpaperDownloader owner;
  ExecuteRequestTask(
    WallpaperDownloader loader,
    WallpaperDownloader.RequestEntry request) {
    this.owner = loader;
    this.request = request;
  }

  @Override
  public void run() {
    DeliverResultTask postRunnable = null;
    WallpaperDownloader.DownloadResponse response =
      this.owner.fetch(
      this.request.requestId,
      this.request.url);
    // Without retryExecutor the fetched response is dropped, and the request's callback, if
    // present, gets failure code -1.
    if(this.owner.retryExecutor!=null) {
      postRunnable = new DeliverResultTask(
        this, response);
      this.owner.retryExecutor.execute(
        postRunnable);
    } else if(this.request!=null&&this.request.callback!=null) {
      this.request.callback.onFailure(-1);
    }
  }
}
