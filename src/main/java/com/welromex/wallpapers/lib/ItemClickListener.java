/*
 * Handles taps in a favourite's options dialog: position 0 opens the selected favourite, position
 * 1 deletes it, and the dialog is closed afterwards. Opening acquires the shared wake lock and
 * shows a progress dialog before the load is handed to the page executor.
 * FavouritesResponseHandler later dismisses that dialog and releases the lock.
 */
package com.welromex.wallpapers.lib;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final FavouriteWallpapers.ItemOptionsDialog dialog;

    ItemClickListener(FavouriteWallpapers.ItemOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        switch (position) {
            case 0:
                PresentationSurfaceFragment.wakeLock.acquire();
                dialog.favourites.progressDialog = ProgressDialog.show(dialog.favourites.getActivity(), "", "Loading. Please wait...", true);
                dialog.favourites.progressDialog.show();
                // The lookup and the request run on the page executor, not on the UI thread.
                dialog.favourites.pageExecutor.execute(new OpenSelectedItemRunnable(this));
                break;
            case 1:
                // remove favourite
                wallpapers.FavouriteEntry selectedFavourite = null;
                // Scans all entries and keeps the last one whose rowId matches selectedId.
                for (int i = 0; i < dialog.favourites.entries.size(); i++) {
                    if (dialog.favourites.entries.get(i).rowId == dialog.favourites.selectedId)
                        selectedFavourite = dialog.favourites.entries.get(i);
                }
                // Type-2 favourites also have their entries under keys 1001 and 1002 removed from
                // the controller; type 1 needs nothing extra.
                switch (selectedFavourite.type) {
                    case 1:
                        break;
                    case 2:
                        wallpapers.controller.remove(1001, selectedFavourite.rowId);
                        wallpapers.controller.remove(1002, selectedFavourite.rowId);
                        break;
                }
                dialog.favourites.deleteItem(dialog.favourites.selectedId);
                break;
        }
        // Runs for every position, including ones other than 0 and 1.
        dialog.currentDialog.dismiss();
    }
}
