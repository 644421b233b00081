/*
 * Later button of the rating dialog. It dismisses the dialog and, when an editor is present,
 * resets appratedialog_launchcounter to 0 and sets appratedialog_datefirstlaunch to the current
 * time.
 */
package com.welromex.wallpapers.lib;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RateDialogLaterClickListener
  implements android.view.View.OnClickListener {
  final Dialog dialog;
  final SharedPreferences.Editor editor;
  RateDialogLaterClickListener(
    Dialog dialog, SharedPreferences.Editor editor) {
    this.dialog = dialog;
    this.editor = editor;
  }
  @Override public void onClick(View v) {
    this.dialog.dismiss();
    if(this.editor!=null) {
      this.editor.putLong("appratedialog_launchcounter", 0L);
      // Stored in epoch milliseconds.
      this.editor.putLong("appratedialog_datefirstlaunch",
        System.currentTimeMillis());
      this.editor.commit();
    }
  }
}
