/*
 * Handles a click on the cache-purge preference by asking for confirmation in a Yes/No dialog. Yes
 * is wired to a ConfirmCachePurgeListener, which reaches back through this listener's preferences
 * field to get the application context for its toast.
 */
package com.welromex.wallpapers.lib;

import android.app.AlertDialog;
import android.preference.Preference;

class CachePurgeClickListener implements Preference.OnPreferenceClickListener {
	
	final Preferences preferences;
	
	CachePurgeClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	public boolean onPreferenceClick(Preference preference) {
		// The dialog is built on the Preferences activity itself rather than its application
		// context, because a dialog needs an activity window to attach to.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.preferences.context)
		.setMessage("Clear local cache, all previously requested data will have to be downloaded again.\n\nAre you sure?")
		.setTitle("Clear Cache");

		builder.setPositiveButton("Yes", new ConfirmCachePurgeListener(this));
		// A null listener makes No simply dismiss the dialog without any callback.
		builder.setNegativeButton("No", null);
		builder.show();
		// Returning false reports the click as not consumed, so the Preference's default click
		// handling still runs.
		return false;
	}
}
