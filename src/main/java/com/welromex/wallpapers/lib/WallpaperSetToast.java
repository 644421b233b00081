/*
 * Runnable that closes the fragment's progress dialog when one exists and shows a long toast
 * confirming the wallpaper was set.
 */
package com.welromex.wallpapers.lib;

import android.widget.Toast;

class WallpaperSetToast implements Runnable {
	
	final PresentationSurfaceFragment fragment;
	
	WallpaperSetToast(PresentationSurfaceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
		Toast.makeText(fragment.context, "Wallpaper has been set.", Toast.LENGTH_LONG).show();
	}
	
}
