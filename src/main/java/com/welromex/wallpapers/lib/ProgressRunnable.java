/*
 * Sets an activity's indeterminate progress indicator to the captured visibility;
 * ProgressThreadPool posts it through runOnUiThread, so the call runs on the UI thread.
 */
package com.welromex.wallpapers.lib;

import android.app.Activity;

class ProgressRunnable implements Runnable {

    final ResourceCache.ProgressThreadPool owner;

    final Activity activity;

    final boolean visible;

    ProgressRunnable(ResourceCache.ProgressThreadPool outer, Activity act, boolean vis) {
        this.owner = outer;
        this.activity = act;
        this.visible = vis;
    }

    @Override
    public void run() {
        activity.setProgressBarIndeterminateVisibility(visible);
    }

}
