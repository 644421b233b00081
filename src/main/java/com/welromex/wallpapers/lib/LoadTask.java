package com.welromex.wallpapers.lib;

import common.util.data.io.buffer.CacheBuffer;

/**
 * Runs cache.load on the executing thread. A null result goes to onEmpty, anything else to
 * onLoaded.
 */
class LoadTask implements Runnable {
  final ResourceCache cache;
  final int position;
  final String key;
  final boolean allowDecode;
  final ResourceCache.LoadListener callback;

  LoadTask(ResourceCache cache, int position, String key, boolean allowDecode,
      ResourceCache.LoadListener cb) {
    this.cache = cache;
    this.position = position;
    this.key = key;
    this.allowDecode = allowDecode;
    this.callback = cb;
  }

  @Override
  public void run() {
    CacheBuffer buffer = cache.load(position, key, allowDecode);
    if (buffer == null) {
      this.callback.onEmpty();
    } else {
      this.callback.onLoaded(buffer);
    }
  }
}
