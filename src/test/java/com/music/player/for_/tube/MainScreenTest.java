/*
 * Launches the main activity under Robolectric and checks the start screen through AppHost. It
 * checks the toolbar title and tab labels in the text that AppHost.describe renders, the drawer
 * and navigation views by their type, and the four fields of the first top-videos row.
 */
package com.music.player.for_.tube;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.music.mp3player.R;
import com.music.player.for_.tube.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The start: the launcher activity with its title, drawer, four tabs and the region's top videos. */
    @Test
    public void startShowsTitleDrawerTabsAndTopVideos() throws Exception {
        MainActivity activity = AppHost.launch();
        String screen = AppHost.describe(activity);

        // The rendered screen is passed as the assertion message, so a failure prints all of it.
        assertTrue(screen, screen.startsWith("Toolbar: Floating Music Player\n"));
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(activity.findViewById(R.id.nav_view) instanceof NavigationView);
        assertTrue(screen, screen.contains("Tabs: [Explore] [Playlists] [Top Videos] [Recent]\n"));
        // The most viewed music video of the region, its ISO 8601 duration and view count as rows show them.
        View first = AppHost.topRow(activity).getChildAt(0);
        // Rows are read by child index, so this needs the most viewed video laid out as child 0.
        assertEquals("Summer Lights", AppHost.text(first, R.id.title_text_view).toString());
        assertEquals("Neon Harbor", AppHost.text(first, R.id.channel_text_view).toString());
        // The duration is shown as minutes and seconds, and the view count with thousands
        // separators.
        assertEquals("3:25", AppHost.text(first, R.id.video_duration_text_view).toString());
        assertEquals("48,210,345 views", AppHost.text(first, R.id.views_text_view).toString());
    }
}
