/*
 * Routes ResourceCache load results back to its CachedWallpaper. A miss (onEmpty) re-decodes from
 * sourceKey through load. A null buffer does the same after first removing the cache entry. A
 * buffer goes to onDataLoaded. It runs on whatever thread the cache calls it from.
 */
package com.welromex.wallpapers.lib;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

class WallpaperLoadCallback implements ResourceCache.LoadCallback {
  final CachedWallpaper owner;

  WallpaperLoadCallback(CachedWallpaper wp) {
    this.owner = wp;
  }

  @Override
  public void onEmpty() {
    owner.load(owner.type, owner.position, owner.timestamp, owner.sourceKey, owner.width,
        owner.height, owner.listener, owner.cache);
  }

  @Override
  public void onLoaded(ByteArrayBuffer data) {
    if (data != null) {
      owner.onDataLoaded(data);
    } else {
      owner.cache.remove(owner.type, owner.position);
      owner.load(owner.type, owner.position, owner.timestamp, owner.sourceKey, owner.width,
          owner.height, owner.listener, owner.cache);
    }
  }

}
