/*
 * Covers playlists and recents through the UI and the data providers under Robolectric, with no
 * player service ever connected. UI tests launch MainActivity, switch tabs with select and act on
 * menu items, dialogs, rows and drags. They then compare the titles shown with what is stored,
 * calling app.onCreate to reload the providers as a restart would. Rule tests call
 * PlaylistsDataProvider and PlaylistTracksDataProvider directly and read the stored rows back
 * through Playlist and PlayListVideo. Shared helpers idle the main looper, build tracks and
 * collect titles from views, providers or lists.
 */
package com.music.player.for_.tube;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.music.mp3player.R;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.model.Playlist;
import com.music.player.for_.tube.repository.PlaylistTracksDataProvider;
import com.music.player.for_.tube.repository.PlaylistsDataProvider;
import com.music.player.for_.tube.repository.RecentDataProvider;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.view.activity.MainActivity;
import com.music.player.for_.tube.view.adapter.QueueAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    /**
     * The action of the service start that a row tap or Play playlist requests; tests only check
     * that such a start was recorded.
     */
    private static final String START = "tube.mp3.player.action.startforeground";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // A new process has no player service: a tap starts it (playback is not tested here).
        TubeApplication.setPlayerService(null);
        // Binding with this action fails, so no PlayerService connects and nothing plays.
        shadowOf(app).declareActionUnbindable(START);
    }

    /** Dialog: create with Done or + (not with no name), choose one, remove one; kept after a restart. */
    @Test
    public void playlistDialogCreatesChoosesAndRemoves() throws Exception {
        // Tab 1 is the Playlists tab.
        final MainActivity a = select(AppHost.launch(), 1);
        // The first-run playlist, kept to check the fallback after a removal.
        long mine = SettingsManager.getPlaylistID();
        AlertDialog d = dialog(a);
        EditText name = d.findViewById(R.id.new_playlist_edit);
        name.setText("Road Trip");
        // Done creates Road Trip; the + click right after it must not add another, as the list
        // below holds exactly three.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        d.findViewById(R.id.imgAddPlayList).performClick();
        name.setText("Gym");
        d.findViewById(R.id.imgAddPlayList).performClick();
        idle();
        ListView rows = d.findViewById(R.id.playlists);
        assertEquals(Arrays.asList("My Playlist", "Road Trip", "Gym"), names(Playlist.getPlaylists()));
        assertEquals(3, rows.getChildCount());
        final long road = TubeApplication.getPlaylistsDataProvider().getItem(1).id;
        // Tracks are stored into Road Trip directly so that choosing it has something to show.
        TubeApplication.getPlaylistTracksDataProvider().setVideos(Arrays.asList(track("a", "One", road), track("b", "Two", road)));

        // Choosing row 1 makes Road Trip current, closes the dialog and fills the Playlists tab
        // with its two tracks.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        AppHost.waitFor("chosen playlist", new Callable<Boolean>() {
            public Boolean call() {
                return SettingsManager.getPlaylistID() == road && rows(a, 1).getChildCount() == 2;
            }
        });
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("One", "Two"), titles(rows(a, 1)));

        d = dialog(a);
        rows = d.findViewById(R.id.playlists);
        View remove = rows.getChildAt(1).findViewById(R.id.remove_button);
        // The row counts its tracks as 2 Songs; remove buttons stay hidden until more_button is
        // pressed.
        assertEquals("2 Songs", AppHost.text(rows.getChildAt(1), R.id.text_count).toString());
        assertEquals(View.GONE, remove.getVisibility());
        d.findViewById(R.id.more_button).performClick();
        idle();
        // Read again after the toggle so the visible button is checked.
        remove = rows.getChildAt(1).findViewById(R.id.remove_button);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // Removing the current playlist deletes its tracks and makes the first playlist current
        // again, which empties the tab.
        remove.performClick();
        idle();
        assertEquals(2, rows.getChildCount());
        assertTrue(PlayListVideo.getYoutubeVideos(road).isEmpty());
        assertEquals(mine, SettingsManager.getPlaylistID());
        assertEquals(0, rows(a, 1).getChildCount());
        // Re-running onCreate reloads from storage as a restart would.
        app.onCreate();
        assertEquals(Arrays.asList("My Playlist", "Gym"), names(Playlist.getPlaylists()));
    }

    /** Playlists tab: current playlist's tracks; drag by the handle reorders (kept), tap plays, remove. */
    @Test
    public void playlistsTabReordersPlaysAndRemovesTracks() throws Exception {
        MainActivity a = AppHost.launch();
        // Three top videos go into the current playlist; their titles are kept in order.
        List<String> top = addTopVideos(a, 3);
        select(a, 1);
        RecyclerView rows = rows(a, 1);
        assertEquals(top, titles(rows));

        // Pressing the title instead of the handle must not reorder.
        drag(rows, 0, 2, R.id.title_text_view);
        assertEquals(top, titles(rows));
        // Dragging row 0 onto row 2 by the handle turns [t0, t1, t2] into [t1, t2, t0], both on
        // screen and in storage.
        drag(rows, 0, 2, R.id.drag_handle);
        List<String> moved = Arrays.asList(top.get(1), top.get(2), top.get(0));
        assertEquals(moved, titles(rows));
        assertEquals(moved, titles(PlayListVideo.getYoutubeVideos(SettingsManager.getPlaylistID())));
        rows.getChildAt(0).findViewById(R.id.container).performClick();
        // Only the start request is checked, since binding is refused in this class.
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
        // Removing row 1, t2, leaves [t1, t0], which survives a restart.
        rows.getChildAt(1).findViewById(R.id.remove_button).performClick();
        idle();
        assertEquals(Arrays.asList(top.get(1), top.get(0)), titles(rows));
        app.onCreate();
        assertEquals(Arrays.asList(top.get(1), top.get(0)), titles(TubeApplication.getPlaylistTracksDataProvider()));
    }

    /** "Play playlist" plays the first track, records it in recents, opens no dialog; no tracks, no play. */
    @Test
    public void playPlaylistItemPlaysFirstTrack() throws Exception {
        MainActivity a = select(AppHost.launch(), 1);
        // The Play playlist item shows on the Playlists tab.
        MenuItem play = item(a, R.id.menu_start_playlist);
        assertTrue(play.isVisible());
        // With an empty playlist, no service start is requested.
        a.onOptionsItemSelected(play);
        assertNull(shadowOf(app).getNextStartedService());
        List<String> top = addTopVideos(a, 2);
        a.onOptionsItemSelected(play);
        idle();
        // No dialog opens and a start is requested; Recent then lists only the first track.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
        select(a, 3);
        assertEquals(top.subList(0, 1), titles(rows(a, 3)));
        app.onCreate();
        assertEquals(top.get(0), TubeApplication.getRecentDataProvider().getItem(0).getTitle());
    }

    /** Recent tab: played videos newest first; tap plays, remove, "remove all" redraws; kept after a restart. */
    @Test
    public void recentTabListsPlaysRemovesAndClears() throws Exception {
        MainActivity a = AppHost.launch();
        String[] t = new String[3];
        // Taps rows 0, 1, 2 and 0 again: Recent lists newest first and keeps one entry per video,
        // so it reads [t0, t2, t1].
        for (int i : new int[]{0, 1, 2, 0}) {
            View row = top(a, i);
            t[i] = AppHost.text(row, R.id.title_text_view).toString();
            row.findViewById(R.id.thumbnail_image_view).performClick();
        }
        select(a, 3);
        RecyclerView rows = rows(a, 3);
        assertEquals(Arrays.asList(t[0], t[2], t[1]), titles(rows));

        // Cleared so the check sees the row tap's start, not one of the four earlier ones.
        shadowOf(app).clearStartedServices();
        rows.getChildAt(1).findViewById(R.id.container).performClick();
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
        // Removing row 1, t2, leaves [t0, t1], both shown and in the database read by a fresh
        // provider.
        rows.getChildAt(1).findViewById(R.id.remove_button).performClick();
        idle();
        assertEquals(Arrays.asList(t[0], t[1]), titles(rows));
        assertEquals(Arrays.asList(t[0], t[1]), titles(new RecentDataProvider().getRecentVideosFromDb()));
        // Remove all empties the list at once, and storage too, as the restart shows.
        a.onOptionsItemSelected(item(a, R.id.menu_remove_recent));
        idle();
        assertEquals(0, rows.getChildCount());
        app.onCreate();
        assertEquals(0, TubeApplication.getRecentDataProvider().getCount());
    }

    /** First run has a current playlist; ids, counts, thumbnails, quotes; removal drops tracks, picks a current one. */
    @Test
    public void playlistsRules() {
        PlaylistsDataProvider playlists = TubeApplication.getPlaylistsDataProvider();
        PlaylistTracksDataProvider tracks = TubeApplication.getPlaylistTracksDataProvider();
        // A first run has only My Playlist, and it is current.
        assertEquals(Arrays.asList("My Playlist"), names(Playlist.getPlaylists()));
        long mine = SettingsManager.getPlaylistID();
        assertEquals(Playlist.getPlaylists().get(0).id, mine);
        Playlist rock = new Playlist();
        rock.name = "Rock 'n' Roll";
        playlists.addPlaylist(rock);
        // Adding assigns a new id larger than the first.
        assertTrue(rock.id > mine);
        // setVideos stores tracks for both playlists, but the provider keeps only the current
        // playlist's, C.
        tracks.setVideos(Arrays.asList(track("a", "Don't Stop", rock.id), track("b", "B", rock.id), track("c", "C", mine)));
        assertEquals(Arrays.asList("C"), titles(tracks));
        assertEquals(Arrays.asList("Don't Stop", "B"), titles(PlayListVideo.getYoutubeVideos(rock.id)));
        Playlist stored = Playlist.getPlaylists().get(1);
        // The stored row keeps the quotes in its name, counts 2 tracks and takes the first track's
        // thumbnail; the rock object in memory gets the count too.
        assertEquals("Rock 'n' Roll 2 thumb-a", stored.name + " " + stored.video_count + " " + stored.thumbnail);
        assertEquals(2, rock.video_count);

        SettingsManager.setPlaylistID(rock.id);
        // Removing the current playlist drops its tracks and falls back to mine.
        playlists.removePlaylist(rock);
        assertTrue(PlayListVideo.getYoutubeVideos(rock.id).isEmpty());
        assertEquals(mine, SettingsManager.getPlaylistID());
        // Removing the last playlist leaves a fresh My Playlist, which becomes current.
        playlists.removePlaylist(playlists.getItem(0));
        assertTrue(PlayListVideo.getYoutubeVideos(mine).isEmpty());
        List<Playlist> left = Playlist.getPlaylists();
        assertEquals(Arrays.asList("My Playlist"), names(left));
        assertEquals(left.get(0).id, SettingsManager.getPlaylistID());
    }

    /** Tracks: add, has, move (stored; unique orders as stable ids), remove, setData stores nothing, clear. */
    @Test
    public void playlistTracksRules() {
        PlaylistTracksDataProvider tracks = TubeApplication.getPlaylistTracksDataProvider();
        long id = SettingsManager.getPlaylistID();
        for (String v : new String[]{"a", "b", "c"}) {
            tracks.addVideo(track(v, v.toUpperCase(), id));
        }
        // hasVideo matches on id alone: the probes have an empty title and no playlist.
        assertTrue(tracks.hasVideo(track("b", "", null)));
        assertFalse(tracks.hasVideo(track("d", "", null)));
        // Moving 0 to 2 turns A, B, C into B, C, A; D is then appended.
        tracks.moveItem(0, 2);
        tracks.addVideo(track("d", "D", id));
        assertEquals(Arrays.asList("B", "C", "A", "D"), titles(PlayListVideo.getYoutubeVideos(id)));
        QueueAdapter queue = new QueueAdapter();
        // The adapter gives the four rows four distinct ids.
        assertEquals(4, new HashSet<>(Arrays.asList(queue.getItemId(0), queue.getItemId(1), queue.getItemId(2), queue.getItemId(3))).size());
        // The playlist's thumbnail follows its first track, B after the move.
        assertEquals("thumb-b", Playlist.getPlaylists().get(0).thumbnail);

        // Removing by id C leaves B, A, D and sets the count to 3.
        tracks.removeVideo(track("c", "", null));
        assertEquals(Arrays.asList("B", "A", "D"), titles(tracks));
        assertEquals(3, Playlist.getPlaylists().get(0).video_count);
        // setData replaces only the provider's list; storage keeps three tracks.
        tracks.setData(new ArrayList<PlayListVideo>());
        assertEquals(3, PlayListVideo.getYoutubeVideos(id).size());
        final int[] cleared = {0};
        tracks.setOnClearListener(new PlaylistTracksDataProvider.OnClearListener() {
            public void OnClear() {
                cleared[0]++;
            }
        });
        // clear calls the listener once, empties storage and sets the count to 0.
        tracks.clear();
        assertEquals(1, cleared[0]);
        assertTrue(PlayListVideo.getYoutubeVideos(id).isEmpty());
        assertEquals(0, Playlist.getPlaylists().get(0).video_count);
    }

    /**
     * Builds a track whose thumbnail is thumb- plus its id; a null playlist serves lookups by id.
     */
    private static PlayListVideo track(String id, String title, Long playlist) {
        PlayListVideo video = new PlayListVideo();
        video.setId(id);
        video.setTitle(title);
        video.setThumbnailUrl("thumb-" + id);
        video.setPlaylist_id(playlist);
        return video;
    }

    private static MainActivity select(MainActivity a, int tab) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(tab);
        // Idling lets the pager create and show the selected tab's fragment.
        idle();
        return a;
    }

    private static MenuItem item(MainActivity a, int id) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static AlertDialog dialog(MainActivity a) {
        // Selecting the add-playlist item shows the dialog, which is then taken as the latest
        // AlertDialog.
        a.onOptionsItemSelected(item(a, R.id.menu_add_playlist));
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static RecyclerView rows(MainActivity a, int tab) {
        return AppHost.tab(a, tab).getView().findViewById(R.id.recycler_view);
    }

    private static View top(MainActivity a, int position) {
        RecyclerView top = AppHost.topRow(a);
        // RecyclerView only has views for positions near the visible range, so scrolling first
        // keeps the holder from being null.
        top.scrollToPosition(position);
        idle();
        return top.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the add button of the first n top videos; returns their titles. */
    private static List<String> addTopVideos(MainActivity a, int n) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            View row = top(a, i);
            titles.add(AppHost.text(row, R.id.title_text_view).toString());
            row.findViewById(R.id.add_button).performClick();
            idle();
        }
        return titles;
    }

    /** Presses view `by` of row from, moves down onto row to, lets go. */
    private static void drag(RecyclerView rows, int from, int to, int by) {
        View handle = rows.getChildAt(from).findViewById(by);
        int[] r = new int[2], h = new int[2];
        rows.getLocationInWindow(r);
        handle.getLocationInWindow(h);
        // Touches 5 px inside the view, relative to the list; end is 2 px above the bottom of row
        // to, so the finger lands inside that row.
        float x = h[0] - r[0] + 5, y = h[1] - r[1] + 5, end = rows.getChildAt(to).getBottom() - 2;
        long t = SystemClock.uptimeMillis();
        // The drag manager scrolls on every frame while dragging: frames come only as time passes.
        ShadowChoreographer.setPaused(true);
        try {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 20; i++) {
                // Twenty even steps: with y = 10 and end = 210, step 5 puts the finger at 10 + 200
                // × 5 / 20 = 60.
                rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + (end - y) * i / 20, 0));
                // Each step moves the clock 20 ms so the frames the drag posts can run.
                idle(20);
            }
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, x, end, 0));
            // A long idle after letting go lets the drop settle while frames are still paused.
            idle(1000);
        } finally {
            // Unpaused in finally so a failure cannot leave frames paused for later tests.
            ShadowChoreographer.setPaused(false);
        }
        // A last short idle runs work posted after frames resumed.
        idle(100);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(AppHost.text(rows.getChildAt(i), R.id.title_text_view).toString());
        }
        return titles;
    }

    /**
     * Reads the provider's list in memory, not storage.
     */
    private static List<String> titles(PlaylistTracksDataProvider tracks) {
        List<YouTubeVideo> videos = new ArrayList<>();
        for (int i = 0; i < tracks.getCount(); i++) {
            videos.add(tracks.getItem(i));
        }
        return titles(videos);
    }

    private static List<String> titles(List<? extends YouTubeVideo> videos) {
        List<String> titles = new ArrayList<>();
        for (YouTubeVideo video : videos) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    private static List<String> names(List<Playlist> playlists) {
        List<String> names = new ArrayList<>();
        for (Playlist playlist : playlists) {
            names.add(playlist.name);
        }
        return names;
    }
}
