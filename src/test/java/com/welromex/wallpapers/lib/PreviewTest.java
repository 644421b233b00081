/*
 * Robolectric tests of the wallpaper preview screen: its name and buttons, rebuilding it from
 * saved state, pinch zoom, drag and tap in TouchImageView, setting the wallpaper with rotation off
 * and on, and adding a favourite once. openNature and preview are shared helpers, also used by
 * FreeTest. They open the Nature category and then build the preview from the intent the tap
 * requests, waiting until its image is set. event builds multi-touch MotionEvents and translateX
 * reads the horizontal offset out of the view's matrix, so gesture effects can be checked as
 * numbers.
 */
package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends AppTestBase {

    /** Opens the Nature category and returns its fragment. */
    static OnlineWallpapers openNature(wallpapers activity) {
        PresentationSurfaceFragment categories = rightFragment(activity);
        click(categories, position(categories, "Nature"));
        waitFor("the nature wallpapers", () -> loaded(rightFragment(activity), 3));
        return (OnlineWallpapers) rightFragment(activity);
    }

    /** Taps the wallpaper and opens the preview the tap asks for, once its image shows. */
    static ImagePreviewActivity preview(wallpapers activity, OnlineWallpapers category, String name) {
        click(category, position(category, name));
        // A tap only requests the preview. The intent is taken from the shadow and the activity
        // built from it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // A progress dialog must be up right after setup, before the image arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        waitFor("the preview image", () -> ((TouchImageView) preview.findViewById(ViewIds.preview_image)).getDrawable() != null);
        return preview;
    }

    static Bitmap wallpaper() {
        // The bitmap last set as the system wallpaper, or null until something sets one.
        return shadowOf(WallpaperManager.getInstance(wallpapers.context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void tappingAWallpaperPreviewsItWithItsNameAndButtons() {
        wallpapers activity = startMain(4);
        ImagePreviewActivity preview = preview(activity, openNature(activity), "Blue Lake");
        // Once the image shows, the progress dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Blue Lake", ((TextView) preview.findViewById(ViewIds.image_description)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(ViewIds.set_as_wallpaper).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(ViewIds.add_to_favorites).getVisibility());
        // Opened from a category rather than from favourites, so the delete button is hidden.
        assertEquals(View.GONE, preview.findViewById(ViewIds.delete_from_favorites).getVisibility());

        // the same screen made again from its saved state, as after a rotation
        ImagePreviewActivity again = Robolectric.buildActivity(ImagePreviewActivity.class, preview.getIntent()).setup(new Bundle()).get();
        waitFor("the preview image again", () -> ((TouchImageView) again.findViewById(ViewIds.preview_image)).getDrawable() != null);
        assertEquals("Blue Lake", ((TextView) again.findViewById(ViewIds.image_description)).getText().toString());
        // The rebuilt screen must rewire the button listeners and restore the name and delete
        // visibility, not just reload the image.
        assertTrue(again.findViewById(ViewIds.set_as_wallpaper).hasOnClickListeners());
        assertEquals(View.GONE, again.findViewById(ViewIds.delete_from_favorites).getVisibility());
    }

    static MotionEvent event(long down, int action, float... xy) {
        // xy holds x,y pairs, one pair per pointer. An odd trailing value is dropped by the
        // integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to count-1 in the same order as the coordinate pairs.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Every event of a gesture shares its down time and is stamped now. The remaining
        // arguments leave meta state, buttons, device, edge flags, source and flags at 0, with x
        // and y precision 1.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static float translateX(TouchImageView view) {
        float[] values = new float[9];
        view.matrix.getValues(values);
        // The 3x3 matrix is read as nine values, and MTRANS_X is the horizontal translation.
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void thePreviewZoomsUpToTwiceDragsAndTakesATapAsAClick() {
        wallpapers activity = startMain(4);
        TouchImageView image = preview(activity, openNature(activity), "Blue Lake").findViewById(ViewIds.preview_image);
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 100, 200));
        // The second finger goes down as pointer index 1, encoded with ACTION_POINTER_INDEX_SHIFT,
        // 100 pixels right of the first.
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
        // Ten steps move each finger 20 pixels outward, growing the span from 100 to 400, four
        // times the start. The scale must still stop at 2.
        for (int step = 1; step <= 10; step++)
            image.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 100 - 20 * step, 200, 200 + 20 * step, 200));
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 200, 400, 200));
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 0, 200));
        assertEquals(2f, image.scale, 0.001f);

        float before = translateX(image);
        // A one-finger drag from 150 to 120 must shift the zoomed image left by the same 30
        // pixels, within half a pixel.
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 150, 200));
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 120, 200));
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 120, 200));
        assertEquals(before - 30, translateX(image), 0.5f);

        boolean[] clicked = {false};
        image.setOnClickListener(v -> clicked[0] = true);
        // A down and an up one pixel apart count as a tap, so the click listener set just above
        // must fire.
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 150, 200));
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 151, 201));
        assertTrue(clicked[0]);
    }

    @Test
    public void setAsWallpaperGivesTheDownloadedImageAtTheDesiredSize() {
        // Rotation is switched off first, so the expected toast is the plain one rather than the
        // rotation-disabled message.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("rotationServiceEnabled", false).commit();
        wallpapers activity = startMain(4);
        ImagePreviewActivity preview = preview(activity, openNature(activity), "Sand Dunes");
        preview.findViewById(ViewIds.set_as_wallpaper).performClick();
        waitFor("the wallpaper", () -> wallpaper() != null);
        // The set bitmap must have the desired width and height the app reports, not the
        // downloaded image's own size.
        assertEquals(wallpapers.getDesiredWidth(), wallpaper().getWidth());
        assertEquals(wallpapers.getDesiredHeight(), wallpaper().getHeight());
        assertEquals(0xd8b25a, wallpaper().getPixel(10, 10) & 0xffffff, 0x080808);
        waitFor("the toast", () -> "Wallpaper has been set.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingAWallpaperWithRotationOnTurnsRotationOff() {
        wallpapers activity = startMain(4);
        OnlineWallpapers nature = openNature(activity);
        // Rotation is enabled after the grid loads. Setting a wallpaper must then turn it off in
        // both the static flag and the stored preference.
        wallpapers.enableRotationService();
        longClick(nature, position(nature, "Green Forest"));
        ListView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.online_wallpapers_dialog_listview);
        // Item 1 of the dialog sets Green Forest without going through the preview.
        list.performItemClick(null, 1, 1);
        waitFor("the wallpaper", () -> wallpaper() != null);
        waitFor("the toast", () -> "Wallpaper has been set and automatic rotation disabled.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wallpapers.rotationServiceEnabled);
        assertFalse(wallpapers.preferences.getBoolean("rotationServiceEnabled", true));
        assertEquals(0x2e7d32, wallpaper().getPixel(10, 10) & 0xffffff, 0x080808);
    }

    @Test
    public void addToFavouritesStoresAWallpaperOncePerIdAndType() {
        wallpapers activity = startMain(4);
        OnlineWallpapers nature = openNature(activity);
        longClick(nature, position(nature, "Blue Lake"));
        ListView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.online_wallpapers_dialog_listview);
        // Item 0 adds Blue Lake from the dialog, then the preview's add button is clicked twice
        // more. All three use the same id and type, so one entry must remain.
        list.performItemClick(null, 0, 0);
        ImagePreviewActivity preview = preview(activity, nature, "Blue Lake");
        preview.findViewById(ViewIds.add_to_favorites).performClick();
        preview.findViewById(ViewIds.add_to_favorites).performClick();
        assertEquals(1, wallpapers.getFavouriteCount());
        wallpapers.FavouriteEntry entry = wallpapers.getFavourites().get(0);
        assertEquals("2", entry.wallpaperId);
        assertEquals(1, entry.type);
        assertEquals("Blue Lake", entry.name);
    }
}
