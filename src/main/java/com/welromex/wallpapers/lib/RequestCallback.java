/*
 * Cache-load callback for an ApiRequest: a non-null buffer goes to onResponse, while an empty
 * result or a null buffer resends the request using the request's own stored parameters.
 */
package com.welromex.wallpapers.lib;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

class RequestCallback implements ResourceCache.LoadCallback {

    final ApiRequest owner;

    RequestCallback(ApiRequest outer) {
        this.owner = outer;
    }

    @Override
    public void onEmpty() {
        owner.sendRequest(owner.type, owner.position, owner.timestamp, owner.width, owner.height, owner.listener, owner.cache, owner.loader);

    }

    @Override
    public void onLoaded(ByteArrayBuffer buffer) {
        if (buffer != null) {
            owner.onResponse(buffer);
        }
        else {
            // The entry keyed by type and position is removed first, so the resent request does
            // not find the same unusable entry again.
            owner.cache.remove(owner.type, owner.position);
            owner.sendRequest(owner.type, owner.position, owner.timestamp, owner.width, owner.height, owner.listener, owner.cache, owner.loader);
        }

    }

}
