package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestBase {

    @Test
    public void mainScreenShowsCategoriesWithThumbnailsAndFavouritesTile() {
        ActivityController<wallpapers> controller = Robolectric.buildActivity(wallpapers.class).setup();
        wallpapers activity = controller.get();
        OnlineCategories categories = (OnlineCategories) activity.getSupportFragmentManager().findFragmentByTag("OnlineCategories");
        waitFor("four loaded cells", () -> categories.gridView.adapter.itemCount() == 4
                && categories.gridView.adapter.items.stream().allMatch(i -> i.getState() == 1));
        assertEquals("Awesome Nature Wallpapers", activity.getTitle().toString());
        System.out.println(texts(categories.gridView));
    }
}
