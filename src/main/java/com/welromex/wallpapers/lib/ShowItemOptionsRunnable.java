package com.welromex.wallpapers.lib;

import android.app.Dialog;

class ShowItemOptionsRunnable implements Runnable {
    final FavouriteWallpapers fragment;

    final GalleryController.PresentationItem item;

    ShowItemOptionsRunnable(FavouriteWallpapers fragment, GalleryController.PresentationItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        Dialog itemOptionsDialog = fragment.new ItemOptionsDialog(fragment.d());
        // prepare
        fragment.selectedId = item.index;
        // and show it
        itemOptionsDialog.show();
    }
}
