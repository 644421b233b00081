/*
 * Robolectric tests of favourites: listing online and local ones with their thumbnails, opening
 * and deleting one from the preview, upgrading a version 5 database, the empty message, the
 * long-press set, drop and remove actions, adding a picked local image, and the share menu item.
 * Favourites come either from direct wallpapers.saveFavourite calls after wallpapers.initServices,
 * or from the app's own flows. The tests then open the favourites tile with openFavourites and
 * wait for the expected cell count. localFile gives local favourites a real path among the app's
 * files, and failedColour gives the colour a thumbnail shows when loading fails.
 */
package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestBase {

    /** A copy of a sample image, or a text file, among the app's files. */
    static String localFile(String name, boolean image) throws Exception {
        // REPLACE_EXISTING lets a test write the same name twice without an exception. The
        // returned absolute path is what the app keeps as a local favourite's wallpaper id, as the
        // picked-image test asserts.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        if (image) Files.copy(new File(images, "1-Nature/3-Sand Dunes.jpg").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        else Files.write(file.toPath(), "not an image".getBytes());
        return file.getAbsolutePath();
    }

    /** Starts the main screen and taps the favourites tile. */
    static FavouriteWallpapers openFavourites(wallpapers activity, int cells) {
        PresentationSurfaceFragment categories = rightFragment(activity);
        // Clicks each cell whose type is 2, the favourites tile here. If no cell had that type,
        // the wait below would never be satisfied.
        for (int i = 0; i < categories.gridView.adapter.itemCount(); i++)
            if (categories.gridView.adapter.getItemAt(i).getType() == 2) click(categories, i);
        // A cells value of 0 skips the load check, so an empty favourites list can be opened too.
        waitFor("the favourites", () -> rightFragment(activity) instanceof FavouriteWallpapers && (cells == 0 || loaded(rightFragment(activity), cells)));
        return (FavouriteWallpapers) rightFragment(activity);
    }

    static int failedColour() {
        Bitmap failed = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), DrawableIds.loading_thumbnail_failed);
        // Takes the centre pixel of the failed-thumbnail drawable and masks off the alpha byte, so
        // it can be compared exactly with a cell's colour.
        return failed.getPixel(failed.getWidth() / 2, failed.getHeight() / 2) & 0xffffff;
    }

    @Test
    public void favouritesListOnlineAndLocalWallpapersWithTheirThumbnails() throws Exception {
        // The services are set up before any activity, so the three favourites are already stored
        // when the list first loads.
        wallpapers.initServices(RuntimeEnvironment.getApplication());
        wallpapers.saveFavourite("4", 1, "Night Skyline");
        wallpapers.saveFavourite(localFile("dunes.jpg", true), 2, "Custom Wallpaper from Local Image");
        // A text file saved as a local favourite cannot be decoded. Its cell must still appear,
        // showing the failed thumbnail, so three cells load.
        wallpapers.saveFavourite(localFile("notes.txt", false), 2, "Broken");
        ActivityController<wallpapers> main = Robolectric.buildActivity(wallpapers.class).setup();
        wallpapers activity = main.get();
        waitFor("the categories", () -> loaded(rightFragment(activity), 4));
        FavouriteWallpapers favourites = openFavourites(activity, 3);
        assertEquals("My Favourite Wallpapers", activity.getTitle().toString());
        assertEquals(0x1a237e, colour(favourites.gridView.adapter.getItemAt(position(favourites, "Night Skyline"))), 0x080808);
        assertEquals(0xd8b25a, colour(favourites.gridView.adapter.getItemAt(position(favourites, "Custom Wallpaper from Local Image"))), 0x080808);
        assertEquals(failedColour(), colour(favourites.gridView.adapter.getItemAt(position(favourites, "Broken"))));

        // Tapping a local favourite starts the preview with type 2 and the remove-from-favourites
        // flag set, so the preview offers delete.
        click(favourites, position(favourites, "Custom Wallpaper from Local Image"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("type", -1));
        assertTrue(intent.getBooleanExtra("remove-from-fav-button", false));
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        waitFor("the local preview", () -> ((TouchImageView) preview.findViewById(ViewIds.preview_image)).getDrawable() != null);
        // Deleting from the preview removes the favourite and finishes the preview.
        preview.findViewById(ViewIds.delete_from_favorites).performClick();
        assertTrue(preview.isFinishing());

        // After the pause and resume, the wait requires a new fragment instance with two cells. A
        // list kept from before the delete would not pass.
        main.pause().resume();
        waitFor("the list without it", () -> rightFragment(activity) != favourites && loaded(rightFragment(activity), 2));
    }

    @Test
    public void anUpgradeFromVersion5KeepsTheFavouritesAndSavingOneAgainPutsItFirst() {
        // A version 5 database is built by hand with the helper's onCreate schema and two rows,
        // then closed, so initServices meets it as an existing database.
        File path = RuntimeEnvironment.getApplication().getDatabasePath("yktpwp.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        new WallpaperDatabaseHelper(RuntimeEnvironment.getApplication()).onCreate(old);
        // Red Bricks (id 5) has TIMESTAMP 2 and Night Skyline (id 4) has 1. The list is expected
        // newest first, so id 5 leads after the upgrade.
        old.execSQL("INSERT INTO favorite_wallpapers (ID, TYPE, NAME, TIMESTAMP) VALUES ('4', 1, 'Night Skyline', 1), ('5', 1, 'Red Bricks', 2)");
        old.setVersion(5);
        old.close();
        wallpapers.initServices(RuntimeEnvironment.getApplication());
        assertEquals("5", wallpapers.getFavourites().get(0).wallpaperId);
        // Saving id 4 again with the same type must not add a row. The count stays 2 and id 4
        // moves to the front.
        wallpapers.saveFavourite("4", 1, "Night Skyline");
        assertEquals(2, wallpapers.getFavouriteCount());
        assertEquals("4", wallpapers.getFavourites().get(0).wallpaperId);
    }

    @Test
    public void withoutFavouritesTheEmptyMessageShows() {
        wallpapers activity = startMain(4);
        FavouriteWallpapers favourites = openFavourites(activity, 0);
        TextView empty = favourites.getView().findViewById(ViewIds.presentationsurfaceemptytext);
        // With no favourites, the fragment's empty text view shows its own emptyMessage.
        assertEquals(favourites.emptyMessage, empty.getText().toString());
    }

    /** Long-presses the favourite and picks the option. */
    static void option(FavouriteWallpapers favourites, String name, int option) {
        longClick(favourites, position(favourites, name));
        // The dialog must hold exactly two options. performItemClick gets the same number as
        // position and id.
        ListView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.favorite_wallpapers_dialog_listview);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, option, option);
    }

    @Test
    public void theLongPressDialogSetsAWallpaperRemovesOneAndDropsOneThatIsGone() {
        wallpapers.initServices(RuntimeEnvironment.getApplication());
        wallpapers.saveFavourite("5", 1, "Red Bricks");
        wallpapers.saveFavourite("6", 1, "Purple Haze");
        // Id 99 names a wallpaper the server does not serve, which drives the drop path below.
        wallpapers.saveFavourite("99", 1, "Gone");
        wallpapers activity = startMain(4);
        FavouriteWallpapers favourites = openFavourites(activity, 3);

        // Option 0 on an online favourite sets it as the wallpaper. The wait is on the system
        // wallpaper bitmap because setting finishes asynchronously.
        option(favourites, "Red Bricks", 0);
        waitFor("the wallpaper", () -> shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Reads one pixel's RGB without alpha, with the same delta as the thumbnail checks.
        assertEquals(0xb23a2e, set.getPixel(5, 5) & 0xffffff, 0x080808);

        // Setting a favourite that is gone removes it, shows the toast and reloads the list with
        // two cells.
        option(favourites, "Gone", 0);
        waitFor("the removal", () -> wallpapers.getFavouriteCount() == 2);
        assertEquals("Sorry, but this wallpaper is no longer available and has been removed from the list.", ShadowToast.getTextOfLatestToast());
        waitFor("the list without it", () -> loaded(rightFragment(activity), 2));

        // Option 1 removes the favourite. The count drops at once, before the list reloads, which
        // is why the count is asserted without waiting.
        option((FavouriteWallpapers) rightFragment(activity), "Purple Haze", 1);
        assertEquals(1, wallpapers.getFavouriteCount());
        waitFor("the list without it", () -> loaded(rightFragment(activity), 1));
    }

    @Test
    public void aPickedImageBecomesALocalFavouriteAndAnythingElseIsRefused() throws Exception {
        wallpapers activity = startMain(4);
        shadowOf(activity).clickMenuItem(ViewIds.options_add_image_local_file);
        // The add-local-image item starts a pick for result that asks for any image type.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The text file's URI comes back as a successful result. Decoding fails, so the error
        // toast shows and nothing is saved.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + localFile("notes.txt", false))));
        assertEquals("There was an error while retreiving or processing selected file.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, wallpapers.getFavouriteCount());

        String path = localFile("dunes.jpg", true);
        shadowOf(activity).clickMenuItem(ViewIds.options_add_image_local_file);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The image is saved with its absolute path as id and type 2. The app then switches to
        // favourites showing the one new cell.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + path)));
        assertEquals(path, wallpapers.getFavourites().get(0).wallpaperId);
        assertEquals(2, wallpapers.getFavourites().get(0).type);
        waitFor("the favourites", () -> rightFragment(activity) instanceof FavouriteWallpapers && loaded(rightFragment(activity), 1));
    }

    @Test
    public void shareHandsTheChooserTheTextAndLink() {
        wallpapers activity = startMain(4);
        shadowOf(activity).clickMenuItem(ViewIds.options_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share item wraps a SEND intent in a chooser, and the text carries the free package's
        // store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Awesome nature wallpapers app is amazing, try it for free here: http://play.google.com/store/apps/details?id=com.welromex.wallpapers.free",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
