/*
 * Posted on the favourites handler after a failed type-6 response. When the server answered 404,
 * it tells the user the wallpaper is gone and deletes the selected favourite; any other status
 * does nothing.
 */
package com.welromex.wallpapers.lib;

import android.widget.Toast;

class RemovedWallpaperToastRunnable implements Runnable {
    final FavouritesResponseHandler handler;

    final ServerResponse response;

    RemovedWallpaperToastRunnable(final FavouritesResponseHandler handler, ServerResponse response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        if (this.response.statusCode == 404) {
            Toast.makeText(handler.fragment.context, "Sorry, but this wallpaper is no longer available and has been removed from the list.", Toast.LENGTH_LONG).show();
            // and now delete it
            handler.fragment.deleteItem(handler.fragment.selectedId);
        }
    }
}
