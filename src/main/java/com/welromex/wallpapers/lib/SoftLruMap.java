/*
 * First-tier bounded map for cached buffers. Once an insert pushes size past
 * ResourceCache.entryCount, the eldest entry, which is the least recently used when accessOrder is
 * true, is removed here after being wrapped in a SoftReference in cache.softCache. With an
 * entryCount of 3, the fourth distinct put moves one entry out.
 */
package com.welromex.wallpapers.lib;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial") class SoftLruMap extends LinkedHashMap<String, ByteArrayBuffer> {
  final ResourceCache cache;

  SoftLruMap(ResourceCache captured, int capacity, float loadFactor, boolean accessOrder) {
    super(capacity, loadFactor, accessOrder);
    cache = captured;
  }

  // Evicted entries move to the soft reference cache
  @Override
  protected boolean removeEldestEntry(Map.Entry<String, ByteArrayBuffer> eldest) {
    if (size() > (ResourceCache.entryCount)) {
      cache.softCache.put(eldest.getKey(), new SoftReference<ByteArrayBuffer>(eldest.getValue()));
      return true;

    }
    return false;
  }
}
