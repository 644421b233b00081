/*
 * Rejection policy for an executor: any task the pool refuses is discarded without an exception,
 * so that task and whatever callback it would have invoked never run.
 */
package com.welromex.wallpapers.lib;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class DiscardHandler implements RejectedExecutionHandler {
  final ResourceCache cache;

  DiscardHandler(ResourceCache cache) {
    this.cache = cache;
  }

  /**
   * Silently drops rejected tasks.
   */
  @Override
  public void rejectedExecution(Runnable r, ThreadPoolExecutor tpe) {}
}
