/*
 * Test helper that starts the app under Robolectric and reads its first screen. server lazily
 * starts one StandInServer for the JVM and points the app at it. launch calls server first, builds
 * the launcher activity, and then blocks in waitFor until the explorer tab's top-video row has
 * children. waitFor drains the main looper and sleeps between polls, so real background threads
 * and server replies can post their results. tab, topRow, describe, text and screenshot read views
 * off a launched activity for assertions and captured output.
 */
package com.music.player.for_.tube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.music.mp3player.R;
import com.music.player.for_.tube.view.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host, against the stand-in server, as the start command and
 * the tests do.
 */
public final class AppHost {
    /**
     * The region the server is started with. BrowseTest's inRegion waits until the app reports
     * this same code.
     */
    public static final String REGION = "IN";

    static {
        // MultiDex.install returns early only on an ART-like VM version.
        System.setProperty("java.vm.version", "2.1.0");
    }

    /**
     * Shared by every test in the JVM and only touched through the synchronized accessor below.
     */
    private static StandInServer server;

    /** One stand-in server per test JVM, accepting the app's bundled key; the app is pointed at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0, REGION, Global.KEYS[0]);
            // Runs once, right after the start, so every later launch in the JVM talks to the same
            // server.
            server.pointAppHere();
        }
        return server;
    }

    /** Starts the activity the manifest names as launcher, as a launcher would, and waits for its top videos. */
    public static MainActivity launch() throws Exception {
        server();
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launcher intent lets the activity start with the intent a home
        // screen would send.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup drives create, start and resume, so the tabs and their first requests are already
        // under way when waitFor begins.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        waitFor("top videos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows exist only after the adapter has bound data, so this turns true once the
                // first page has arrived and been laid out.
                return topRow(activity).getChildCount() > 0;
            }
        });
        return activity;
    }

    /** Runs the main looper until done, while background tasks and the server work. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // Sixty-second ceiling. Past it the wait fails with the given label, for example "timed
        // out waiting for top videos".
        long end = System.currentTimeMillis() + 60000;
        // Draining once before the first check lets work that is already posted count without a
        // needless sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The sleep lets background threads and the server make progress before the looper is
            // drained again.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Fragment tab(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Positions used by the tests are 0 for the explorer, 1 for the playlists tab and 2 for
        // the top videos.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The explorer tab's row of top videos. */
    public static RecyclerView topRow(MainActivity activity) {
        // The tab's view must already exist, because getView is null until the fragment has
        // created it.
        return tab(activity, 0).getView().findViewById(R.id.rv_genrevideos);
    }

    /** What the first screen shows: title, drawer items, tabs and the top-video rows. */
    public static String describe(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        out.append("Toolbar: ").append(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle()).append('\n');
        out.append("Drawer:");
        // The six drawer entries, written into the description in this order.
        int[] items = {R.id.txt_left_menu_contactus, R.id.txt_left_menu_player_size, R.id.txt_left_menu_moreapps,
                R.id.txt_left_menu_rateus, R.id.txt_left_menu_setting, R.id.txt_left_menu_import};
        for (int item : items) {
            out.append(" [").append(((TextView) activity.findViewById(item)).getText()).append(']');
        }
        ViewPager pager = activity.findViewById(R.id.pager);
        out.append("\nTabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            out.append(" [").append(pager.getAdapter().getPageTitle(i)).append(']');
        }
        out.append("\nTop videos:\n");
        RecyclerView rows = topRow(activity);
        // Only attached children are listed, so rows scrolled off screen are absent from the
        // output.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            out.append("  ").append(text(row, R.id.title_text_view)).append(" | ").append(text(row, R.id.channel_text_view))
                    .append(" | ").append(text(row, R.id.video_duration_text_view)).append(" | ")
                    .append(text(row, R.id.views_text_view)).append('\n');
        }
        return out.toString();
    }

    public static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view, so the window must be laid out. A zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The result of mkdirs is ignored. If the folder still cannot exist, opening the stream
        // fails instead.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
