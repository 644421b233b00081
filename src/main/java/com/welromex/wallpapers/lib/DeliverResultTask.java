package com.welromex.wallpapers.lib;

class DeliverResultTask implements Runnable {
  final ExecuteRequestTask owner;
  final WallpaperDownloader.DownloadResponse result;

  DeliverResultTask(ExecuteRequestTask owner,
    WallpaperDownloader.DownloadResponse result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void run() {
    // if the result is empty (aka null), or its
    // connection result is not OK, report the
    // failure and exit.
    if(this.result==null) {
      // -1 marks a missing response, since HTTP status codes are never negative.
      this.owner.owner.resultHandler.handleFailure(
        this.owner.request.url, this.owner.request, -1);
    } else if(this.result.statusCode!=200) {
      this.owner.owner.resultHandler.handleFailure(
        this.owner.request.url, this.owner.request,
        result.statusCode);
    } else {
      // if the response is not null and has an
      // OK connection status, hand its body
      // to the result handler
      this.owner.owner.resultHandler.
          deliverResult(result.body,
          this.owner.request);
    }
  }
}
