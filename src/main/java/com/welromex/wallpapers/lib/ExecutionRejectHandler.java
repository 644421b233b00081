/*
 * Rejection policy for the downloader's pool: a refused task is discarded without running or
 * throwing, so its request never reaches a callback.
 */
package com.welromex.wallpapers.lib;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

// Handles rejected executions
class ExecutionRejectHandler implements RejectedExecutionHandler {
  final WallpaperDownloader owner;
  ExecutionRejectHandler(WallpaperDownloader loader) {
    this.owner = loader;
  }

  @Override
  // Rejected tasks are silently dropped
  public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
  }
}
