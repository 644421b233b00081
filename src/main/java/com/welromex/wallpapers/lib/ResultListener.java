/*
 * Handles a loaded response for an ApiRequest by decrypting the buffer into owner.data. If
 * decryption succeeds and notifyResult returns true, the original buffer, not the decrypted data,
 * is cached under type and position. A null decrypt result or any exception reports onFailure to
 * the listener and then drops it.
 */
package com.welromex.wallpapers.lib;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

class ResultListener implements LoadCallback {

    final ApiRequest owner;

    ResultListener(ApiRequest outer) {
        this.owner = outer;
    }

    @Override
    public void onLoaded(ByteArrayBuffer buffer) {

        try {
            owner.data = AesHelper.decrypt(buffer);

            if (owner.data != null) {

                boolean notify = owner.notifyResult();

                if (owner.cache != null && notify) {

                    if (owner.useAsync) {
                        // The cache duration is chosen per type by getCacheDuration; the async
                        // path copies the buffer and clears the caller's buffer before queuing.
                        owner.cache.storeAsync(owner.type, owner.position, owner.getCacheDuration(owner.type), buffer);
                    } else {
                        owner.cache.store(owner.type, owner.position, owner.getCacheDuration(owner.type), buffer);
                    }
                }

                // The decrypted data is released once it has been delivered and cached.
                owner.data.clear();
                owner.data = null;

            } else {
                buffer.clear();
                buffer = null;
                // Clearing actions makes onFailure fire at most once per request.
                if (owner.listener != null) {
                    owner.listener.onFailure(owner.owner);
                    owner.listener = null;
                }
            }

        } catch (Exception exc) {
            exc.printStackTrace();
            if (buffer != null) {
                buffer.clear();
                buffer = null;
            }
            if (owner.listener != null) {
                owner.listener.onFailure(owner.owner);
                owner.listener = null;
            }
        } finally {
            // Reached on every path; in the exception path buffer is already null, so it is
            // skipped.
            if(buffer != null) {
                buffer.clear();
            }
        }

    }

    /**
     * resultCode is recorded on the item before onFailure receives it.
     */
    @Override
    public void onFailure(int resultCode) {

        if(owner.listener != null)
        {
            owner.owner.statusCode = resultCode;
            owner.listener.onFailure(owner.owner);
            owner.listener = null;
        }

    }



}
