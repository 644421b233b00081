/*
 * Base class for the Robolectric tests. Before a test class runs, it copies stubs/api-images into
 * a temp directory, starts ApiServer on a free port over that copy, and publishes the server's URL
 * in the wallpapers.apiUrl system property. Before each test, freshProcess warms up the graphics
 * code once and nulls the app's static state, and JUnit runs it before any subclass @Before. Tests
 * then drive the app through the helpers: waitFor pumps the main looper until a condition holds,
 * startMain waits for a fully loaded grid, and position, click, longClick, colour and texts find
 * and inspect cells.
 */
package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import apiserver.ApiServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the stand-in API server over a copy of stubs/api-images and gives each test the app's
 * statics as a fresh process has them.
 */
public abstract class AppTestBase {
    /**
     * Temp copy of the images that the server serves; it is replaced each time a test class
     * starts.
     */
    static File images;

    @BeforeClass
    public static void startServer() throws Exception {
        images = Files.createTempDirectory("api-images").toFile();
        Path source = new File("stubs/api-images").toPath();
        // Files.walk yields each directory before its contents, so the target directory exists
        // before any file is copied into it. Try-with-resources closes the walk's open directory
        // handles.
        try (java.util.stream.Stream<Path> paths = Files.walk(source)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Keeps the relative layout, e.g. stubs/api-images/1-Nature/x.jpg becomes
                // <temp>/1-Nature/x.jpg.
                Path target = images.toPath().resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        startApi();
    }

    static void startApi() throws Exception {
        // Port 0 lets the server choose a free port; the URL it returns becomes the
        // wallpapers.apiUrl system property.
        System.setProperty("wallpapers.apiUrl", ApiServer.start(0, images));
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /**
     * Static, so the graphics warm-up in freshProcess runs once and not before every test.
     */
    static boolean graphicsStarted;

    /** The statics that initServices fills once per process go back to their first values. */
    @Before
    public void freshProcess() throws Exception {
        if (!graphicsStarted) {
            // Robolectric's native graphics set up on first use; that is kept off the app's pools
            Bitmap image = BitmapFactory.decodeFile(new File(images, "1-Nature/1-Green Forest.jpg").getPath());
            Bitmap scaled = Bitmap.createScaledBitmap(image, 8, 8, false);
            new Canvas(scaled).drawBitmap(image, new Rect(0, 0, 4, 4), new Rect(0, 0, 4, 4), new Paint());
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, new java.io.ByteArrayOutputStream());
            graphicsStarted = true;
        }
        // Nulls every static, non-final, object-typed field of wallpapers. It keeps Boolean
        // fields, the WallpaperDownloader and the Handler. Primitive fields are skipped by the
        // loop, which is why the three flags below are reset by hand.
        for (Field f : wallpapers.class.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                    && f.getType() != Boolean.class && f.getType() != WallpaperDownloader.class
                    && f.getType() != android.os.Handler.class) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        wallpapers.rotationServiceEnabled = false;
        wallpapers.notificationServiceEnabled = false;
        wallpapers.launchedFromNotification = false;
        // a device answers true since Android 4.0; Robolectric starts with false
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
    }

    /** Lets the UI thread and the app's pools run until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Allows 20 seconds of real time. Each round advances the main looper by 50 ms of
        // simulated time, then sleeps 20 ms so pool threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs anything posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen and waits until its grid shows this many cells, each with its image. */
    static wallpapers startMain(int cells) {
        // setup() takes the activity through create, start, resume and visible before waiting for
        // its grid.
        wallpapers activity = Robolectric.buildActivity(wallpapers.class).setup().get();
        waitFor("the loaded grid", () -> loaded(rightFragment(activity), cells));
        return activity;
    }

    static PresentationSurfaceFragment rightFragment(wallpapers activity) {
        return (PresentationSurfaceFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container_right);
    }

    static boolean loaded(PresentationSurfaceFragment fragment, int cells) {
        // Any missing link means the fragment or its grid has not been built yet, so the caller
        // keeps waiting instead of failing.
        if (fragment == null || fragment.gridView == null || fragment.gridView.adapter == null) return false;
        PresentationAdapter adapter = fragment.gridView.adapter;
        if (adapter.itemCount() != cells) return false;
        // Counts the grid as loaded only when every item is in state 1, the state that means its
        // image is present.
        for (DownloadItem item : adapter.items) if (item.getState() != 1) return false;
        return true;
    }

    /** The grid position of the cell of the fragment's item with this name. */
    static int position(PresentationSurfaceFragment fragment, String name) {
        // First finds the fragment item by name, then finds the grid cell with that item's id. If
        // either step finds nothing, it throws.
        for (PresentationSurfaceFragment.PresentationItem item : fragment.items)
            if (name.equals(item.name))
                for (int i = 0; i < fragment.gridView.adapter.itemCount(); i++)
                    if (fragment.gridView.adapter.getItemAt(i).getItemId() == item.itemId) return i;
        throw new AssertionError("no cell named " + name);
    }

    static void click(PresentationSurfaceFragment fragment, int position) {
        GridView grid = fragment.gridView.gridView;
        // Passes the cell's own view, so the item click listener gets the same arguments as a real
        // tap; the idle then runs whatever the click posted.
        grid.performItemClick(fragment.gridView.adapter.getItemAt(position).view, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longClick(PresentationSurfaceFragment fragment, int position) {
        // Calls the grid wrapper's long-click listener directly with the cell's view and position,
        // then idles the looper.
        fragment.gridView.itemLongClickListener.onItemLongClick(fragment.gridView.gridView,
                fragment.gridView.adapter.getItemAt(position).view, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour at the centre of the cell's image. */
    static int colour(DownloadItem item) {
        android.widget.ImageView image = (android.widget.ImageView) item.view.getChildAt(0);
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        // Masking with 0xffffff drops the alpha byte, e.g. opaque red 0xffff0000 compares as
        // 0xff0000.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xffffff;
    }

    /** The texts of every TextView under the view. */
    static List<String> texts(View view) {
        // Collects depth-first, a parent's text before its children's, in child order.
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
