package com.welromex.wallpapers.lib;

import common.util.data.io.buffer.CacheBuffer;

class StoreTask implements Runnable {
  final ResourceCache cache;
  final int position;
  final String key;
  final long timestamp;
  final CacheBuffer data;

  StoreTask(ResourceCache cache, int position, String key, long timestamp, CacheBuffer data) {
    this.cache = cache;
    this.position = position;
    this.key = key;
    this.timestamp = timestamp;
    this.data = data;
  }

  @Override
  public void run() {
    // Runs on whatever thread executes the task.
    cache.storeResource(position, key, timestamp, data);
  }

}
