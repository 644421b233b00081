/*
 * Replaces the right-hand container with a new FavouriteWallpapers after popping the back stack,
 * and adds the change to the back stack only in a single-pane layout.
 */
package com.welromex.wallpapers.lib;

import androidx.fragment.app.FragmentTransaction;

class ShowFavouritesRunnable implements Runnable {
    final FavouriteWallpapers fragment;

    ShowFavouritesRunnable(FavouriteWallpapers fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The pop is only queued here; executePendingTransactions later runs it together with the
        // replace.
        wallpapers.fragmentManager.popBackStack();
        FavouriteWallpapers fragment = new FavouriteWallpapers();
        FragmentTransaction transaction = wallpapers.fragmentManager.beginTransaction();
        transaction.replace(ViewIds.fragment_container_right, fragment, "FavouriteWallpapers");
        if (!wallpapers.twoPane)
            transaction.addToBackStack(null);
        transaction.commit();
        wallpapers.fragmentManager.executePendingTransactions();
    }
}
