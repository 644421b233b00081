/*
 * Runs when the clear-favourites dialog is confirmed: shows a short toast, then empties the
 * favourites through the wallpapers class. The which argument is not checked because this listener
 * is only registered as the positive button.
 */
package com.welromex.wallpapers.lib;

import android.content.DialogInterface;
import android.widget.Toast;

class ClearFavoritesConfirmListener implements DialogInterface.OnClickListener {
	private final ClearFavoritesClickListener owner;
	ClearFavoritesConfirmListener(ClearFavoritesClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(this.owner.settings.appContext, "Clearing favorites list ...", Toast.LENGTH_SHORT).show();
		wallpapers.clearFavourites();
		return;
	}
}
