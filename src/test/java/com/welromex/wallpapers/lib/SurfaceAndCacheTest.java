/*
 * Exercises PresentationSurface's item lookup and removal, and ResourceCache's storing, expiry and
 * large-entry paths, under Robolectric. Each test first calls initServices on the application so
 * that wallpapers.controller can be used. Tests that change static settings of ResourceCache
 * restore them in finally blocks, because those statics outlive a single test.
 */
package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurfaceAndCacheTest extends AppTestBase {

    /**
     * Builds a buffer from the text's default-charset bytes. The length passed is the character
     * count, so it matches only single-byte text, which is all the callers here use.
     */
    static ByteArrayBuffer buffer(String text) {
        ByteArrayBuffer buffer = new ByteArrayBuffer(0);
        buffer.append(text.getBytes(), 0, text.length());
        return buffer;
    }

    @Test
    public void cellsAreFoundAndRemovedByTheirRowAndColumn() {
        wallpapers.initServices(RuntimeEnvironment.getApplication());
        PresentationSurface surface = new PresentationSurface(Robolectric.buildActivity(Activity.class).setup().get());
        DownloadItem wallpaper = surface.obtainItem(1, 2, DrawableIds.loading_thumbnail, 2, 0);
        DownloadItem tile = surface.obtainItem(2, 1, DrawableIds.my_favorite_wallpapers_white, 1, 1);
        // Asking again with the same arguments returns the existing item, not a second one.
        assertSame(wallpaper, surface.obtainItem(1, 2, DrawableIds.loading_thumbnail, 2, 0));
        assertSame(tile, surface.adapter.findItem(2, 1));
        surface.removeItemAt(1, 2);
        assertEquals(1, surface.adapter.itemCount());
        assertSame(tile, surface.adapter.getItemAt(0));
        assertNull(surface.adapter.findItem(1, 2));
    }

    @Test
    public void anEntryPushedOutOfTheStrongMapStaysInMemoryThroughTheSoftMap() {
        wallpapers.initServices(RuntimeEnvironment.getApplication());
        int entries = ResourceCache.entryCount;
        try {
            // Shrinks the strong map to two entries, so storing keys 0, 1 and 2 pushes key 0 out.
            // The asserts then show that key 0 still loads.
            ResourceCache.entryCount = 2;
            for (int i = 0; i < 3; i++) wallpapers.controller.store(7, i, 100000, buffer("entry " + i));
            assertTrue(wallpapers.controller.contains(7, "0"));
            // Reads only the first 7 bytes, the length of "entry 0".
            assertEquals("entry 0", new String(wallpapers.controller.get(7, 0).buffer(), 0, 7));
        } finally {
            ResourceCache.entryCount = entries;
        }
    }

    @Test
    public void onlyUnexpiredEntriesLoadUnlessExpiredOnesAreAllowed() throws Exception {
        wallpapers.initServices(RuntimeEnvironment.getApplication());
        ResourceCache cache = wallpapers.controller;
        // With 0 as the third argument, the entry already counts as expired, so hasResource is
        // false at once.
        cache.store(8, 1, 0, buffer("never"));
        assertFalse(cache.hasResource(8, 1));
        cache.store(8, 2, 1, buffer("brief"));
        // Sleeping lets the lifetime of 1 pass, and clearMemory means the next check cannot use an
        // in-memory copy.
        Thread.sleep(5);
        cache.clearMemory();
        assertFalse(cache.hasResource(8, 2));
        // Passing true lets load return the expired entry. After clearExpired, even that call
        // gives null.
        assertEquals("brief", new String(cache.load(8, "2", true).buffer(), 0, 5));
        cache.clearExpired();
        assertNull(cache.load(8, "2", true));
    }

    @Test
    public void aLargeEntryAndAnEncryptedLocalWallpaperComeBackWhole() throws Exception {
        wallpapers.initServices(RuntimeEnvironment.getApplication());
        // maxDirectSize is private and static, so reflection lowers it to 4. The 13-byte entry
        // then exceeds it, yet get still reports all 13 bytes.
        Field size = ResourceCache.class.getDeclaredField("maxDirectSize");
        size.setAccessible(true);
        int max = size.getInt(null);
        try {
            size.setInt(null, 4);
            wallpapers.controller.store(9, 1, 100000, buffer("a large entry"));
            assertEquals(13, wallpapers.controller.get(9, 1).length());
        } finally {
            size.setInt(null, max);
        }

        ApiTest.Answers answers = new ApiTest.Answers();
        String file = FavouritesTest.localFile("dunes.jpg", true);
        new CachedWallpaper(wallpapers.context, 1001, 1, -1L, file, 64, 64, answers, wallpapers.controller, false);
        // Removing the first result means the value read after the second build was stored by that
        // build and not left over. Both builds from the same file must give identical bytes.
        byte[] built = answers.data.remove(1001);
        new CachedWallpaper(wallpapers.context, 1001, 1, -1L, file, 64, 64, answers, wallpapers.controller, false);
        assertArrayEquals(built, answers.data.get(1001));
    }
}
