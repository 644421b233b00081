package com.welromex.wallpapers.lib;

class ResultRunnable implements Runnable {

    final ThumbnailListener owner;

    final BaseRequest request;

    ResultRunnable(ThumbnailListener outer, BaseRequest item) {
        this.owner = outer;
        this.request = item;
    }

    /**
     * The numeric request id is passed as its decimal string.
     */
    @Override
    public void run() {
        owner.owner.onItemSelected(request.type, Integer.toString(request.id));
    }

}
