/*
 * Background job that reads one entry through ResourceCache.load and reports to its callback on
 * the same thread: onEmpty when the cache returns null, otherwise onLoaded with the buffer.
 * WallpaperLoadCallback answers onEmpty by decoding the image again.
 */
package com.welromex.wallpapers.lib;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

class LoadTask implements Runnable {
  final ResourceCache cache;
  final int position;
  final String key;
  final boolean allowDecode;
  final ResourceCache.LoadCallback callback;

  LoadTask(ResourceCache cache, int position, String key, boolean allowDecode,
      ResourceCache.LoadCallback cb) {
    this.cache = cache;
    this.position = position;
    this.key = key;
    this.allowDecode = allowDecode;
    this.callback = cb;
  }

  @Override
  public void run() {
    ByteArrayBuffer buffer = cache.load(position, key, allowDecode);
    if (buffer == null) {
      this.callback.onEmpty();
    } else {
      this.callback.onLoaded(buffer);
    }
  }
}
