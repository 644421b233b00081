/*
 * Runs a thumbnail-failure report, passing the response's type and its position converted to a
 * string.
 */
package com.welromex.wallpapers.lib;

class ResultRunnable implements Runnable {

    final ImageHolder owner;

    final ServerResponse request;

    ResultRunnable(ImageHolder outer, ServerResponse item) {
        this.owner = outer;
        this.request = item;
    }

    @Override
    public void run() {
        owner.owner.onThumbnailFailed(request.type, Integer.toString(request.position));
    }

}
