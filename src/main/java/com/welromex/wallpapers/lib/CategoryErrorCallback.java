package com.welromex.wallpapers.lib;

/**
 * OnlineWallpapers' errorCallback: accepts nothing.
 */
class CategoryErrorCallback extends ItemActions {
    final OnlineWallpapers fragment;

    CategoryErrorCallback(OnlineWallpapers fragment) {
        this.fragment = fragment;
    }

    @Override
    boolean canDelete(ServerResponse response) {
        return false;
    }

    @Override
    boolean canSetWallpaper(ServerResponse response) {
        return false;
    }

    @Override
    boolean canFavorite(ServerResponse response) {
        return false;
    }

    @Override
    boolean canRemove(ServerResponse response) {
        return false;
    }

    @Override
    boolean canPreview(ServerResponse response) {
        return false;
    }

    @Override
    boolean canApply(ServerResponse response) {
        return false;
    }

    @Override
    boolean canDownload(ServerResponse response) {
        return false;
    }
}
