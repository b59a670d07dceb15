/*
 * Robolectric tests of browsing: the top-videos and genre tabs against the server AppHost starts,
 * region detection, the pool of YouTube API keys fed from Firebase, and the video model's
 * formatting and language filter. Each UI test launches through AppHost. It then waits for real
 * background work by draining the main looper until rows appear and the spinner is gone. The
 * helpers row, icon and titles scroll a list until a holder is bound, read the add icon's source
 * resource, and read the playlists tab.
 */
package com.music.player.for_.tube;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.music.mp3player.R;
import com.music.player.for_.tube.controller.GetGenreVideos;
import com.music.player.for_.tube.controller.GetRecommendVideos;
import com.music.player.for_.tube.controller.GetTopVideos;
import com.music.player.for_.tube.controller.GetVideosDetailsByIDs;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.utils.Utils;
import com.music.player.for_.tube.view.activity.MainActivity;
import com.music.player.for_.tube.view.adapter.TopVideoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /** One process, one Firebase database: the key listeners of earlier tests' apps are dropped, this app's added again. */
    @Before
    public void freshDatabase() {
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
        // Called reflectively after the reset, so the listeners it registers attach to the fresh
        // database rather than to the cleared one.
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "loadTubeIds");
    }

    /** Top videos: the tab's rows, the last row's page request, pull-to-refresh, the add toggle and ads. */
    @Test
    public void topVideosTabShowsRowsPagesRefreshesAndTogglesThePlaylist() throws Exception {
        MainActivity activity = AppHost.launch();
        // Tab 2 holds the top videos. Its list shares the rv_genrevideos id with the explorer row
        // and the genre screen.
        View tab = AppHost.tab(activity, 2).getView();
        RecyclerView rows = tab.findViewById(R.id.rv_genrevideos);
        TopVideoAdapter adapter = (TopVideoAdapter) rows.getAdapter();
        // Waits for rows and for a hidden spinner, so the first page has fully landed before the
        // count is taken.
        loaded(rows, tab.findViewById(R.id.loading_progress_bar));
        int count = adapter.getItemCount();

        // Binding the last row asks for the next page; after the last page it adds nothing.
        PausedExecutorService background = new PausedExecutorService();
        // A paused executor queues AsyncTasks instead of running them, so the page request that
        // binding starts can be counted.
        ShadowPausedAsyncTask.overrideExecutor(background);
        try {
            row(rows, count - 1);
            // runAll returns how many tasks ran. Any number above zero proves that binding the
            // last row started a request.
            assertTrue(background.runAll() > 0);
        } finally {
            // Restores the default executor even if the assertion fails, so the later steps run
            // tasks normally.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        loaded(rows, tab.findViewById(R.id.loading_progress_bar));
        assertEquals(count, adapter.getItemCount());

        // Pull-to-refresh starts over and stops the spinner.
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipeRefreshLayout);
        // The listener is called directly, so the refreshing state a swipe gesture would set has
        // to be set by hand first.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The listener empties the list synchronously, before any reload.
        assertEquals(0, adapter.getItemCount());
        // The wait ends when the reload turns the spinner off. The count must then equal the first
        // load's.
        AppHost.waitFor("refresh", () -> !swipe.isRefreshing());
        assertEquals(count, adapter.getItemCount());

        // A tap on add (this tab, then the explorer's row) puts the video in the current playlist, which the
        // playlists tab shows; a second tap takes it out.
        for (RecyclerView list : new RecyclerView[]{rows, AppHost.topRow(activity)}) {
            // row scrolls the position into view first, because only a bound holder has a
            // clickable add button.
            row(list, 0).findViewById(R.id.add_button).performClick();
            // The playlists tab reads the shared current playlist, so a tap in either list shows
            // there. The first top video is "Summer Lights".
            assertEquals(Collections.singletonList("Summer Lights"), titles(activity));
            assertEquals(R.drawable.ic_check_black_24dp, icon(row(list, 0)));
            // A second tap on the same row undoes the first and restores the add icon, which
            // leaves the playlist empty for the next list in the loop.
            row(list, 0).findViewById(R.id.add_button).performClick();
            assertEquals(Collections.emptyList(), titles(activity));
            assertEquals(R.drawable.ic_add_black_24dp, icon(row(list, 0)));
        }

        // No ad loaded, no ad row; a loaded ad sits after the tenth video.
        adapter.setNativeAds(Collections.<NativeAd>emptyList());
        assertEquals(count, adapter.getItemCount());
        // An anonymous NativeAd is enough, since only the presence of one loaded ad matters here.
        adapter.setNativeAds(Collections.<NativeAd>singletonList(new NativeAd() { }));
        assertEquals(count + 1, adapter.getItemCount());
        // Position 10 is the ad, so its view type differs while 9 and 11 are both videos. For
        // example, 12 videos give 13 items.
        assertTrue(adapter.getItemViewType(10) != adapter.getItemViewType(9) && adapter.getItemViewType(11) == adapter.getItemViewType(9));
    }

    /** Region: the country ip-api reports is the one stored setting, and the next screen's top requests send it. */
    @Test
    public void regionFromIpApiIsStoredAndSentByTheTopVideos() throws Exception {
        // Launches and waits until ip-api has answered with IN, which is then stored for later
        // launches.
        inRegion();
        // A second launch in the same test reads the stored region, so its requests carry IN from
        // the start.
        MainActivity again = AppHost.launch();
        View tab = AppHost.tab(again, 2).getView();
        RecyclerView rows = tab.findViewById(R.id.rv_genrevideos);
        loaded(rows, tab.findViewById(R.id.loading_progress_bar));
        // IN's chart in English: 12 videos, the fourth "Moonlight Sonata" (US: 22, the fourth "Thunder Road Anthem").
        assertEquals("Moonlight Sonata", AppHost.text(row(rows, 3), R.id.title_text_view).toString());
        assertEquals(12, rows.getAdapter().getItemCount());
        // The explorer row comes from the same regional chart as the top tab, so it also holds 12.
        assertEquals(12, AppHost.topRow(again).getAdapter().getItemCount());
    }

    /** Genres: a grid cell opens its topic's videos of the region on the back stack; refresh; add toggles; Back. */
    @Test
    public void genreCellOpensItsVideosTogglesRefreshesAndBackReturns() throws Exception {
        MainActivity activity = inRegion();
        RecyclerView grid = AppHost.tab(activity, 0).getView().findViewById(R.id.recycler_view);
        // The grid has 14 genres. The loop checks only the attached cells, in order, against
        // Utils.getGenersList.
        assertEquals(14, grid.getAdapter().getItemCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(Utils.getGenersList(activity).get(i).name, AppHost.text(grid.getChildAt(i), R.id.txt_genre).toString());
        }
        // Cell 1 is the genre whose IN videos are asserted below.
        grid.getChildAt(1).findViewById(R.id.layout_genre).performClick();
        // The fragment transaction is posted, so the looper must run before findFragmentByTag can
        // see it.
        shadowOf(Looper.getMainLooper()).idle();
        View genre = activity.getSupportFragmentManager().findFragmentByTag("GenreFragment").getView();
        // One back-stack entry means the genre screen was added on top, and onBackPressed later
        // pops it.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        RecyclerView rows = genre.findViewById(R.id.rv_genrevideos);
        loaded(rows, genre.findViewById(R.id.loading_progress_bar));
        // Rock in IN: only "Highway Ghosts" (US has 4).
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Highway Ghosts", AppHost.text(rows.getChildAt(0), R.id.title_text_view).toString());

        // Pull-to-refresh starts over and stops the spinner.
        SwipeRefreshLayout swipe = genre.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        AppHost.waitFor("refresh", () -> !swipe.isRefreshing());
        // The refresh fetches the same single video again rather than appending a duplicate.
        assertEquals(1, rows.getAdapter().getItemCount());

        // Add toggles the row's icon and the playlist: in, out, in again.
        for (int tap = 1; tap <= 3; tap++) {
            row(rows, 0).findViewById(R.id.add_button).performClick();
            // tap % 2 gives 1, 0, 1 for taps one to three, so odd taps add the video and even taps
            // remove it.
            assertEquals(tap % 2, TubeApplication.getPlaylistTracksDataProvider().getCount());
            assertEquals(tap % 2 == 1 ? R.drawable.ic_check_black_24dp : R.drawable.ic_add_black_24dp, icon(row(rows, 0)));
        }

        // Popping the back stack removes the genre fragment. The video added on the third tap
        // stays in the playlist.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GenreFragment"));
        assertEquals(Collections.singletonList("Highway Ghosts"), titles(activity));
    }

    /** A turned screen keeps the retained genre screen, whose list holds no destroyed activity. */
    @Test
    public void turnedGenreScreenHoldsNoDestroyedActivity() throws Exception {
        AppHost.server();
        // Built through a controller rather than AppHost.launch, so that the same controller can
        // recreate the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        RecyclerView grid = AppHost.tab(first, 0).getView().findViewById(R.id.recycler_view);
        grid.getChildAt(1).findViewById(R.id.layout_genre).performClick();
        // recreate destroys the activity and builds a new one, as a rotation does. The genre
        // fragment is expected to survive it under its tag.
        controller.recreate();
        RecyclerView rows = controller.get().getSupportFragmentManager().findFragmentByTag("GenreFragment").getView()
                .findViewById(R.id.rv_genrevideos);
        // The adapter's private context field must no longer point at the first, destroyed
        // activity.
        assertNotSame(first, ReflectionHelpers.getField(rows.getAdapter(), "context"));
    }

    /** Language filter: a video is left out only when it declares a language (audio first) other than the device's. */
    @Test
    public void languageFilterLeavesOutOnlyAnotherDeclaredLanguage() {
        // Every case below assumes the default locale's language is English. Under another locale
        // the expectations would differ.
        assertEquals("en", java.util.Locale.getDefault().getLanguage());
        assertFalse(video(null, null).filterVideoByLanguage());
        assertFalse(video("en", null).filterVideoByLanguage());
        // en-GB audio counts as the device's en, so the French default language does not lead to
        // exclusion.
        assertFalse(video("en-GB", "fr").filterVideoByLanguage());
        assertTrue(video("hi", null).filterVideoByLanguage());
        assertTrue(video(null, "fr").filterVideoByLanguage());
        // Korean audio excludes the video even though its default language is English, because
        // audio is checked first.
        assertTrue(video("ko", "en").filterVideoByLanguage());
    }

    /** Rows show ISO 8601 durations as h:mm:ss or m:ss and grouped view counts. */
    @Test
    public void rowsShowIsoDurationsAndGroupedViews() {
        List<String> shown = new ArrayList<>();
        for (String iso : new String[]{"PT1H2M3S", "PT45S", "PT4M", "P1DT1S"}) {
            YouTubeVideo v = new YouTubeVideo();
            v.setDuration(iso);
            shown.add(v.getDuration());
        }
        // P1DT1S shows as 24:00:01, so days fold into hours. Minutes and seconds are two digits
        // under a larger unit, while a leading hour or minute is not padded.
        assertEquals(Arrays.asList("1:02:03", "0:45", "4:00", "24:00:01"), shown);
        YouTubeVideo v = new YouTubeVideo();
        v.setViewsCount("1234567");
        // Digits are grouped in threes with commas, and " views" is appended.
        assertEquals("1,234,567 views", v.getViewsCount());
    }

    /** API keys: Firebase "youtube" children come before the bundled keys; a rejected key is reported and replaced. */
    @Test
    public void firebaseKeysArePreferredAndARejectedKeyIsReportedAndReplaced() throws Exception {
        MainActivity activity = inRegion();
        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child("youtube");
        PausedExecutorService background = new PausedExecutorService();
        try {
            node.child("k1").setValue("rejected-key");
            // Checked at once, so the listener must have taken the new child before setValue
            // returned.
            assertEquals("rejected-key", Global.getYoutubeAPIKey());
            // The genre request starts with the rejected key; a good one arrives (added, then changed) before it runs.
            ShadowPausedAsyncTask.overrideExecutor(background);
            RecyclerView grid = AppHost.tab(activity, 0).getView().findViewById(R.id.recycler_view);
            grid.getChildAt(1).findViewById(R.id.layout_genre).performClick();
            // Idling lets the genre screen start its request, which the paused executor holds
            // while it still carries the rejected key.
            shadowOf(Looper.getMainLooper()).idle();
            // Added as old-key first, so that its index in the pool can be found before the value
            // is changed.
            node.child("k2").setValue("old-key");
            int at = TubeApplication.getYoutubeKeys().indexOf("old-key");
            // A changed child replaces the entry at the same index rather than appending, as the
            // next assertion checks.
            node.child("k2").setValue(Global.KEYS[0]);
            assertEquals(Global.KEYS[0], TubeApplication.getYoutubeKeys().get(at));
            // Only now does the held genre request run. The rejected key fails, and a retry with
            // the bundled key gets the rows.
            background.runAll();
            RecyclerView rows = activity.getSupportFragmentManager().findFragmentByTag("GenreFragment").getView()
                    .findViewById(R.id.rv_genrevideos);
            AppHost.waitFor("rows", () -> rows.getChildCount() > 0);
            assertEquals("Highway Ghosts", AppHost.text(rows.getChildAt(0), R.id.title_text_view).toString());
            boolean reported = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
                // |= keeps any earlier match. The event must name k1, the child that held the
                // rejected key.
                reported |= item.msg.startsWith("invalid_youtube_key") && item.msg.contains("key_id=k1");
            }
            assertTrue(reported);
            node.child("k1").removeValue();
            // Removing the child also drops its key from the pool.
            assertFalse(TubeApplication.getYoutubeKeys().contains("rejected-key"));
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
            // The cleanup repeats the removals, so a failed assertion does not leave keys behind
            // for later tests.
            node.child("k1").removeValue();
            node.child("k2").removeValue();
        }
    }

    /** Every key rejected (quota used up): each request gives up after its retries instead of recursing without end. */
    @Test
    public void requestsEndWhenEveryKeyIsRejected() throws Exception {
        // Only the server is needed. The request classes are driven directly, without any
        // activity.
        AppHost.server();
        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child("youtube");
        node.child("k1").setValue("rejected-key");
        try {
            GetTopVideos top = new GetTopVideos();
            top.init();
            // The top and details requests show that they gave up by returning an empty list.
            assertTrue(top.getNextVideos().isEmpty());
            GetVideosDetailsByIDs details = new GetVideosDetailsByIDs();
            details.init("7Tvo_hBKqFY");
            assertTrue(details.getNextVideos().isEmpty());
            GetRecommendVideos related = new GetRecommendVideos();
            related.init();
            related.setRecommendVideoId("7Tvo_hBKqFY");
            // The related and genre requests show that they gave up by returning null, so callers
            // must handle both forms.
            assertNull(related.getNextVideos());
            GetGenreVideos genre = new GetGenreVideos();
            genre.initWithGenre(Utils.getGenersList(RuntimeEnvironment.getApplication()).get(1).topic);
            assertNull(genre.getNextVideos());
        } finally {
            node.child("k1").removeValue();
        }
    }

    private static MainActivity inRegion() throws Exception {
        MainActivity activity = AppHost.launch();
        // The region is set asynchronously after launch, so it is polled. The launch alone does
        // not guarantee IN.
        AppHost.waitFor("ip-api region", () -> "IN".equals(Utils.getRegionCode()));
        return activity;
    }

    private static YouTubeVideo video(String audioLanguage, String language) {
        // Fully qualified to keep the API client's Video and VideoSnippet model apart from the
        // app's own classes.
        com.google.api.services.youtube.model.Video v = new com.google.api.services.youtube.model.Video();
        v.setSnippet(new com.google.api.services.youtube.model.VideoSnippet().setDefaultAudioLanguage(audioLanguage)
                .setDefaultLanguage(language));
        return new YouTubeVideo(v);
    }

    private static void loaded(final RecyclerView rows, final View spinner) throws Exception {
        // Requires both attached rows and a GONE spinner, so a load that is only partly done does
        // not pass.
        AppHost.waitFor("rows", () -> rows.getChildCount() > 0 && spinner.getVisibility() == View.GONE);
    }

    private static View row(RecyclerView rows, int position) {
        // Scrolling and then idling binds the holder. findViewHolderForAdapterPosition returns
        // null for an unbound position, and itemView would then throw.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row) {
        // Reads the resource id the add icon's drawable was created from, to compare it with
        // ic_check or ic_add.
        return shadowOf(((ImageView) row.findViewById(R.id.add_drawable)).getDrawable()).getCreatedFromResId();
    }

    /** The titles the playlists tab shows. */
    private static List<String> titles(MainActivity activity) {
        // Idles first, so playlist changes reach the playlists tab's list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = AppHost.tab(activity, 1).getView().findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // Only attached rows are read, which covers the short playlists in these tests.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(AppHost.text(list.getChildAt(i), R.id.title_text_view).toString());
        }
        return titles;
    }
}
