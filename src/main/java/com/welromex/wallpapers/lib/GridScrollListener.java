/*
 * Filters grid scroll events before passing the visible range to the surface's ScrollHandler.
 * Repeated onScroll calls with an unchanged first/visible/total triple are ignored unless the
 * surface's skipNextScroll is set. No range is reported while the last state was a fling. When the
 * grid settles to idle, onScrollStateChanged reports the last recorded range once, which covers
 * the positions the fling suppressed.
 */
package com.welromex.wallpapers.lib;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class GridScrollListener implements OnScrollListener {
  final PresentationSurface surface;
  int lastScrollState;

  GridScrollListener(PresentationSurface ps) {
    surface = ps;
    lastScrollState = OnScrollListener.SCROLL_STATE_IDLE;
  }


  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    if (!surface.skipNextScroll) {
      if (firstVisibleItem == surface.lastFirst && visibleItemCount == surface.lastVisible
          && totalItemCount == surface.lastTotal) {
        surface.lastFirst = firstVisibleItem;
        surface.lastVisible = visibleItemCount;
        surface.lastTotal = totalItemCount;
        return;
      }
    }
    surface.skipNextScroll = false;
    surface.lastFirst = firstVisibleItem;
    surface.lastVisible = visibleItemCount;
    surface.lastTotal = totalItemCount;

    // Don't load until fling has completed
    if (lastScrollState == OnScrollListener.SCROLL_STATE_FLING) {
      return;
    }
    if (surface.scrollHandler != null) {
      surface.scrollHandler.onScroll(firstVisibleItem, visibleItemCount);
    }
    return;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Report the visible range once the grid comes to rest
    if (surface.scrollHandler != null && scrollState == OnScrollListener.SCROLL_STATE_IDLE
        && lastScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
      surface.scrollHandler.onScroll(surface.lastFirst, surface.lastVisible);
    }
    lastScrollState = scrollState;
  }
}
