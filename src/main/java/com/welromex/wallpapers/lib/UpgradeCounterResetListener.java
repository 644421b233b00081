/*
 * Click handler that resets the stored upgrade-dialog wallpaper-set counter to 0, when an editor
 * was given, and then dismisses its dialog.
 */
package com.welromex.wallpapers.lib;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class UpgradeCounterResetListener implements View.OnClickListener {
	
	final SharedPreferences.Editor editor;
	final Dialog dialog;
	
	UpgradeCounterResetListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		
        // Without an editor nothing is written, but the dialog still closes.
        if (editor != null) {
        	editor.putLong("appupgradedialog_wallpapersetcounter", 0L);
        	editor.commit();
        }
        
        dialog.dismiss();
	}

}
