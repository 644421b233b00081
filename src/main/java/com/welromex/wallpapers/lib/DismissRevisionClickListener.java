/*
 * Dialog button handler that closes the dialog and commits the given revision number under
 * "DialogRevision" in the shared preferences.
 */
package com.welromex.wallpapers.lib;

import android.app.Dialog;
import android.view.View;

class DismissRevisionClickListener
  implements View.OnClickListener {
  final int revision;
  final Dialog dialog;
  final wallpapers owner;
  DismissRevisionClickListener(
    wallpapers owner, Dialog dialog, int rev) {
    this.owner = owner;
    this.dialog = dialog;
    this.revision = rev;
  }

  @Override
  public void onClick(View v) {
    this.dialog.dismiss();
    wallpapers.preferences.edit().
      putInt("DialogRevision", this.revision).commit();
  }
}
