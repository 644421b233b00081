/*
 * Runs when the user picks Yes in the cache-purge dialog. It shows a short toast through the
 * Preferences activity's application context, then asks the shared wallpapers.controller to evict
 * with -1.
 */
package com.welromex.wallpapers.lib;

import android.content.DialogInterface;
import android.widget.Toast;

class ConfirmCachePurgeListener implements DialogInterface.OnClickListener {
	
	final CachePurgeClickListener purgeListener;
	
	ConfirmCachePurgeListener(CachePurgeClickListener purgeListener) {
		this.purgeListener = purgeListener;
	}

	/**
	 * The which argument is ignored, so any button given this listener would purge; only the Yes
	 * button is.
	 */
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(this.purgeListener.preferences.appContext, "Deleting local cache ...", Toast.LENGTH_SHORT).show();
		wallpapers.controller.evict(-1);
		
	}
}
