/*
 * Routes grid item clicks. For a type 2 item, index 1 or 2 removes that item and refreshes the
 * page by +12 or -12, and then onTileClick runs. A type 1 item opens through a ThumbnailAddedTask
 * posted to the fragment's handler.
 */
package com.welromex.wallpapers.lib;

class DownloadCallback
  implements PresentationSurface.ItemClickHandler {
  final PresentationSurfaceFragment owner;
  DownloadCallback(PresentationSurfaceFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(int p, long id) {
    DownloadItem request =
        this.owner.gridView.adapter.getItemAt(p);
    switch(request.getType()) {
      case 2:
        switch(request.getIndex()) {
          case 1:
            this.owner.gridView.removeItemAt(
              request.getType(), request.getIndex());

            this.owner.refreshItemViews(this.owner.page, +12);
          break;
          case 2:
            this.owner.gridView.removeItemAt(
              request.getType(), request.getIndex());
            this.owner.refreshItemViews(this.owner.page, -12);
          break;
        }
        // Runs for every type 2 item, including indexes other than 1 and 2.
        this.owner.onTileClick(request.getIndex());
      break;
      case 1:
        this.owner.handler.post(
          new ThumbnailAddedTask(
          this, request));
      break;
    }
  }
}
