/*
 * Posted by WallpaperSetCallback when a response of type 6 fails. Only status 404 shows the long
 * toast and deletes the favourite at the activity's index; any other status does nothing.
 */
package com.welromex.wallpapers.lib;

import android.widget.Toast;

class RemoveUnavailableWallpaperTask implements Runnable {

	private final WallpaperSetCallback owner;
	private final ServerResponse response;
	
	RemoveUnavailableWallpaperTask(WallpaperSetCallback owner, ServerResponse response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public void run() {
		if (this.response.statusCode == 404) 
		{
			Toast.makeText(this.owner.activity.context, "Sorry, but this wallpaper is no longer available and has been removed from the list.", Toast.LENGTH_LONG).show();
			wallpapers.deleteFavouriteById(this.owner.activity.index);
		}
	}

}
