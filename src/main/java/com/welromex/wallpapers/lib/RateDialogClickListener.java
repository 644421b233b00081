/*
 * Positive button of the rating dialog. It opens appUrl with ACTION_VIEW, dismisses the dialog
 * and, when an editor was supplied, commits appratedialog_dontshowmeagain as true.
 */
package com.welromex.wallpapers.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateDialogClickListener
  implements android.view.View.OnClickListener {
  final String appUrl;
  final Context context;
  final SharedPreferences.Editor editor;
  final Dialog dialog;
  RateDialogClickListener(Context context,
    String appUrl, Dialog dialog, SharedPreferences.Editor editor) {
    this.context=context;
    this.appUrl=appUrl;
    this.dialog=dialog;
    this.editor=editor;
  }

  @Override
  public void onClick(View v) {
    // This runs before dismiss, so if no activity handles the URI the exception leaves the dialog
    // open and the flag unset.
    this.context.startActivity(new Intent(
      Intent.ACTION_VIEW, Uri.parse(this.appUrl)));
    this.dialog.dismiss();
    if(this.editor!=null) {
      this.editor.
        putBoolean("appratedialog_dontshowmeagain", true);
      this.editor.commit();
    }
  }
}
