package com.welromex.wallpapers.lib;

import java.util.Timer;

class FavouritesResponseHandler extends ItemActions {
    final FavouriteWallpapers fragment;

    FavouritesResponseHandler(FavouriteWallpapers fragment) {
        this.fragment = fragment;
    }

    @Override
    boolean canPreview(ServerResponse response) {
        if (PresentationSurfaceFragment.wakeLock != null) {
            if (PresentationSurfaceFragment.wakeLock.isHeld()) {
                // prevent screen dim for 2 more seconds
                Timer wakeLockReleaseTimer = new Timer();
                wakeLockReleaseTimer.schedule(new WakeLockReleaseTask2(this), 2000L);
            }
        }
        return fragment.applyImageResponse(response);
    }

    @Override
    boolean canApply(ServerResponse response) {
        return false;
    }

    @Override
    boolean canDelete(ServerResponse response) {
        fragment.progressDialog.dismiss();
        if (PresentationSurfaceFragment.wakeLock != null) {
            if (PresentationSurfaceFragment.wakeLock.isHeld())
                PresentationSurfaceFragment.wakeLock.release();
        }
        if (fragment.stopped)
            return false;
        if (response.type == 6)
            fragment.handler.post(new RemovedWallpaperToastRunnable(this, response));
        return false;
    }

    @Override
    boolean canSetWallpaper(ServerResponse response) {
        return false;
    }

    @Override
    boolean canFavorite(ServerResponse response) {
        return false;
    }

    @Override
    boolean canRemove(ServerResponse response) {
        return false;
    }

    @Override
    boolean canDownload(ServerResponse response) {
        return false;
    }

}
