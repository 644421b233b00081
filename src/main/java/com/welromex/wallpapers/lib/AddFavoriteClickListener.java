/*
 * Click handler on the preview screen that stores the shown wallpaper as a favourite, using the
 * activity's wallpaperId, type and name, and then confirms with a short toast.
 */
package com.welromex.wallpapers.lib;

import android.view.View;
import android.widget.Toast;

class AddFavoriteClickListener implements View.OnClickListener {

	final ImagePreviewActivity activity;

	AddFavoriteClickListener(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		wallpapers.saveFavourite(activity.wallpaperId, activity.type, activity.wallpaperName);
		Toast.makeText(activity.context, "Wallpaper has been added to favourites.", Toast.LENGTH_SHORT).show();
	}
}
