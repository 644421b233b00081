/*
 * Turns ApiRequest replies for an OnlineWallpapers fragment into grid and wallpaper work. A list
 * reply is parsed into PresentationItems, a downloaded wallpaper goes to setAsWallpaper, and
 * failures post an error runnable to the fragment's handler and resume the shared controller. The
 * list and failure callbacks return early once fragment.stopped is set by onPause; onWallpaper has
 * no such check.
 */
package com.welromex.wallpapers.lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OnlineWallpapers' answers: the category's wallpaper list (type 3) fills the grid, and a
 * downloaded wallpaper (type 6) is set as the wallpaper.
 */
class CategoryFragment extends ItemActions {
    final OnlineWallpapers fragment;

    CategoryFragment(OnlineWallpapers fragment) {
        this.fragment = fragment;
    }

    @Override
    boolean onWallpaper(ServerResponse response) {
        return fragment.setAsWallpaper(response);
    }

    @Override
    boolean onWallpaperThumbnail(ServerResponse response) {
        return false;
    }

    /**
     * A failed wallpaper download closes the progress dialog with the error toast; any other
     * failure shows the list error.
     */
    @Override
    boolean onFailure(ServerResponse response) {
        if (fragment.stopped)
            return false;
        if (response.type == 6)
            fragment.handler.post(new DownloadErrorToast(fragment));
        else
            fragment.handler.post(new WallpapersErrorRunnable(this));
        // This runs after either error runnable has been posted.
        wallpapers.controller.resumeLoads();
        return false;
    }

    @Override
    boolean onCategories(ServerResponse response) {
        return false;
    }

    @Override
    boolean onCategoryThumbnail(ServerResponse response) {
        return false;
    }

    @Override
    boolean onStatus(ServerResponse response) {
        return false;
    }

    @Override
    boolean onWallpaperList(ServerResponse response) {
        if (fragment.stopped)
            return false;
        try {
            JSONObject json = response.parseJson();
            // A count of 0 is treated as an empty category: the list error is posted and no items
            // are added.
            if (json.getInt("count") == 0) {
                fragment.handler.post(new WallpapersErrorRunnable(this));
                return false;
            }
            fragment.dataArray = json.getJSONArray("data");
            for (int i = 0; i < fragment.dataArray.length(); i++) {
                // The fragment.new form is needed because PresentationItem is an inner class and
                // must be bound to this fragment instance.
                PresentationSurfaceFragment.PresentationItem newItem = fragment.new PresentationItem();
                JSONObject dataObject = fragment.dataArray.getJSONObject(i);
                // Type 2 is an online wallpaper entry, and index is its position in dataArray.
                // idText is the server id as text, so an id of 42 becomes "42".
                newItem.type = 2;
                newItem.index = i;
                newItem.idText = "" + dataObject.getInt("id");
                newItem.name = dataObject.getString("name");
                fragment.items.add(newItem);
            }
            // This is called directly, not through the handler; only the title update is posted.
            fragment.refreshItemViews(fragment.page, 0);
            fragment.handler.post(new SetCategoryTitleRunnable(this));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply, such as one missing count, data, id or name, goes through
            // onFailure. Since the type is 3, that posts the list error.
            return onFailure(response);
        }
    }
}
