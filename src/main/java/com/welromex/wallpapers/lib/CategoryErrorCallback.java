/*
 * ItemActions held by OnlineWallpapers. Every callback returns false and none of them touches the
 * stored fragment, so any reply sent to this listener is dropped.
 */
package com.welromex.wallpapers.lib;

/**
 * OnlineWallpapers' errorCallback: accepts nothing.
 */
class CategoryErrorCallback extends ItemActions {
    final OnlineWallpapers fragment;

    CategoryErrorCallback(OnlineWallpapers fragment) {
        this.fragment = fragment;
    }

    /**
     * The ApiRequest constructor ignores what onFailure returns, so returning false here changes
     * nothing on that path.
     */
    @Override
    boolean onFailure(ServerResponse response) {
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
    boolean onWallpaper(ServerResponse response) {
        return false;
    }

    @Override
    boolean onWallpaperThumbnail(ServerResponse response) {
        return false;
    }

    @Override
    boolean onWallpaperList(ServerResponse response) {
        return false;
    }
}
