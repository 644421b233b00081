package com.welromex.wallpapers.lib;

import common.util.data.io.buffer.CacheBuffer;

/**
 * Result hook for a load: the data on success, a status code on failure.
 */
interface LoadCallback {
  public void onLoaded(CacheBuffer data);
  public void onFailure(int status);
}
