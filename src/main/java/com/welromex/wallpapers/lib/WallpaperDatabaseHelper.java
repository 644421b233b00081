/*
 * SQLite helper for a database at schema version 7 with a favourites table and a cache table whose
 * rows carry an expiry timestamp. onCreate builds both tables. onUpgrade carries data forward from
 * version 4 or 5, and wipes and rebuilds both tables from any other stored version.
 */
package com.welromex.wallpapers.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WallpaperDatabaseHelper extends SQLiteOpenHelper {

	WallpaperDatabaseHelper(Context contextWrapper) {
		// Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version the
		// next time the database is opened.
		super(contextWrapper, "yktpwp.db", null, 7);	
	}
	 
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorite_wallpapers (_ID INTEGER PRIMARY KEY AUTOINCREMENT,ID TEXT,TYPE INTEGER,NAME TEXT,TIMESTAMP INTEGER);");
		db.execSQL("CREATE TABLE cache (_ID INTEGER PRIMARY KEY AUTOINCREMENT,RESOURCE_TYPE INTEGER,RESOURCE_ID TEXT,CACHE_FILENAME TEXT,EXPIRY_TIMESTAMP INTEGER);");
	}

	@Override 
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From version 4, both tables are renamed, rebuilt with onCreate and refilled. Then the
		// old copies are dropped. The breaks keep the reset in default from running.
		switch (oldVersion) {
		case 4:
			db.execSQL("ALTER TABLE favorite_wallpapers RENAME TO favorite_wallpapers_" + oldVersion);
			db.execSQL("ALTER TABLE cache RENAME TO cache_" + oldVersion);
			onCreate(db);
			
			// Version 4 named these columns WALLPAPER_ID and WALLPAPER_NAME; they map to ID and
			// NAME, and because _ID is not copied, the rows get new keys.
			db.execSQL("INSERT INTO favorite_wallpapers (ID, NAME, TIMESTAMP)  SELECT WALLPAPER_ID, WALLPAPER_NAME, TIMESTAMP FROM favorite_wallpapers_"
						+ oldVersion + " B");
			// The table was empty before the insert above, so this sets TYPE to 1 only on the
			// migrated rows, which had no TYPE value.
			db.execSQL("UPDATE favorite_wallpapers SET TYPE = 1");
			db.execSQL("INSERT INTO cache (RESOURCE_TYPE, RESOURCE_ID, CACHE_FILENAME, EXPIRY_TIMESTAMP)  SELECT RESOURCE_TYPE, RESOURCE_ID, CACHE_FILENAME, EXPIRY_TIMESTAMP FROM cache_"
					+ oldVersion + " B");
			db.execSQL("DROP TABLE IF EXISTS favorite_wallpapers_" + oldVersion);
			db.execSQL("DROP TABLE IF EXISTS cache_" + oldVersion);
			break;
		// Version 5 rebuilds only the cache table and keeps the favourites.
		case 5:
			db.execSQL("ALTER TABLE cache RENAME TO cache_" + oldVersion);
			db.execSQL("CREATE TABLE cache (_ID INTEGER PRIMARY KEY AUTOINCREMENT,RESOURCE_TYPE INTEGER,RESOURCE_ID TEXT,CACHE_FILENAME TEXT,EXPIRY_TIMESTAMP INTEGER);");
			db.execSQL("INSERT INTO cache (RESOURCE_TYPE, RESOURCE_ID, CACHE_FILENAME, EXPIRY_TIMESTAMP)  SELECT RESOURCE_TYPE, RESOURCE_ID, CACHE_FILENAME, EXPIRY_TIMESTAMP FROM cache_"
					+ oldVersion + " B");
			db.execSQL("DROP TABLE IF EXISTS cache_" + oldVersion);
			break;
		default:
			// For example, a version 6 database loses every favourite and every cache row.
			db.execSQL("DROP TABLE IF EXISTS favorite_wallpapers");
			db.execSQL("DROP TABLE IF EXISTS cache");
			onCreate(db);
			break;
		}
	}
}
