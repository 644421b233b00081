/*
 * Handles automatic-rotation replies through state held in CronService static fields. A list reply
 * picks a random entry, stores its index, and requests that wallpaper when the layout style is 1.
 * A wallpaper reply decodes the image, sets it as the device wallpaper and saves the index through
 * CronService's editor.
 */
package com.welromex.wallpapers.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item actions for automatic rotation. Only onWallpaper and onWallpaperList do work, and every other
 * action returns false.
 */
final class WallpaperResultHandler extends ItemActions {

	@Override
	boolean onWallpaper(ServerResponse item) {
		try
		{
			// decodeByteArray gives null for bytes it cannot decode, which returns false and
			// leaves the wallpaper unchanged.
			Bitmap bitmap = BitmapFactory.decodeByteArray(item.getData().buffer(), 0, item.getData().length());
			if (bitmap == null)
				return false;
			else
			{
				wallpapers.wallpaperManager.setBitmap(bitmap);
				bitmap.recycle();
				
				// The index saved is the one onWallpaperList stored when it picked this wallpaper.
				CronService.editor.putInt("currentWallpaperIndex", CronService.currentWallpaperIndex);
				CronService.editor.commit();
	
				return true;
			}
		}
		catch (IOException e)
		{
			// An IOException from setBitmap returns false, and the index is not saved.
			e.printStackTrace();
			return false;
		}
	}

	@Override
	boolean onCategoryThumbnail(ServerResponse item) {
		return false;
	}

	@Override
	boolean onFailure(ServerResponse item) {
		return false;
	}

	@Override
	boolean onStatus(ServerResponse item) {
		return false;
	}

	@Override
	boolean onWallpaperList(ServerResponse item) {
		try {
			JSONObject rootObject = item.parseJson();
			
			// A count of 0 or below, or a missing "data" array, requests nothing yet still returns
			// true.
			if (rootObject.getInt("count") > 0) {				
				if(rootObject.has("data")) {
					
						Random generator = new Random();
						
						JSONArray contentArray = rootObject.getJSONArray("data");
						
						// Pick a random wallpaper from the returned list.
						int index = generator.nextInt(contentArray.length());
						// Example: with 20 entries, index is 0 to 19; onWallpaper saves it later.
						CronService.currentWallpaperIndex = index;
						JSONObject arrObject = contentArray.getJSONObject(index);
						
						String nextId = arrObject.getString("id");
						
						if (CronService.layoutStyle == 1)
						{
							new ApiRequest(CronService.requestContext, 6, Integer.parseInt(nextId), -3L, wallpapers.getDesiredWidth(), wallpapers.getDesiredHeight(),
									CronService.requestHandler, wallpapers.controller, false, CronService.downloader);
						}
				}
			}
		}
		catch (JSONException e) {
			// A missing key or a value of the wrong JSON type returns false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	boolean onWallpaperThumbnail(ServerResponse item) {
		return false;
	}
	
	@Override
	boolean onCategories(ServerResponse item) {
		return false;
	}
}
