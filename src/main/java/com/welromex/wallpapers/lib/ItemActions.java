package com.welromex.wallpapers.lib;

/**
 * Per-item hooks. CachedWallpaper treats canApply or canPreview as acceptance and uses canDelete
 * to signal failure.
 */
abstract class ItemActions {
  abstract boolean canDelete(ServerResponse item);

  abstract boolean canSetWallpaper(ServerResponse item);

  abstract boolean canFavorite(ServerResponse item);

  abstract boolean canRemove(ServerResponse item);

  abstract boolean canPreview(ServerResponse item);

  abstract boolean canApply(ServerResponse item);

  abstract boolean canDownload(ServerResponse item);
}
