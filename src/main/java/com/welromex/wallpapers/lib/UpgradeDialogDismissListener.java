/*
 * Click handler that sets the upgrade dialog's "don't show again" flag, when an editor was given,
 * and then dismisses the dialog.
 */
package com.welromex.wallpapers.lib;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class UpgradeDialogDismissListener implements View.OnClickListener {
	
	final SharedPreferences.Editor editor;
	final Dialog dialog;
	
	UpgradeDialogDismissListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
        if (editor != null) {
            editor.putBoolean("appupgradedialog_dontshowmeagain", true);
            // commit writes synchronously, so the flag is stored before the dialog goes away.
            editor.commit();
        }
        
        dialog.dismiss();
	}

}
