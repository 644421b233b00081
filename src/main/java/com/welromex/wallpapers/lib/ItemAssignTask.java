/*
 * UI-thread job that sets an item's image resource, then notifies and rebinds the adapter; it
 * expects adapter and gridView to still be set, as they are before release().
 */
package com.welromex.wallpapers.lib;

class ItemAssignTask implements Runnable {
  final PresentationSurface surface;
  final DownloadItem item;
  final int resource;

  ItemAssignTask(PresentationSurface ps, DownloadItem dl, int res) {
    surface = ps;
    item = dl;
    resource = res;
  }

  @Override
  public void run() {
    item.setImageResource(resource);
    surface.adapter.notifyDataSetChanged();
    surface.gridView.setAdapter(surface.adapter);
  }
}
