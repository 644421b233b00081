/*
 * Handles server responses for the favourites screen; only full wallpapers and failures do any
 * work. A wallpaper response is passed to setAsWallpaper. A failure dismisses the progress dialog
 * and releases the shared static wake lock at once. On success the lock is released two seconds
 * later by a timer task.
 */
package com.welromex.wallpapers.lib;

import java.util.Timer;

class FavouritesResponseHandler extends ItemActions {
    final FavouriteWallpapers fragment;

    FavouritesResponseHandler(FavouriteWallpapers fragment) {
        this.fragment = fragment;
    }

    @Override
    boolean onWallpaper(ServerResponse response) {
        if (PresentationSurfaceFragment.wakeLock != null) {
            if (PresentationSurfaceFragment.wakeLock.isHeld()) {
                // prevent screen dim for 2 more seconds
                Timer wakeLockReleaseTimer = new Timer();
                // The release runs on a Timer thread after 2 seconds; setAsWallpaper's result is
                // returned without waiting for it.
                wakeLockReleaseTimer.schedule(new WakeLockReleaseTask2(this), 2000L);
            }
        }
        return fragment.setAsWallpaper(response);
    }

    @Override
    boolean onWallpaperThumbnail(ServerResponse response) {
        return false;
    }

    @Override
    boolean onFailure(ServerResponse response) {
        // The dialog is dismissed and the lock released even when the fragment is stopped; only
        // the toast is skipped.
        fragment.progressDialog.dismiss();
        if (PresentationSurfaceFragment.wakeLock != null) {
            if (PresentationSurfaceFragment.wakeLock.isHeld())
                PresentationSurfaceFragment.wakeLock.release();
        }
        if (fragment.stopped)
            return false;
        // Only type-6 failures post the toast, and the toast itself acts only on status 404.
        if (response.type == 6)
            fragment.handler.post(new RemovedWallpaperToastRunnable(this, response));
        return false;
    }

    @Override
    boolean onCategories(ServerResponse response) {
        return false;
    }

    @Override
    boolean onCategoryThumbnail(ServerResponse response) {
        return false;
    }

    @Override
    boolean onStatus(ServerResponse response) {
        return false;
    }

    @Override
    boolean onWallpaperList(ServerResponse response) {
        return false;
    }

}
