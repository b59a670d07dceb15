/*
 * Drives the search screen end to end in Robolectric. Each test launches MainActivity through
 * AppHost, expands the toolbar search with openSearch, types with type() and submits through the
 * SearchView. Suggest requests run on HttpUtil's AsyncHttpClient pool and searches run as
 * AsyncTasks on the serial executor, so settleSuggestions and whileSearchesWait fix their order
 * before anything is asserted. waitForResults then walks every row of the result grid, scrolling
 * so that later pages load, and compares the titles with the expected list. Reflection reaches
 * private fields, the HTTP client and the page request, that the app exposes in no other way.
 */
package com.music.player.for_.tube;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.YouTube;
import com.loopj.android.http.AsyncHttpClient;
import com.music.mp3player.R;
import com.music.player.for_.tube.controller.GetGenreVideos;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.utils.HttpUtil;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.utils.StringUtil;
import com.music.player.for_.tube.view.activity.MainActivity;
import com.music.player.for_.tube.view.adapter.SearchVideoAdapter;
import com.music.player.for_.tube.view.adapter.SuggestionAdapter;
import com.music.player.for_.tube.view.fragments.GenreFragment;
import com.music.player.for_.tube.view.fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Expected both as the suggestion texts for "light" and, in the same order, as the result
     * titles after submitting it.
     */
    private static final List<String> LIGHT = Arrays.asList("Summer Lights", "Moonlight Sonata", "Starlight Remix");
    /**
     * Five titles for "neon" fetched at 2 per page, so waitForResults only passes if paging keeps
     * loading until the last page.
     */
    private static final List<String> NEON = Arrays.asList("Summer Lights", "Electric Dreams", "Midnight Drive",
            "Starlight Remix", "Neon Heartbeat (Live)");

    /** Typing "light" shows the stand-in's suggestions, submitting it lists the catalogue's matches. */
    @Test
    public void typingSuggestsAndSubmittingListsTheMatches() throws Exception {
        MainActivity activity = AppHost.launch();
        RecyclerView grid = openSearch(activity);
        // Suggestions are settled first, so their reply is handled before the search below starts.
        type(activity, "light", LIGHT);

        // Passing true submits the query; the progress bar must already be visible before the
        // search task has run.
        activity.searchView.setQuery("light", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_progress_bar).getVisibility());
        waitForResults(activity, LIGHT);
        // Position 1 is "Moonlight Sonata" in LIGHT; its channel, duration and view count check
        // how a result row shows them.
        View moonlight = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Midnight Lounge", AppHost.text(moonlight, R.id.channel_text_view).toString());
        assertEquals("15:05", AppHost.text(moonlight, R.id.video_duration_text_view).toString());
        assertEquals("17,450,321 views", AppHost.text(moonlight, R.id.views_text_view).toString());
        // Only the entry pushed by openSearch is on the back stack, so submitting must not push
        // another one.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The suggest reply parsed to plain texts (escaped non-ASCII decoded, quotes and empty entries dropped); a tap submits. */
    @Test
    public void suggestRepliesGivePlainTextsAndATapSearches() throws Exception {
        // The leading blank and every \r\n are removed, but the space inside "a b" stays.
        assertEquals("[\"a\",[\"a b\"]]", StringUtil.escapeString(" [\"a\",\r\n[\"a b\"]]\r\n"));
        // Surrounding quotes are removed and the entry that is empty once unquoted is dropped; the
        // unquoted "c" passes through unchanged.
        assertEquals(Arrays.asList("a b", "c"), StringUtil.removeQuoteString(
                new ArrayList<>(Arrays.asList("\"a b\"", "\"\"", "c"))));

        final MainActivity activity = AppHost.launch();
        final RecyclerView grid = openSearch(activity);
        // Cyrillic input checks that non-ASCII suggestions arrive as plain text.
        type(activity, "Ода", Arrays.asList("Ода к радости"));
        // A query with no matches must leave the list empty rather than keep the previous
        // suggestions.
        type(activity, "zzqx", new ArrayList<String>());
        type(activity, "light", LIGHT);
        // searchCount is static and shared across tests, so the check compares against its value
        // now, not against zero.
        int searches = SearchFragment.searchCount;
        whileSearchesWait(new Callable<Void>() {
            @Override
            public Void call() {
                // Child 1 is "Moonlight Sonata"; tapping a suggestion puts its text in the query
                // and submits it.
                grid.getChildAt(1).performClick();
                return null;
            }
        });
        waitForResults(activity, Arrays.asList("Moonlight Sonata"));
        assertEquals("Moonlight Sonata", activity.searchView.getQuery().toString());
        assertEquals(searches + 1, SearchFragment.searchCount);
    }

    /**
     * Under 3 characters nothing starts; a new query cancels the pending one (suggest replies meanwhile are
     * ignored) and its rows replace the old; binding the last row loads the next page until the pages end
     * (page size cut to 2: the catalogue cannot fill the app's 45).
     */
    @Test
    public void shortQueriesStartNothingAndANewQueryPagesInItsOwnRows() throws Exception {
        final MainActivity activity = AppHost.launch();
        final RecyclerView grid = openSearch(activity);
        // Two letters still get suggestions; only submitting needs 3 characters.
        type(activity, "ne", Arrays.asList("Neon Heartbeat (Live)", "Clair de Lune", "Late Night Saxophone"));
        int searches = SearchFragment.searchCount;
        activity.searchView.setQuery("ne", true);
        // Submitting "ne" must not count a search, must keep the suggestion list and must leave
        // the progress bar hidden.
        assertEquals(searches, SearchFragment.searchCount);
        assertTrue(grid.getAdapter() instanceof SuggestionAdapter);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progress_bar).getVisibility());

        activity.searchView.setQuery("light", true);
        whileSearchesWait(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Submitted while the "light" search is pending or running; only NEON titles may
                // appear afterwards, so none of its rows may survive.
                activity.searchView.setQuery("neon", true);
                // Takes the private getSearchVideos object of the current adapter and cuts its
                // videosList request to 2 results per page while the latch still holds the search
                // tasks.
                Object pager = field(grid.getAdapter(), SearchVideoAdapter.class, "getSearchVideos");
                ((YouTube.Search.List) field(pager, GetGenreVideos.class, "videosList")).setMaxResults(2L);
                return null;
            }
        });
        // Five titles at 2 per page need three page loads, each started by binding the last row.
        waitForResults(activity, NEON);
    }

    /** A row's add button toggles it in the current playlist with its icon; its thumbnail plays it and records it. */
    @Test
    public void resultRowTogglesInThePlaylistAndPlays() throws Exception {
        MainActivity activity = AppHost.launch();
        final RecyclerView grid = openSearch(activity);
        type(activity, "light", LIGHT);
        activity.searchView.setQuery("light", true);
        waitForResults(activity, LIGHT);

        // The first click adds row 0 (check icon) and the second removes it (add icon), so the
        // loop checks both states in turn.
        for (final int icon : new int[]{R.drawable.ic_check_black_24dp, R.drawable.ic_add_black_24dp}) {
            grid.getChildAt(0).findViewById(R.id.add_button).performClick();
            // The icon changes asynchronously, so this polls until the drawable was built from the
            // expected resource.
            AppHost.waitFor("icon", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ImageView drawable = grid.getChildAt(0).findViewById(R.id.add_drawable);
                    return shadowOf(drawable.getDrawable()).getCreatedFromResId() == icon;
                }
            });
            // The stored current playlist must follow the icon: "Summer Lights" (row 0) after
            // adding, empty after removing.
            List<PlayListVideo> tracks = PlayListVideo.getYoutubeVideos(SettingsManager.getPlaylistID());
            assertEquals(icon == R.drawable.ic_add_black_24dp ? "[]" : "[Summer Lights]", titles(tracks));
        }

        // The player service is created before the tap and destroyed in finally even when an
        // assertion fails.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        try {
            grid.getChildAt(1).findViewById(R.id.thumbnail_image_view).performClick();
            // One tap both sets the player's current video and puts it first in the recent list.
            assertEquals("Moonlight Sonata", TubeApplication.getYoutubePlayer().getCurrentVideo().getTitle());
            assertEquals("Moonlight Sonata", TubeApplication.getRecentDataProvider().getItem(0).getTitle());
        } finally {
            service.destroy();
        }
    }

    /** Collapsing search or Back returns to the tab (or genre) that was showing; the toolbar gets that tab's items. */
    @Test
    public void collapseAndBackReturnToWhatWasShowing() throws Exception {
        final MainActivity activity = AppHost.launch();
        // The wait after collapsing expects tab 2's toolbar: search visible and add-playlist
        // hidden.
        tab(activity, 2);
        openSearch(activity);
        // Collapsing must pop the search entry (back stack 0) and leave the pager on tab 2.
        menu(activity).findItem(R.id.menu_search).collapseActionView();
        AppHost.waitFor("toolbar items of tab 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menu(activity).findItem(R.id.menu_search).isVisible() && !menu(activity).findItem(R.id.menu_add_playlist).isVisible();
            }
        });
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        tab(activity, 0);
        RecyclerView genres = AppHost.tab(activity, 0).getView().findViewById(R.id.recycler_view);
        // Opens the first genre, so search is then opened on top of a GenreFragment.
        genres.getChildAt(0).findViewById(R.id.layout_genre).performClick();
        // idle runs the queued main-looper work, such as the fragment transaction, before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        openSearch(activity);
        // The first Back closes search and shows the genre again; the second Back leaves the genre
        // for tab 0.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GenreFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    private static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static void tab(MainActivity activity, int position) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the toolbar's search item once shown: one SearchFragment, tagged and on the back stack; no suggest reply pending. */
    private static RecyclerView openSearch(final MainActivity activity) throws Exception {
        // Counted before opening, so the check below holds whether or not a genre entry is already
        // stacked.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        AppHost.waitFor("search item", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menu(activity).findItem(R.id.menu_search).isVisible();
            }
        });
        menu(activity).findItem(R.id.menu_search).expandActionView();
        // Expanding may send a suggest request; settling it keeps its reply from arriving in the
        // middle of the test.
        settleSuggestions();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SearchFragment") instanceof SearchFragment);
        assertEquals(entries + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
        return activity.findViewById(R.id.grid_view);
    }

    /** Types text and waits for the suggestion list to show exactly the expected texts. */
    private static void type(MainActivity activity, String text, final List<String> expected) throws Exception {
        // false only changes the text, which starts a suggest request without submitting.
        activity.searchView.setQuery(text, false);
        settleSuggestions();
        final RecyclerView grid = activity.findViewById(R.id.grid_view);
        try {
            AppHost.waitFor("suggestions", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return grid.getAdapter() instanceof SuggestionAdapter && shown(grid).equals(expected);
                }
            });
        } catch (AssertionError e) {
            // On timeout the lists are compared first, so the failure shows the expected and shown
            // texts; if they match after all, the timeout is rethrown.
            assertEquals(expected, shown(grid));
            throw e;
        }
    }

    /** Until HttpUtil's client has answered every suggest request and the main looper has handled the replies. */
    private static void settleSuggestions() throws Exception {
        // HttpUtil's client is a static field, hence the null target; a pool with no active thread
        // means every request has finished.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) field(null, HttpUtil.class, "client")).getThreadPool();
        AppHost.waitFor("suggest replies", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pool.getActiveCount() == 0;
            }
        });
        // Replies are posted to the main looper, and idle delivers them to the adapter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches run one at a time on AsyncTask's serial executor: searches started by input wait until the
     * suggest replies to that input are handled, so which comes first is fixed.
     */
    private static void whileSearchesWait(Callable<Void> input) throws Exception {
        // The runnable blocks the serial executor on this latch, so every AsyncTask queued behind
        // it waits until countDown.
        final CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        try {
            input.call();
            // Suggest replies are handled while the searches are still held, so they always come
            // first.
            settleSuggestions();
        } finally {
            // In finally, so a failing input never leaves the serial executor blocked for later
            // tests.
            hold.countDown();
        }
    }

    /** Waits for the search to end, then reads every row, scrolling (binding the last row: no further page). */
    private static void waitForResults(final MainActivity activity, List<String> titles) throws Exception {
        final RecyclerView grid = activity.findViewById(R.id.grid_view);
        List<String> rows = new ArrayList<>();
        // i == 0 makes the first pass run before the adapter has items, and the bound is reread on
        // each pass. For NEON the count is 2, binding row 1 loads page 2 and the count becomes 4,
        // and so on up to 5.
        for (int i = 0; i == 0 || i < grid.getAdapter().getItemCount(); i++) {
            final int position = i;
            grid.scrollToPosition(position);
            AppHost.waitFor("row " + i, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waiting for the bar to be gone means a page load started by binding this row
                    // has finished before the count is reread.
                    return grid.getAdapter() instanceof SearchVideoAdapter && grid.findViewHolderForAdapterPosition(position) != null
                            && activity.findViewById(R.id.loading_progress_bar).getVisibility() == View.GONE;
                }
            });
            rows.add(AppHost.text(grid.findViewHolderForAdapterPosition(i).itemView, R.id.title_text_view).toString());
        }
        assertEquals(titles, rows);
    }

    /** The suggestion texts or result titles the grid shows. */
    private static List<String> shown(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // Suggestion rows are bare TextViews; result rows hold a title_text_view.
            out.add(String.valueOf(row instanceof TextView ? ((TextView) row).getText() : AppHost.text(row, R.id.title_text_view)));
        }
        return out;
    }

    private static String titles(List<PlayListVideo> videos) {
        List<String> out = new ArrayList<>();
        for (PlayListVideo video : videos) {
            out.add(video.getTitle());
        }
        // List.toString gives "[Summer Lights]" for one track and "[]" for none.
        return out.toString();
    }

    private static Object field(Object target, Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on type itself, so type must be the
        // declaring class; target is null for a static field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
