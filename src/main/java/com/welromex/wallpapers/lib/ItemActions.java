package com.welromex.wallpapers.lib;

/**
 * Per-item hooks. CachedWallpaper treats canApply or canPreview as acceptance and uses canDelete
 * to signal failure.
 */
abstract class ItemActions {
  abstract boolean canDelete(PresentationItem item);

  abstract boolean canSetWallpaper(PresentationItem item);

  abstract boolean canFavorite(PresentationItem item);

  abstract boolean canRemove(PresentationItem item);

  abstract boolean canPreview(PresentationItem item);

  abstract boolean canApply(PresentationItem item);

  abstract boolean canDownload(PresentationItem item);
}
