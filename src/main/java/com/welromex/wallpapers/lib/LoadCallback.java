/*
 * Callback pair for a load: bytes on success, a status on failure.
 */
package com.welromex.wallpapers.lib;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

interface LoadCallback {
  public void onLoaded(ByteArrayBuffer data);
  public void onFailure(int status);
}
