/*
 * Handles a tap on the clear-favourites preference by asking for confirmation in a dialog; only
 * the Yes button clears the list, and No just closes the dialog.
 */
package com.welromex.wallpapers.lib;

import android.app.AlertDialog;
import android.preference.Preference;

class ClearFavoritesClickListener implements Preference.OnPreferenceClickListener {
	/**
	 * Read by ClearFavoritesConfirmListener for the application context used by its toast.
	 */
	final Preferences settings;
	ClearFavoritesClickListener(Preferences settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new AlertDialog.Builder(this.settings.context).setMessage("Remove all wallpapers from favourites.\n\nAre you sure?")
		.setTitle("Clear My Favourites")
		.setPositiveButton("Yes", new ClearFavoritesConfirmListener(this))
		.setNegativeButton("No", null)
		.show();
		return false;
	}
}
