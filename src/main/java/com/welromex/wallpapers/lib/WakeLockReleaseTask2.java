/*
 * Timer task that releases the shared static wake lock when it fires, two seconds after
 * FavouritesResponseHandler schedules it.
 */
package com.welromex.wallpapers.lib;

import java.util.TimerTask;

class WakeLockReleaseTask2 extends TimerTask {
    final FavouritesResponseHandler owner;

    WakeLockReleaseTask2(FavouritesResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PresentationSurfaceFragment.wakeLock.release();
    }

}
