/*
 * Opens the options dialog for a tapped favourite after storing the item's index as the fragment's
 * selectedId, which ItemClickListener and OpenSelectedItemRunnable compare against each entry's
 * rowId.
 */
package com.welromex.wallpapers.lib;

import android.app.Dialog;

class ShowItemOptionsRunnable implements Runnable {
    final FavouriteWallpapers fragment;

    final PresentationSurfaceFragment.PresentationItem item;

    ShowItemOptionsRunnable(FavouriteWallpapers fragment, PresentationSurfaceFragment.PresentationItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        Dialog itemOptionsDialog = fragment.new ItemOptionsDialog(fragment.getActivity());
        // prepare
        fragment.selectedId = item.index;
        // and show it
        itemOptionsDialog.show();
    }
}
