/*
 * Produces a wallpaper image of type 1001 or 1002, either from the ResourceCache or by decoding
 * sourceKey, and hands it to an ItemActions listener. The constructor starts the work at once. A
 * cache hit goes through loadCallback, asynchronously via loadAsync or directly with cache.get. A
 * miss calls load, which decodes, offers the result to the listener through isAccepted, and stores
 * the AesHelper-processed bytes only if the listener accepted them. onDataLoaded restores cached
 * bytes with AesHelper.decrypt and falls back to load, after removing the entry, when that yields
 * nothing.
 */
package com.welromex.wallpapers.lib;

import android.content.Context;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

public class CachedWallpaper extends ServerResponse {
  String sourceKey;

  /**
   * Built during field initialization, before the constructor body runs, so it is already set when
   * the constructor uses it for a cache hit.
   */
  public ResourceCache.LoadCallback loadCallback = new WallpaperLoadCallback(this);

  public CachedWallpaper(Context ctx, int type, int pos, long timestamp, String sourceKey, int w,
      int h, ItemActions l, ResourceCache c, boolean async) {
    this.type = type;
    this.listener = l;
    this.context = ctx;
    this.position = pos;
    this.timestamp = timestamp;
    // Listeners receive owner, so setting it to this lets them see this subclass instance.
    this.owner = this;
    this.cache = c;
    this.useAsync = async;
    this.width = w;
    this.height = h;
    this.sourceKey = sourceKey;

    if (cache != null && cache.hasResource(this.type, this.position)) {
      if (this.useAsync)
        this.cache.loadAsync(this.type, this.position, this.loadCallback);
      else
        this.loadCallback.onLoaded(cache.get(this.type, this.position));
    } else {
      this.load(this.type, this.position, this.timestamp, this.sourceKey, this.width,
          this.height, this.listener, this.cache);
    }
  }

  /**
   * The L suffixes keep the product in long: twenty years is 1000*3600*24*365*20 = 631,152,000,000
   * ms, far beyond int range, and two days is 172,800,000 ms.
   */
  private long getExpiryMillis(int type) {
    /**
     * Types 1001 and 1002 are kept for twenty years, everything else for two days.
     */
    if (type == 1001
        || type == 1002)
      return 1000L * 3600L * 24L * 365L * 20L;
    else
      return 1000L * 3600L * 24L * 2L; // Two days
  }

  final void load(int type, int position, long timestamp, String sourceKey, int w, int h,
      ItemActions l, ResourceCache c) {
    /**
     * Decode the source image at the requested size for the two wallpaper types.
     */
    if (this.type == 1001) {
      // Type 1001 passes 2 and type 1002 passes 1 as the fourth argument; for any other type data
      // stays as it was (null on a fresh instance), so the failure branch below runs.
      this.data = BitmapUtils.decodeSampledBitmap(sourceKey, w, h,
          2, true);
    } else if (this.type == 1002) {
      this.data = BitmapUtils.decodeSampledBitmap(sourceKey, w, h, 1,
          true);
    }

    ByteArrayBuffer encrypted;
    try {
      if (this.data != null) {
        encrypted = AesHelper.encryptBuffer(this.data);

        // isAccepted clears data after the listener returns, so the listener must use the decoded
        // bytes during its callback, and the encrypted copy has to be made before this call.
        boolean accepted = this.isAccepted();

        // Only accepted results are stored, with the per-type expiry; rejected ones are not
        // cached.
        if (this.cache != null && accepted) {
          if (this.useAsync)
            this.cache.storeAsync(this.type, this.position, this.getExpiryMillis(this.type),
                encrypted);
          else
            this.cache.store(this.type, this.position, this.getExpiryMillis(this.type),
                encrypted);
          encrypted.clear();
        }

        this.data.clear();
        this.data = null;
      } else {
        // Failure is reported through onFailure. Nulling the listener makes later isAccepted calls
        // return false.
        this.listener.onFailure(this.owner);
        this.listener = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
      this.listener.onFailure(this.owner);
      this.listener = null;
    }
  }

  void onDataLoaded(ByteArrayBuffer data) {
    if (data != null) {
      this.data = AesHelper.decrypt(data);
      data.clear();
      if (this.data != null) {
        // Hands the decrypted data to the listener; the accept result is not used on this path.
        this.isAccepted();
      } else {
        // A cached entry that yields nothing after decryption is removed so it is not served
        // again, then the image is rebuilt from sourceKey.
        this.cache.remove(this.type, this.position);
        this.load(this.type, this.position, this.timestamp, this.sourceKey, this.width, this.height,
            this.listener, this.cache);
      }
    } else {
      this.cache.remove(this.type, this.position);
      this.load(this.type, this.position, this.timestamp, this.sourceKey, this.width,
          this.height, this.listener, this.cache);
    }
  }

  /**
   * Type 1001 asks onWallpaperThumbnail and type 1002 asks onWallpaper. Other types, or no
   * listener, give false. data is released either way.
   */
  public boolean isAccepted() {
    Boolean result = false;

    if (this.listener != null) {
      if (this.type == 1001)
        result = this.listener.onWallpaperThumbnail(this.owner);
      else if (this.type == 1002)
        result = this.listener.onWallpaper(this.owner);
    }

    if (this.data != null)
      this.data.clear();

    return result;
  }
}
