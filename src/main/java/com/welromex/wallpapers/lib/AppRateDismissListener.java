/*
 * Click handler that sets the rate dialog's "don't show again" flag, when an editor was given, and
 * then dismisses its dialog.
 */
package com.welromex.wallpapers.lib;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class AppRateDismissListener implements View.OnClickListener {
	
	final SharedPreferences.Editor editor;
	final Dialog dialog;
	
	AppRateDismissListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// A null editor skips the write, but the dialog still closes.
		if (editor != null) {
            editor.putBoolean("appratedialog_dontshowmeagain", true);
            editor.commit();
        }
        
        dialog.dismiss();
	}

}
