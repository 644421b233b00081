package com.welromex.wallpapers.lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start for the free package: its main screen, written to target/start-free.png. */
@RunWith(RobolectricTestRunner.class)
public class StartAppFree extends AppTestBase {

    @Test
    public void start() throws Exception {
        StartApp.screenshot(startMain(4), null, "target/start-free.png");
    }
}
