/*
 * Deferred job that, when run, issues an asynchronous ApiRequest of type 5 for the item's numeric
 * id at thumbnail size. Integer.parseInt throws NumberFormatException on the running thread if
 * idText is not a decimal integer.
 */
package com.welromex.wallpapers.lib;

class DeferredPreviewTask implements Runnable {
  final PreloadListener owner;
  final PresentationSurfaceFragment.PresentationItem request;
  final long requestId;

  DeferredPreviewTask(PreloadListener pl, PresentationSurfaceFragment.PresentationItem req, long id) {
    owner = pl;
    request = req;
    requestId = id;
  }

  @Override
  public void run() {
    new ApiRequest(owner.owner.context, 5,
        Integer.parseInt(request.idText), requestId, owner.owner.thumbnailSize,
        owner.owner.thumbnailSize, owner.owner.responseHandler,
        wallpapers.controller, true, wallpapers.downloader);
  }
}
