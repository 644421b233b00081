/*
 * Dialog button listener that closes the LicenseCheck activity whichever button was clicked,
 * because the which argument is ignored.
 */
package com.welromex.wallpapers.lib;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final LicenseCheck activity;

    FinishActivityListener(LicenseCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
