package com.welromex.wallpapers.lib;

import android.view.View;
import android.widget.Toast;

/**
 * Removes the favourite row shown in this preview, then closes the preview.
 */
class RemoveFavoriteClickListener implements View.OnClickListener {

	final ImagePreviewActivity activity;

	RemoveFavoriteClickListener(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		wallpapers.deleteFavouriteById(activity.index);
		Toast.makeText(activity.context, "Wallpaper has been removed from favourites.", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
