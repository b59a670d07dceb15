/*
 * Launches the app once through AppHost, prints AppHost's description of the first screen and
 * saves a PNG of it. NATIVE graphics mode lets Robolectric draw real pixels for the screenshot.
 */
package com.music.player.for_.tube;

import com.music.player.for_.tube.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): runs the app in Robolectric with the stand-in server, prints what
 * its first screen shows and saves a screenshot. Surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = AppHost.launch();
        System.out.println(AppHost.describe(activity));
        // A relative path, so the file lands under the working directory; the absolute path is
        // printed.
        File png = new File("target/first-screen.png");
        AppHost.screenshot(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
