/*
 * Shows a long toast saying the wallpaper list for this category could not be loaded, using the
 * context of the owner's fragment.
 */
package com.welromex.wallpapers.lib;

import android.widget.Toast;

class WallpapersErrorRunnable implements Runnable {
    final CategoryFragment owner;

    WallpapersErrorRunnable(CategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.fragment.context, "There was an error while retreiving list of wallpapers in this category. Please try again later.", Toast.LENGTH_LONG).show();
    }
}
