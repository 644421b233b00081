package com.welromex.wallpapers.lib;

import android.widget.Toast;

/**
 * Closes any progress dialog, then confirms with a toast. Needs a Looper thread.
 */
class WallpaperSetToast implements Runnable {
	
	final PresentationSurfaceFragment activity;
	
	WallpaperSetToast(PresentationSurfaceFragment activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		Toast.makeText(activity.context, "Wallpaper has been set.", Toast.LENGTH_LONG).show();
	}
	
}
