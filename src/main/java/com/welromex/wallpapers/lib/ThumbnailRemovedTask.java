/*
 * Finds the owner's item whose index matches the request, keeping the last match, and passes it to
 * onItemLongClicked; null is passed when nothing matches.
 */
package com.welromex.wallpapers.lib;

class ThumbnailRemovedTask implements Runnable {
  final RotationEventListener owner;
  final DownloadItem request;

  ThumbnailRemovedTask(RotationEventListener owner,
    DownloadItem request) {
    this.owner = owner;
    this.request = request;
  }

  @Override
  public void run() {
    PresentationSurfaceFragment.PresentationItem item = null;
    for(int i=0; i<this.owner.owner.items.size(); i++) {
      if(this.owner.owner.items.get(i).index==this.request.getIndex()) {
        item = this.owner.owner.items.get(i);
      }
    }
    this.owner.owner.onItemLongClicked(item);
  }
}
