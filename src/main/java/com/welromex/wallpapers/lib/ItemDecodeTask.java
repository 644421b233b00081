/*
 * Posted by applyBitmap to run on the UI thread: it sets the decoded bitmap on the item and sets
 * loaded, and does nothing if either one is null.
 */
package com.welromex.wallpapers.lib;

import android.graphics.Bitmap;

class ItemDecodeTask implements Runnable {
  final PresentationSurface surface;
  final Bitmap bitmap;
  final DownloadItem item;

  ItemDecodeTask(PresentationSurface ps, Bitmap bitmap, DownloadItem item) {
    surface = ps;
    this.bitmap = bitmap;
    this.item = item;
  }

  @Override
  public void run() {
    if (bitmap != null && item != null) {
      item.setImageBitmap(bitmap);
      item.loaded = true;
    }
  }
}
