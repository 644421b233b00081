/*
 * UI-thread job that shows a decoded bitmap on its item and marks the item loaded; a null bitmap
 * or a null item leaves everything unchanged.
 */
package com.welromex.wallpapers.lib;

import android.graphics.Bitmap;

class ItemBitmapTask implements Runnable {
  final PresentationSurface surface;
  final Bitmap bitmap;
  final DownloadItem item;

  ItemBitmapTask(PresentationSurface ps, Bitmap bitmap, DownloadItem item) {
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
