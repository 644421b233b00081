/*
 * Deferred job that, when run, issues an asynchronous ApiRequest of type 4 for the item's numeric
 * id at thumbnail size. A non-numeric idText makes Integer.parseInt throw NumberFormatException on
 * whichever thread runs it.
 */
package com.welromex.wallpapers.lib;

class DeferredThumbnailTask implements Runnable {
  final PreloadListener owner;
  final PresentationSurfaceFragment.PresentationItem request;
  final long requestId;

  DeferredThumbnailTask(PreloadListener pl, PresentationSurfaceFragment.PresentationItem req, long id) {
    owner = pl;
    request = req;
    requestId = id;
  }

  @Override
  public void run() {
    new ApiRequest(owner.owner.context, 4,
        Integer.parseInt(request.idText), requestId, owner.owner.thumbnailSize,
        owner.owner.thumbnailSize, owner.owner.responseHandler,
        wallpapers.controller, true, wallpapers.downloader);
  }
}
