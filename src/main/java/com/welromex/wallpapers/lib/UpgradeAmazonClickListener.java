/*
 * Preference click handler that opens a store page by starting an ACTION_VIEW intent for an http
 * link from the Preferences screen, so any app that handles web links can open it.
 */
package com.welromex.wallpapers.lib;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the full version's store page through a web link.
 */
class UpgradeAmazonClickListener implements Preference.OnPreferenceClickListener {

	final Preferences preferences;

	UpgradeAmazonClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.welromex.wallpapers"));
		preferences.startActivity(intent);
		// Returning true tells the preference framework the click was handled, so no further
		// handling runs.
		return true;
	}
}
