/*
 * Deferred job that, when run, starts an asynchronous, thumbnail-sized type 1001 CachedWallpaper
 * for one PresentationItem, using requestId as its timestamp; results reach
 * owner.owner.responseHandler, and the created object is not kept.
 */
package com.welromex.wallpapers.lib;

class DeferredDetailTask implements Runnable {
  final PreloadListener owner;
  final PresentationSurfaceFragment.PresentationItem request;
  final long requestId;

  DeferredDetailTask(PreloadListener pl, PresentationSurfaceFragment.PresentationItem req, long id) {
    owner = pl;
    request = req;
    requestId = id;
  }

  @Override
  public void run() {
    new CachedWallpaper(owner.owner.context, 1001,
        request.index, requestId, request.idText, owner.owner.thumbnailSize,
        owner.owner.thumbnailSize, owner.owner.responseHandler,
        wallpapers.controller, true);
  }
}
