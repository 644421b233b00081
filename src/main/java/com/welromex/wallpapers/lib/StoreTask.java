/*
 * Background job that writes one buffer with its timestamp through ResourceCache.storeResource,
 * keeping the buffer reference until the task runs.
 */
package com.welromex.wallpapers.lib;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

class StoreTask implements Runnable {
  final ResourceCache cache;
  final int position;
  final String key;
  final long timestamp;
  final ByteArrayBuffer data;

  StoreTask(ResourceCache cache, int position, String key, long timestamp, ByteArrayBuffer data) {
    this.cache = cache;
    this.position = position;
    this.key = key;
    this.timestamp = timestamp;
    this.data = data;
  }

  @Override
  public void run() {
    cache.storeResource(position, key, timestamp, data);
  }

}
