/*
 * Listener that places thumbnail bitmaps into the fragment's grid and marks failures. Each
 * thumbnail callback first records the item's timestamp as false in itemStates. Then, unless the
 * fragment is stopped, it applies the data. A bitmap that is not placed, or an exception, goes to
 * onFailure, which shows the failed-thumbnail drawable and, for types 4 and 5, also posts a
 * ResultRunnable. The status, category, wallpaper and list callbacks return false and do nothing.
 */
package com.welromex.wallpapers.lib;

class ImageHolder extends ItemActions {
  final PresentationSurfaceFragment owner;

  ImageHolder(PresentationSurfaceFragment owner) {
    this.owner = owner;
  }

  @Override
  boolean onFailure(ServerResponse item) {
    this.owner.itemStates.put(item.getTimestamp(), false);
    if(this.owner.stopped) {
      // A stopped fragment counts as handled, so the grid is left untouched.
      return true;
    }
    if(item.type==4||
      item.type==5) {
      this.owner.handler.post(new ResultRunnable(this, item));
    }
    // Runs for every type, after the optional ResultRunnable post.
    this.owner.gridView.
      applyResourceBitmap(item.getTimestamp(),
      DrawableIds.loading_thumbnail_failed);
    return false;
  }

  @Override
  boolean onCategories(ServerResponse item) {
    return false;
  }

  @Override
  boolean onCategoryThumbnail(ServerResponse item) {
    this.owner.itemStates.put(item.getTimestamp(), false);
    if(this.owner.stopped) {
      return true;
    }
    // With no gridView, notPlaced stays false and the item is reported as handled.
    try {
      boolean notPlaced = false;
      if(this.owner.gridView!=null) {
        // A false result from applyBitmap means the bitmap was not placed, and that is handled as
        // a failure through onFailure.
        notPlaced = !this.owner.gridView.
          applyBitmap(item.getTimestamp(), item.getData());
      }
      if(notPlaced) {
        this.onFailure(item);
        return false;
      }
    } catch(Exception e) {
      e.printStackTrace();
      this.onFailure(item);
      return false;
    }
    return true;
  }

  @Override
  boolean onStatus(ServerResponse item) {
    return false;
  }

  @Override
  boolean onWallpaper(ServerResponse item) {
    return false;
  }

  @Override
  boolean onWallpaperThumbnail(ServerResponse item) {
    // Same steps as onCategoryThumbnail, reached for type 5 results.
    this.owner.itemStates.put(item.getTimestamp(), false);
    if(this.owner.stopped) {
      return true;
    }
    wallpapers.doNothing();
    try {
      boolean notPlaced = false;
      if(this.owner.gridView!=null) {
        notPlaced = !this.owner.
          gridView.applyBitmap(item.getTimestamp(), item.getData());
      }
      if(notPlaced) {
        this.onFailure(item);
        return false;
      }
    } catch(Exception e) {
      e.printStackTrace();
      this.onFailure(item);
      return false;
    }
    return true;
  }

  @Override
  boolean onWallpaperList(ServerResponse item) {
    return false;
  }
}
