/*
 * Runs on the favourites page executor after the open option is tapped: it clears the controller's
 * memory, finds the selected favourite and starts loading it at the desired screen size, with
 * results going to the fragment's downloadHandler. Type-1 favourites go through ApiRequest with
 * the wallpaper id parsed as an int. Type-2 favourites go through CachedWallpaper with the row id
 * and the id string.
 */
package com.welromex.wallpapers.lib;

class OpenSelectedItemRunnable implements Runnable {
    final ItemClickListener listener;

    OpenSelectedItemRunnable(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // clear memory
        wallpapers.controller.clearMemory();
        wallpapers.FavouriteEntry selectedFavourite = null;
        // Uses the same last-match lookup as ItemClickListener.
        for (int i = 0; i < listener.dialog.favourites.entries.size(); i++) {
            if (listener.dialog.favourites.entries.get(i).rowId == listener.dialog.favourites.selectedId)
                selectedFavourite = listener.dialog.favourites.entries.get(i);
        }
        switch (selectedFavourite.type) {
            case 1:
                // The request object is only constructed, and no reference to it is kept.
                new ApiRequest(listener.dialog.favourites.context, 6, Integer.parseInt(selectedFavourite.wallpaperId), -1L, wallpapers.getDesiredWidth(), wallpapers.getDesiredHeight(), listener.dialog.favourites.downloadHandler, wallpapers.controller, true, wallpapers.downloader);
                break;
            case 2:
                new CachedWallpaper(listener.dialog.favourites.context, 1002, selectedFavourite.rowId, -1L, selectedFavourite.wallpaperId, wallpapers.getDesiredWidth(), wallpapers.getDesiredHeight(), listener.dialog.favourites.downloadHandler, wallpapers.controller, true);
                break;
        }
    }
}
