package com.welromex.wallpapers.lib;

import d.a.a.a.o.c_2;

class ResultListener implements ResponseHandler {

    final ApiRequest owner;

    ResultListener(ApiRequest outer) {
        this.owner = outer;
    }

    /**
     * The result is cached only when a cache is attached and notifyResult() returns true.
     * asyncStore selects storeAsync, which copies the buffer, over a synchronous store.
     */
    @Override
    public void onLoaded(c_2 buffer) {

        try {
            owner.buffer = buffer;

            if (owner.buffer != null) {

                boolean notify = owner.notifyResult();

                if (owner.cache != null && notify) {

                    if (owner.asyncStore) {
                        owner.cache.storeAsync(owner.type, owner.id, owner.getCacheDuration(owner.type), buffer);
                    } else {
                        owner.cache.store(owner.type, owner.id, owner.getCacheDuration(owner.type), buffer);
                    }
                }

                owner.buffer.c();
                owner.buffer = null;

            } else {
                buffer.c();
                buffer = null;
                // Clearing actions makes canDelete fire at most once per request.
                if (owner.actions != null) {
                    owner.actions.canDelete(owner.item);
                    owner.actions = null;
                }
            }

        } catch (Exception exc) {
            exc.printStackTrace();
            if (buffer != null) {
                buffer.c();
                buffer = null;
            }
            if (owner.actions != null) {
                owner.actions.canDelete(owner.item);
                owner.actions = null;
            }
        } finally {
            if(buffer != null) {
                buffer.c();
            }
        }

    }

    /**
     * resultCode is recorded on the item before canDelete receives it.
     */
    @Override
    public void onFailure(int resultCode) {

        if(owner.actions != null)
        {
            owner.item.scrollSkip = resultCode;
            owner.actions.canDelete(owner.item);
            owner.actions = null;
        }

    }



}
