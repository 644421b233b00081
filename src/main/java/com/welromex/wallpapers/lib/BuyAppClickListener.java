/*
 * Dialog button handler for the LicenseCheck activity that leaves the app for its store listing.
 */
package com.welromex.wallpapers.lib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this package's store page, then closes the activity.
 */
class BuyAppClickListener implements DialogInterface.OnClickListener {
    final LicenseCheck activity;

    BuyAppClickListener(LicenseCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The market URI is built from getPackageName(), so each package name opens its own
        // listing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
        // finish() runs right after startActivity(), so this activity is closed while the store
        // page is open.
        activity.finish();
    }
}
