package com.welromex.wallpapers.lib;

class ItemAssignTask implements Runnable {
  final PresentationSurface surface;
  final DownloadItem item;
  final int position;

  ItemAssignTask(PresentationSurface ps, DownloadItem dl, int pos) {
    surface = ps;
    item = dl;
    position = pos;
  }

  /**
   * Runs on the UI thread. It sets the image resource, then rebinds the adapter so the grid
   * redraws.
   */
  @Override
  public void run() {
    item.setImageResource(position);
    surface.adapter.notifyDataSetChanged();
    surface.gridView.setAdapter(surface.adapter);
  }
}
