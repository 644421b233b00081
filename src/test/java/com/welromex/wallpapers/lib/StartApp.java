/*
 * Renders screens of the app under Robolectric into PNG files. start builds the launcher activity
 * and lets the main looper run, then saves that activity with its latest alert dialog, and finally
 * saves the main screen, both through screenshot.
 */
package com.welromex.wallpapers.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start: the launcher activity, then the main screen behind the licence check,
 * each written to a screenshot in target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    /** Draws the activity's window, and the dialog over it, into a PNG file. */
    static void screenshot(Activity activity, Dialog dialog, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog's window over the activity's. With a 1080x1920 root and a 900x600
            // dialog, the canvas shifts by 90 and 660 before drawing.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }

    @Test
    public void start() throws Exception {
        LicenseCheck launcher = Robolectric.buildActivity(LicenseCheck.class).setup().get();
        // Runs the queued main-thread work, so a dialog posted during setup exists before the
        // capture reads it.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(launcher, ShadowAlertDialog.getLatestAlertDialog(), "target/start-licence.png");
        screenshot(startMain(4), null, "target/start-main.png");
    }
}
