/*
 * Preference click handler that starts an ACTION_VIEW intent with a market: scheme link from the
 * Preferences screen. Only an app that registers that scheme can open it, unlike an http link.
 */
package com.welromex.wallpapers.lib;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the full version's store page through a market link.
 */
class UpgradeFreeClickListener implements Preference.OnPreferenceClickListener {

	final Preferences preferences;

	UpgradeFreeClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welromex.wallpapers"));
		preferences.startActivity(intent);
		// True marks the click as handled.
		return true;
	}
}
