/*
 * Builds one encrypted request to the wallpaper API per instance and hands its result to an
 * ItemActions listener, using the cache when it holds an entry. The constructor does all the work.
 * It chooses the cached path, an immediate failure, or sendRequest. sendRequest fills the
 * inherited extras with device fields and a type-specific request name, encrypts them through
 * encodeParams and enqueues the URL on the WallpaperDownloader with downloadCallback. onResponse
 * decrypts the returned buffer into data and passes it to notifyResult, which routes by type to
 * one listener method and then clears data. A missing or undecryptable buffer drops the cache
 * entry and sends the same request again.
 */
package com.welromex.wallpapers.lib;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import org.json.JSONException;

public class ApiRequest extends ServerResponse {
  /**
   * Read from the wallpapers.apiUrl system property, with the built-in address as fallback;
   * sendRequest appends the encoded parameters directly to this string, so the value needs its own
   * trailing separator.
   */
  String apiUrl
    = System.getProperty("wallpapers.apiUrl", "https://www.company.example/mobile-wallpapers/api/");
  WallpaperDownloader loader
    = null;
  /**
   * Both callbacks are built around this request, one for cache loads and one for the downloader,
   * and field initializers run before the constructor body, so they already exist when the
   * branches below use them.
   */
  public ResourceCache.LoadCallback responseCallback
    = new RequestCallback(this);
  public LoadCallback downloadCallback
    = new ResultListener(this);

  public ApiRequest(Context context,
    int type, int position, long timestamp,
    int ow, int oh, ItemActions listener, ResourceCache cache,
    boolean useAsync, WallpaperDownloader loader) {
    // Every field is set before any branch below, because notifyResult, the callbacks and a retry
    // in onResponse read these stored values rather than the parameters.
    this.type = type;
    this.listener = listener;
    this.context = context;
    this.position = position;
    this.timestamp = timestamp;
    this.owner = this;
    this.cache = cache;
    this.useAsync = useAsync;
    this.loader = loader;
    this.width = ow;
    this.height = oh;

    // A cached entry is used before any network request is made. When nothing is cached, timestamp
    // -3 with background data turned off goes straight to onFailure and sends nothing.
    if(this.cache!=null&&
      this.cache.hasResource(this.type, this.position)) {
      // -2 only reports the cached entry without loading it
      if(this.timestamp==-2L) {
        this.notifyResult();
        return;
      }
      if(this.useAsync) {
        this.cache.loadAsync(this.type, this.position,
          this.responseCallback);
      } else {
        this.responseCallback.onLoaded(
          this.cache.get(this.type, this.position));
      }
    } else if(this.timestamp==-3L&&
      !wallpapers.connectivityManager.getBackgroundDataSetting()) {
      this.listener.onFailure(this.owner);
    } else {
      this.sendRequest(type, position, timestamp, ow, oh,
        listener, cache, loader);
    }
  }

  /**
   * Returns a lifetime in milliseconds per request type, for example 518400000 = 6 × 86400000 for
   * types 2 and 3; type 1 gets 0.
   */
  long getCacheDuration(int type) {
    switch(type) {
      case 1:
        return 0;
      case 2:
      case 3:
        // six days
        return 518400000L;
      case 4:
      case 5:
      case 6:
        // fourteen days
        return 1209600000L;
      default:
        // two days
        return 172800000L;
    }
  }

  final void sendRequest(
    int type, int position, long timestamp,
    int ow, int oh, ItemActions listener, ResourceCache cache,
    WallpaperDownloader loader) {
    // get device ID
    String id = Settings.Secure.getString(this.context.
      getContentResolver(), Settings.Secure.ANDROID_ID);
    // When ANDROID_ID equals this one fixed value, the telephony device ID replaces it; either
    // result may still be null, which the block below handles.
    if(id!=null&&id.equals("9774d56d682e549c")) {
      id = ((TelephonyManager)this.context.getSystemService(
        Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    // Everything here shares one catch, so an exception, for example from getPackageInfo, skips
    // the remaining device fields while the request is still built and sent.
    try {
      if(id==null) {
        id = "UNAVAILBALE";
      }
      this.extras.put("apiVersion", "1.2");
      this.extras.put("deviceId", id);
      this.extras.put("deviceManufacturer", Build.MANUFACTURER);
      this.extras.put("deviceModel", Build.MODEL);
      this.extras.put("deviceVersionRelease", Build.VERSION.RELEASE);
      this.extras.put("timestamp", System.currentTimeMillis());
      this.extras.put("clientName", context.getPackageName());
      // A missing manager is created once and kept in the static fields of wallpapers, where later
      // requests reuse it.
      if(wallpapers.packageManager==null) {
        wallpapers.packageManager = context.getPackageManager();
      }
      if(wallpapers.packageManager!=null) {
        this.extras.put("clientVersionCode", wallpapers.packageManager.
          getPackageInfo(context.getPackageName(), 0).versionCode);
        this.extras.put("clientVersionName", wallpapers.packageManager.
          getPackageInfo(context.getPackageName(), 0).versionName);
      }
      if(wallpapers.wallpaperManager==null) {
        wallpapers.wallpaperManager = WallpaperManager.getInstance(context);
      }
      if(wallpapers.wallpaperManager!=null) {
        this.extras.put("deviceDesiredWidth",
          wallpapers.wallpaperManager.getDesiredMinimumWidth());
        this.extras.put("deviceDesiredHeight",
          wallpapers.wallpaperManager.getDesiredMinimumHeight());
      }
    } catch(Exception e) {
      e.printStackTrace();
    }

    // The request name comes from this.type rather than the type parameter; both callers pass the
    // stored value, so they match. An unknown type adds no request field, but the URL is still
    // enqueued.
    switch(this.type) {
      case 2:
        try {
          this.extras.put("request", "getCategories");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      break;
      case 3: {
        try {
          this.extras.put("request", "getWallpapersByCategory");
          this.extras.put("id", this.position);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      break;
      case 4:
        try {
          this.extras.put("request", "getCategoryThumbnail");
          this.extras.put("id", this.position);
          this.extras.put("width", ow);
          this.extras.put("height", oh);
          this.extras.put("compression", 2);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      break;
      case 5:
        try {
          this.extras.put("request", "getWallpaperThumbnail");
          this.extras.put("id", this.position);
          this.extras.put("width", ow);
          this.extras.put("height", oh);
          this.extras.put("compression", 2);
        } catch(JSONException e) {
          e.printStackTrace();
        }
      break;
      case 6:
        try {
          this.extras.put("request", "getWallpaper");
          this.extras.put("id", this.position);
          this.extras.put("width", ow);
          this.extras.put("height", oh);
          this.extras.put("compression", 0.5);
        } catch(JSONException e) {
          e.printStackTrace();
        }
      break;
      case 1:
        try {
          this.extras.put("request", "getStatus");
          this.extras.put("lasttimestamp", timestamp);
        } catch(JSONException e) {
          e.printStackTrace();
        }
      break;
    }

    // Goes to the loader parameter, and downloadCallback receives the outcome.
    loader.enqueue(apiUrl.concat(encodeParams()), this.downloadCallback);
  }

  /**
   * A null buffer and one that fails decryption are treated alike: the cache entry is removed and
   * the request is resent with the stored size and timestamp.
   */
  void onResponse(ByteArrayBuffer buffer) {
    if(buffer!=null) {
      this.data = AesHelper.decrypt(buffer);
      // Once decrypted the buffer is cleared, so from here on only data holds the response.
      buffer.clear();
      if(this.data!=null) {
        this.notifyResult();
      } else {
        this.cache.remove(this.type, this.position);
        this.sendRequest(this.type, this.position, this.timestamp,
          this.width, this.height, this.listener, this.cache,
          this.loader);
      }
    } else {
      this.cache.remove(this.type, this.position);
      this.sendRequest(this.type, this.position, this.timestamp,
        this.width, this.height, this.listener, this.cache,
        this.loader);
    }
  }

  private String encodeParams() {
    String result = null;
    try {
      result = AesHelper.encrypt(extras.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The swaps keep '+', '/' and '=' out of the text appended to the URL.
    return result.replace('+', '-').
      replace('/','_').replace('=', ',');
  }

  /**
   * Returns false for a null listener or an unknown type. data.clear() runs after the listener call
   * whether or not a listener is set.
   */
  public boolean notifyResult() {
    boolean result = false;
    // The fixed pairing is 1 onStatus, 2 onCategories, 3 onWallpaperList, 4 onCategoryThumbnail,
    // 5 onWallpaperThumbnail and 6 onWallpaper.
    if(this.listener!=null) switch(this.type) {
      case 2:
        result = this.listener.onCategories(this.owner);
      break;
      case 3:
        result = this.listener.onWallpaperList(this.owner);
      break;
      case 4:
        result = this.listener.onCategoryThumbnail(this.owner);
      break;
      case 5:
        result = this.listener.onWallpaperThumbnail(this.owner);
      break;
      case 6:
        result = this.listener.onWallpaper(this.owner);
      break;
      case 1:
        result = this.listener.onStatus(this.owner);
      break;
    }
    // Listeners run before this clear, so they must use or copy data during the call.
    if(this.data!=null) {
      this.data.clear();
    }
    return result;
  }
}
