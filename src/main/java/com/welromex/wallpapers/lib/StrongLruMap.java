/*
 * Bounded map of SoftReference-wrapped buffers: after an insert pushes size past
 * ResourceCache.softEntryCount, the eldest entry is dropped outright with no further tier, and a
 * referent the collector has cleared leaves its key mapped to an empty reference.
 */
package com.welromex.wallpapers.lib;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial") class StrongLruMap extends LinkedHashMap<String, SoftReference<ByteArrayBuffer>> {
  final ResourceCache cache;

  StrongLruMap(ResourceCache captured, int capacity, float loadFactor, boolean accessOrder) {
    super(capacity, loadFactor, accessOrder);
    cache = captured;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<String, SoftReference<ByteArrayBuffer>> eldest) {
    return size() > (ResourceCache.softEntryCount);
  }
}
