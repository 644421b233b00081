package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Runs the stand-in API server over a copy of stubs/api-images and gives each test the app's
 * statics as a fresh process has them.
 */
public abstract class AppTestBase {
    static File images;

    @BeforeClass
    public static void startServer() throws Exception {
        images = Files.createTempDirectory("api-images").toFile();
        Path source = new File("stubs/api-images").toPath();
        try (java.util.stream.Stream<Path> paths = Files.walk(source)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = images.toPath().resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        startApi();
    }

    static void startApi() throws Exception {
        System.setProperty("wallpapers.apiUrl", ApiServer.start(0, images));
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /** The statics that initServices fills once per process go back to their first values. */
    @Before
    public void freshProcess() throws Exception {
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
    }

    /** Lets the UI thread and the app's pools run until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every TextView under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
