package com.welromex.wallpapers.lib;

class ThumbnailAddedTask implements Runnable {
  final DownloadCallback owner;
  final DownloadItem request;
  ThumbnailAddedTask(DownloadCallback owner, DownloadItem request) {
    this.owner = owner;
    this.request = request;
  }

  @Override
  public void run() {
    PresentationSurfaceFragment.PresentationItem item = null;
    // Keeps the last grid item with a matching index. When none matches, null is passed to openItem.
    for(int i=0; i<this.owner.owner.items.size(); i++) {
      if(this.owner.owner.items.
        get(i).index==this.request.getIndex()) {
        item = this.owner.owner.items.get(i);
      }
    }
    this.owner.owner.openItem(item);
  }
}
