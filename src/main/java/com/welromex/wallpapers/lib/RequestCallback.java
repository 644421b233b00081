package com.welromex.wallpapers.lib;

import d.a.a.a.o.c_2;

class RequestCallback implements ResourceCache.LoadCallback {

    final ApiRequest owner;

    RequestCallback(ApiRequest outer) {
        this.owner = outer;
    }

    /**
     * Nothing was cached, so the request is sent again with the same parameters.
     */
    @Override
    public void onEmpty() {
        owner.sendRequest(owner.type, owner.id, owner.expiry, owner.width, owner.height, owner.actions, owner.cache, owner.loader);

    }

    /**
     * A null buffer removes the cached entry before resending, so the retry cannot hit it again.
     */
    @Override
    public void onLoaded(c_2 buffer) {
        if (buffer != null) {
            owner.onResponse(buffer);
        }
        else {
            owner.cache.remove(owner.type, owner.id);
            owner.sendRequest(owner.type, owner.id, owner.expiry, owner.width, owner.height, owner.actions, owner.cache, owner.loader);
        }

    }

}
