/*
 * Handles server responses for the online categories screen; only category lists and failures do
 * any work, and every other callback returns false. A category list is parsed into
 * PresentationItems that are appended to the fragment's items, and then the current page is
 * redrawn. An empty list or a failure posts an error toast through the fragment's handler. Nothing
 * happens once the fragment is stopped.
 */
package com.welromex.wallpapers.lib;

import org.json.JSONException;
import org.json.JSONObject;

class CategoriesResponseHandler extends ItemActions {
    final OnlineCategories fragment;

    CategoriesResponseHandler(OnlineCategories fragment) {
        this.fragment = fragment;
    }

    @Override
    boolean onWallpaper(ServerResponse response) {
        return false;
    }

    @Override
    boolean onWallpaperThumbnail(ServerResponse response) {
        return false;
    }

    @Override
    boolean onFailure(ServerResponse response) {
        // A stopped fragment gets no toast, and loads are not resumed.
        if (fragment.stopped)
            return false;
        fragment.handler.post(new CategoriesErrorToastRunnable(this));
        wallpapers.controller.resumeLoads();
        return false;
    }

    @Override
    boolean onCategories(ServerResponse response) {
        if (fragment.stopped)
            return false;
        try {
            JSONObject json = response.parseJson();
            // A count of 0 counts as an error, and the "data" array is not read.
            if (json.getInt("count") == 0) {
                fragment.handler.post(new CategoriesErrorRunnable(this));
                return false;
            }
            fragment.dataArray = json.getJSONArray("data");
            for (int i = 0; i < fragment.dataArray.length(); i++) {
                // Each entry becomes a type-3 item whose index is its position in dataArray and
                // whose idText is the numeric id as a string, e.g. id 7 gives "7".
                PresentationSurfaceFragment.PresentationItem newItem = fragment.new PresentationItem();
                JSONObject dataObject = fragment.dataArray.getJSONObject(i);
                newItem.type = 3;
                newItem.index = i;
                newItem.idText = "" + dataObject.getInt("id");
                newItem.name = dataObject.getString("name");
                fragment.items.add(newItem);
            }
            // Redraws only after every entry has been added.
            fragment.refreshItemViews(fragment.page, 0);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed payload goes down the failure path, which again checks for a stopped
            // fragment, posts the toast and resumes loads.
            return onFailure(response);
        }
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
        return false;
    }

}
