package com.welromex.wallpapers.lib;

/**
 * Per-item hooks, one for each kind of answer. CachedWallpaper treats onWallpaperThumbnail or
 * onWallpaper as acceptance and uses onFailure to signal failure.
 */
abstract class ItemActions {
  abstract boolean onFailure(ServerResponse item);

  abstract boolean onCategories(ServerResponse item);

  abstract boolean onCategoryThumbnail(ServerResponse item);

  abstract boolean onStatus(ServerResponse item);

  abstract boolean onWallpaper(ServerResponse item);

  abstract boolean onWallpaperThumbnail(ServerResponse item);

  abstract boolean onWallpaperList(ServerResponse item);
}
