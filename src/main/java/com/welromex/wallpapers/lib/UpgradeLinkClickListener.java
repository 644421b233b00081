/*
 * Click handler that opens its URL with an ACTION_VIEW intent and dismisses the dialog. When an
 * editor was given, it then marks the upgrade dialog as not to be shown again.
 */
package com.welromex.wallpapers.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class UpgradeLinkClickListener implements View.OnClickListener {
	
	final Context context;
	final String url;
	final Dialog dialog;
	final SharedPreferences.Editor editor;
	
	UpgradeLinkClickListener(Context context, String url, Dialog dialog, SharedPreferences.Editor editor) {
		this.context = context;
		this.url = url;
		this.dialog = dialog;
		this.editor = editor;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// If no activity can handle the URI, startActivity throws, so the dialog does not close
		// and the flag is not written.
		context.startActivity(intent);
		
		dialog.dismiss();
		
        if (editor != null) {
            editor.putBoolean("appupgradedialog_dontshowmeagain", true);
            editor.commit();
        }
	}

}
