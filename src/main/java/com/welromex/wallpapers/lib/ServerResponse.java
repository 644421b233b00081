/*
 * Mutable base record for requests and cached wallpapers: type, position, size, timestamp, raw
 * data, cache, listener and parsed JSON, left public or package-visible for subclasses to fill.
 */
package com.welromex.wallpapers.lib;

import android.content.Context;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponse {
  public Context context = null;
  public ServerResponse owner = null;
  public String name = null;
  public JSONObject extras = new JSONObject();
  public JSONObject metadata = null;
  public int type = 0;
  public int position = -1;
  public int width;
  public int height;
  public long timestamp = -1;
  public ByteArrayBuffer data = null;
  public ResourceCache cache = null;
  public boolean useAsync = true;
  public ItemActions listener = null;
  public boolean loading = false;
  protected int statusCode = -1;
  public JSONObject parsedJson;

  public long getTimestamp() {
    return this.timestamp;
  }

  public ByteArrayBuffer getData() {
    return this.data;
  }

  public JSONObject parseJson() {
    // Decodes data with the platform default charset, and a null data throws NullPointerException.
    // On a JSON error the trace is printed and the previous parsedJson, which is null if it was
    // never set, is returned.
    String jsonString = new String(data.buffer(), 0, data.length());
    try {
      this.parsedJson = new JSONObject(jsonString);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return parsedJson;
  }
}
