package com.welromex.wallpapers.lib;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * The long-press dialog of OnlineWallpapers: 0 adds the selected wallpaper to the favourites, 1
 * downloads it at the desired size and sets it as the wallpaper. The dialog then closes.
 */
class WallpaperDialogItemClickListener implements AdapterView.OnItemClickListener {
    final OnlineWallpapers.WallpaperActionDialog dialog;

    WallpaperDialogItemClickListener(OnlineWallpapers.WallpaperActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        OnlineWallpapers fragment = dialog.fragment;
        switch (position) {
            case 0:
                wallpapers.saveFavourite(fragment.selectedId, 1, fragment.selectedName);
                Toast.makeText(fragment.context, "Wallpaper has been added to favourites.", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), "", "Loading. Please wait...", true);
                new ApiRequest(fragment.context, 6, Integer.parseInt(fragment.selectedId), -1L, wallpapers.getDesiredWidth(), wallpapers.getDesiredHeight(), fragment.loadCallback, wallpapers.controller, true, wallpapers.downloader);
                break;
        }
        dialog.dismiss();
    }
}
