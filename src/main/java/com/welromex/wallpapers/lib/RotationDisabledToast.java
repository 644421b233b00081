/*
 * Runnable that closes the fragment's progress dialog when one exists and shows a long toast
 * saying the wallpaper was set and automatic rotation turned off.
 */
package com.welromex.wallpapers.lib;

import android.widget.Toast;

class RotationDisabledToast implements Runnable {

	final PresentationSurfaceFragment fragment;
	
	RotationDisabledToast(PresentationSurfaceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
		Toast.makeText(fragment.context, "Wallpaper has been set and automatic rotation disabled.", Toast.LENGTH_LONG).show();
	}
		
}
