/*
 * Robolectric tests of browsing on the main screen: the category grid and its thumbnails, opening
 * a category and going back, the loader pool sizes across a pause, the long-press action dialog,
 * the screen with the API server stopped or served from cache, and the two-pane layout on large
 * screens. Each test starts the wallpapers activity through the shared AppTestBase helpers. Each
 * then waits with waitFor until the asynchronous page and thumbnail loads have filled the grid,
 * because earlier assertions would see an empty or stale grid. Tests that stop ApiServer restart
 * it in a finally block, so later tests find it running even when an assertion fails.
 */
package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestBase {

    @Test
    public void mainScreenShowsEachCategoryWithItsOwnThumbnailAndTheFavouritesTile() {
        // Four cells are expected here: the three categories checked below and the favourites tile
        // that the test name mentions.
        wallpapers activity = startMain(4);
        PresentationSurfaceFragment categories = rightFragment(activity);
        assertTrue(categories instanceof OnlineCategories);
        assertEquals("Awesome Nature Wallpapers", activity.getTitle().toString());
        assertTrue(texts(categories.gridView).containsAll(java.util.Arrays.asList("Nature", "City", "Abstract")));
        // each category's thumbnail is its first wallpaper: Green Forest, Night Skyline, Purple Haze
        assertEquals(0x2e7d32, colour(categories.gridView.adapter.getItemAt(position(categories, "Nature"))), 0x080808);
        assertEquals(0x1a237e, colour(categories.gridView.adapter.getItemAt(position(categories, "City"))), 0x080808);
        assertEquals(0x7b1fa2, colour(categories.gridView.adapter.getItemAt(position(categories, "Abstract"))), 0x080808);
    }

    @Test
    public void tappingACategoryOpensItsWallpapersAndBackReturns() {
        wallpapers activity = startMain(4);
        PresentationSurfaceFragment categories = rightFragment(activity);
        // Opening a category replaces the right-hand fragment. The wait therefore checks both the
        // fragment type and that City's two wallpapers have loaded.
        click(categories, position(categories, "City"));
        waitFor("the city wallpapers", () -> rightFragment(activity) instanceof OnlineWallpapers && loaded(rightFragment(activity), 2));
        OnlineWallpapers city = (OnlineWallpapers) rightFragment(activity);
        assertEquals("City", activity.getTitle().toString());
        assertEquals(0xb23a2e, colour(city.gridView.adapter.getItemAt(position(city, "Red Bricks"))), 0x080808);

        // Back must pop the wallpapers fragment and put the app title back, not leave the category
        // name as the title.
        activity.onBackPressed();
        waitFor("the categories", () -> rightFragment(activity) instanceof OnlineCategories);
        assertEquals("Awesome Nature Wallpapers", activity.getTitle().toString());
    }

    @Test
    public void afterAPauseTheGridLoadsWithPoolsAsLargeAsAtFirst() {
        // The controller is kept instead of calling startMain, so the same activity can be paused
        // and resumed below.
        ActivityController<wallpapers> main = Robolectric.buildActivity(wallpapers.class).setup();
        waitFor("the categories", () -> loaded(rightFragment(main.get()), 4));
        PresentationSurfaceFragment categories = rightFragment(main.get());
        // Both maximum pool sizes are read after the first load. A resume that rebuilt or resized
        // either pool would change them and fail the asserts.
        int pages = categories.pageExecutor.getMaximumPoolSize();
        int thumbnails = categories.thumbnailExecutor.getMaximumPoolSize();
        main.pause().resume();
        assertEquals(pages, categories.pageExecutor.getMaximumPoolSize());
        assertEquals(thumbnails, categories.thumbnailExecutor.getMaximumPoolSize());
    }

    @Test
    public void longPressingAWallpaperOffersItsActions() {
        wallpapers activity = startMain(4);
        PresentationSurfaceFragment categories = rightFragment(activity);
        click(categories, position(categories, "Nature"));
        waitFor("the nature wallpapers", () -> loaded(rightFragment(activity), 3));
        OnlineWallpapers nature = (OnlineWallpapers) rightFragment(activity);
        // A long press opens the WallpaperActionDialog instead of a preview and records the
        // pressed wallpaper's id in selectedId. Blue Lake's id is "2".
        longClick(nature, position(nature, "Blue Lake"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OnlineWallpapers.WallpaperActionDialog);
        ListView list = dialog.findViewById(ViewIds.online_wallpapers_dialog_listview);
        // The options keep a fixed order, item 0 adding to favourites and item 1 setting the
        // wallpaper. Other tests pick them by these positions.
        assertEquals("Add to Favourites", list.getAdapter().getItem(0));
        assertEquals("Set as wallpaper", list.getAdapter().getItem(1));
        assertEquals("2", nature.selectedId);
    }

    @Test
    public void withTheServerDownTheErrorShowsAndTheFavouritesTileStays() throws Exception {
        // With the API stopped before launch, the category load fails, so only one cell, the
        // favourites tile, is expected.
        ApiServer.stop();
        try {
            wallpapers activity = startMain(1);
            waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("There was an error while retreiving list of categories. Please try again later.", ShadowToast.getTextOfLatestToast());
            // Position 0 is the one remaining cell, the favourites tile, and it must still open
            // the favourites list.
            click(rightFragment(activity), 0);
            waitFor("the favourites", () -> rightFragment(activity) instanceof FavouriteWallpapers);
        } finally {
            startApi();
        }
    }

    @Test
    public void aSecondStartWithTheServerStoppedShowsTheCachedCategories() throws Exception {
        startMain(4);
        // The server is stopped only once every resource named in this wait is cached. Stopping
        // earlier would leave the second start with nothing to show.
        waitFor("the cached list and thumbnails", () -> wallpapers.controller.hasResource(2, -1)
                && wallpapers.controller.hasResource(4, 1) && wallpapers.controller.hasResource(4, 2) && wallpapers.controller.hasResource(4, 3));
        ApiServer.stop();
        try {
            freshProcess();
            // This start runs after freshProcess with the server down, so the "Abstract" entry can
            // only come from what the first start stored.
            wallpapers activity = startMain(4);
            assertTrue(texts(rightFragment(activity).gridView).contains("Abstract"));
        } finally {
            startApi();
        }
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenCategoriesStayLeftAndOpenOnTheRight() {
        // Under the large qualifier the activity sets the static twoPane flag, puts the categories
        // in the left container and opens favourites on the right at start.
        wallpapers activity = org.robolectric.Robolectric.buildActivity(wallpapers.class).setup().get();
        assertTrue(wallpapers.twoPane);
        OnlineCategories categories = (OnlineCategories) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container_left);
        assertTrue(rightFragment(activity) instanceof FavouriteWallpapers);
        waitFor("the categories", () -> loaded(categories, 4));
        click(categories, position(categories, "Abstract"));
        waitFor("the abstract wallpapers", () -> rightFragment(activity) instanceof OnlineWallpapers && loaded(rightFragment(activity), 3));
        // assertSame shows the left fragment is still the same instance after the click, so only
        // the right container was replaced.
        assertSame(categories, activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container_left));
    }
}
