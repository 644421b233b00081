/*
 * UI-thread job that notifies the adapter and then rebinds it to the grid, skipping either step
 * when release() has nulled that field.
 */
package com.welromex.wallpapers.lib;

class GridRefreshTask implements Runnable {
  final PresentationSurface surface;

  GridRefreshTask(PresentationSurface ps) {
    surface = ps;
  }

  @Override
  public void run() {
    if (surface.adapter != null) {
      surface.adapter.notifyDataSetChanged();
    }
    if (surface.gridView != null) {
      surface.gridView.setAdapter(surface.adapter);
    }
  }
}
