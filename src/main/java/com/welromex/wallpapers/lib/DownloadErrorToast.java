/*
 * Runnable that closes the fragment's progress dialog when one exists and shows a long toast
 * telling the user an error occurred and to try again later.
 */
package com.welromex.wallpapers.lib;

import android.widget.Toast;

class DownloadErrorToast implements Runnable {
	
	final PresentationSurfaceFragment fragment;
	
	DownloadErrorToast(PresentationSurfaceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
		Toast.makeText(fragment.context, "Error occured, please try again later.", Toast.LENGTH_LONG).show();
	}
	
}
