package com.welromex.wallpapers.lib;

import android.content.Context;

import common.util.data.io.buffer.CacheBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentationItem {
  public Context context = null;
  public PresentationItem owner = null;
  public String name = null;
  public JSONObject extras = new JSONObject();
  public JSONObject metadata = null;
  public int type = 0;
  public int position = -1;
  public int width;
  public int height;
  public long timestamp = -1;
  public CacheBuffer data = null;
  public ResourceCache cache = null;
  public boolean useAsync = true;
  public ItemActions listener = null;
  public boolean loading = false;
  protected int scrollSkip = -1;
  public JSONObject parsedJson;

  public long getTimestamp() {
    return this.timestamp;
  }

  public CacheBuffer getData() {
    return this.data;
  }

  /**
   * Precondition: data is non-null. Bytes decode with the platform default charset. On malformed
   * JSON the trace is printed and the previous parsedJson is returned, which is null on first use.
   */
  public JSONObject parseJson() {
    String jsonString = new String(data.getBytes(), 0, data.getLength());
    try {
      this.parsedJson = new JSONObject(jsonString);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return parsedJson;
  }
}
