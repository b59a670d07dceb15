/*
 * Robolectric tests of the secondary features. They cover the settings screen and how its boxes
 * steer recommendations and the player service. They also cover the drawer's mail, store,
 * more-apps, player-size and import entries, the rate dialog on the tenth launch, push
 * notifications, the circular seek bar screen, and reopening after an interstitial. Small helpers
 * wrap the shadows: click taps a view, idles the looper and returns the next started activity, and
 * network fakes the active connection. waitTicking advances the looper clock in 100 ms steps while
 * polling. Tests that reach the network call AppHost.server first.
 */
package com.music.player.for_.tube;

import android.app.*;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.*;
import android.net.*;
import android.os.*;
import android.preference.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.google.firebase.messaging.RemoteMessage;
import com.music.mp3player.R;
import com.music.player.for_.tube.controller.*;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.*;
import com.music.player.for_.tube.moreapps.activity.AppListActivity;
import com.music.player.for_.tube.player.*;
import com.music.player.for_.tube.utils.*;
import com.music.player.for_.tube.view.activity.*;
import com.music.player.for_.tube.view.fragments.FlyTubePreferenceFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    /**
     * Prefix of store links. The tests append a package name and compare the result with the
     * started intent's data.
     */
    private static final String STORE = "market://details?id=";

    @After
    public void clearAccount() {
        // Cleared after every test, so an account one test sets never reaches a later sign-in.
        System.clearProperty("signin.account");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ActivityManager manager() {
        return (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Returns null when the click started no activity, which the player-size test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitTicking(String what, Callable<Boolean> done) throws Exception {
        AppHost.waitFor(what, () -> {
            // Advancing the clock also runs delayed posts, which the plain idle inside waitFor
            // leaves pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.call();
        });
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void network(int type, boolean connected) {
        // Only the type and the connected state vary. The rest of the NetworkInfo stays fixed as
        // available.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Related to "City Rhymes": a music video and a non-music vlog. */
    private static String related() throws Exception {
        GetRecommendVideos recommend = new GetRecommendVideos();
        recommend.init();
        recommend.setRecommendVideoId("dJ8HyS5SUkC");
        List<YouTubeVideo> videos = recommend.getNextVideos();
        // A null reply becomes the empty string, so callers' contains checks still work.
        return videos == null ? "" : titles(videos);
    }

    private static String texts(ViewGroup rows, int id) {
        String out = "";
        // The null check lets a caller pass a list that is not showing yet. Each text ends in a
        // bar, for example "a|b|".
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) out += AppHost.text(rows.getChildAt(i), id) + "|";
        return out;
    }

    private static String titles(List<? extends YouTubeVideo> videos) {
        String out = "";
        for (YouTubeVideo video : videos) out += video.getTitle() + "|";
        return out;
    }

    @Test
    public void settingsScreenSavesChanges() throws Exception {
        // launch waits for the first screen. The drawer's settings entry must then start
        // PreferencesActivity.
        Intent intent = click(AppHost.launch(), R.id.txt_left_menu_setting);
        assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        idle();
        // The preferences screen uses framework fragments, so the plain fragment manager finds it
        // under android.R.id.content.
        FlyTubePreferenceFragment fragment = (FlyTubePreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        String[] keys = {"pref_search_music_only", "pref_auto_play", "pref_wifi_only"};
        for (int i = 0; i < keys.length; i++) {
            CheckBoxPreference box = (CheckBoxPreference) fragment.findPreference(keys[i]);
            // The first two boxes start checked and Wi-Fi only starts unchecked. Each click flips
            // one box, so afterwards only index 2 is checked.
            assertEquals(keys[i], i < 2, box.isChecked());
            list.performItemClick(list.getChildAt(i), i, i);
            assertEquals(keys[i], i == 2, box.isChecked());
        }
        // The flipped boxes are read back through SettingsManager, which shows the clicks were
        // stored.
        assertFalse(SettingsManager.isAutoPlay());
        assertTrue(SettingsManager.getWifiOnly());
        // With music only off, the related videos include the non-music vlog. The related list
        // also serves as the failure message.
        assertTrue(related(), related().contains("Studio Vlog: Making a Beat"));
    }

    /** Music only filters recommendations; the player obeys Wi-Fi only and auto play. */
    @Test
    public void settingsSteerRecommendationsAndPlayer() throws Exception {
        AppHost.server();
        // In a fresh test, the default music-only setting keeps the vlog out.
        assertFalse(related(), related().contains("Studio Vlog"));
        // The service is created with no start command. The test calls startVideo on it directly.
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create();
        PlayerService service = controller.get();
        VideoPlayer player = TubeApplication.getYoutubePlayer();
        PlayListVideo first = null;
        for (String id : new String[]{"7Tvo_hBKqFY", "Y_kv5ZJr3J1"}) {
            PlayListVideo video = new PlayListVideo();
            video.setId(id);
            video.setPlaylist_id(SettingsManager.getPlaylistID());
            TubeApplication.getPlaylistTracksDataProvider().addVideo(video);
            // Remembers the first added video, the one started below.
            first = first == null ? video : first;
        }
        SettingsManager.setWifiOnly(true);
        // Connected mobile data while Wi-Fi only is on must block playback.
        network(ConnectivityManager.TYPE_MOBILE, true);
        service.startVideo(first);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Wi-Fi only is on"));
        // The video is refused before anything reaches the player.
        assertNull(player.getCurrentVideo());

        network(ConnectivityManager.TYPE_WIFI, true);
        SettingsManager.setAutoPlay(false);
        service.startVideo(first);
        // Playback follows the looper clock, so waitTicking advances time until the video plays
        // and then ends.
        waitTicking("playing", () -> player.isPlaying());
        waitTicking("ended", () -> !player.isPlaying());
        // With auto play off, the finished video stays current and nothing moves on.
        assertSame(first, player.getCurrentVideo());
        SettingsManager.setAutoPlay(true);
        service.startVideo(first);
        // With auto play on, the end of the first video starts the playlist's second id.
        waitTicking("next", () -> "Y_kv5ZJr3J1".equals(player.getCurrentVideo().getId()));
        // Ends the service's lifecycle so it does not outlive the test.
        controller.destroy();
    }

    @Test
    public void drawerItemsOpenMailStoreAndMoreApps() throws Exception {
        MainActivity main = AppHost.launch();
        // The contact entry starts a chooser, and the wrapped mail intent sits in EXTRA_INTENT.
        Intent mail = click(main, R.id.txt_left_menu_contactus).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The scheme and the scheme-specific part together must give mailto: followed by the
        // contact address.
        assertEquals("mailto:" + main.getString(R.string.contact_us_email), mail.getScheme() + ":" + mail.getData().getSchemeSpecificPart());
        assertEquals(main.getString(R.string.reposrt), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Rate us opens the store page for this app's own package name.
        assertEquals(STORE + "com.music.mp3player", click(main, R.id.txt_left_menu_rateus).getDataString());
        assertEquals(AppListActivity.class.getName(), click(main, R.id.txt_left_menu_moreapps).getComponent().getClassName());
    }

    @Test
    public void playerSizeCancelKeepsAndOkRebuildsPopup() throws Exception {
        MainActivity main = AppHost.launch();
        // Size index 1 gives half the screen width, as the first assertion checks.
        SettingsManager.setPopupSize(1);
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class,
                new Intent(Global.ACTION.STARTFOREGROUND_ACTION)).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(main, PlayerService.class);
        // Makes the activity manager report PlayerService as running while the dialog is in use.
        shadowOf(manager()).setServices(Collections.singletonList(running));
        int screen = main.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen / 2, popupWidth());
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // The entry opens a dialog, not an activity, so no intent is started.
            assertNull(click(main, R.id.txt_left_menu_player_size));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListView items = dialog.getListView();
            // The current size, 1, is pre-checked.
            assertEquals(1, items.getCheckedItemPosition());
            assertEquals("4x Float Player", items.getItemAtPosition(3));
            // Index 3 is "4x Float Player". Picking it stores nothing until a button is pressed.
            items.performItemClick(items.getChildAt(3), 3, 3);
            dialog.getButton(button).performClick();
            idle();
            boolean ok = button == AlertDialog.BUTTON_POSITIVE;
            // Cancel keeps size 1 and a width of screen/2. OK stores 3 and rebuilds the popup at
            // full width, for example 480 pixels on a 480-wide screen instead of 240.
            assertEquals(ok ? 3 : 1, SettingsManager.getPopupSize());
            assertEquals(ok ? screen : screen / 2, popupWidth());
        }
        controller.destroy();
    }

    private static int popupWidth() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // The popup is the window view that contains popup_title, and its layout width is the
            // chosen size.
            if (view.findViewById(R.id.popup_title) != null) return view.getLayoutParams().width;
        }
        // -1 when no popup window is attached.
        return -1;
    }

    @Test
    public void moreAppsListsOtherAppsAndOpensTheirStorePages() throws Exception {
        AppHost.server();
        AppListActivity screen = Robolectric.buildActivity(AppListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listApp);
        // The rows are filled from a network reply, so the test polls until three apps appear.
        AppHost.waitFor("apps", () -> list.getChildCount() == 3);
        List<String> names = Arrays.asList(texts(list, R.id.txtTitle).split("\\|"));
        // containsAll is used rather than equals, because the order is shuffled.
        assertTrue(names.toString(), names.containsAll(List.of("Radio Wave FM", "Ringtone Cutter", "Lyrics Finder")));
        View row = list.getChildAt(names.indexOf("Ringtone Cutter"));
        assertEquals("Cut any song into a ringtone.", AppHost.text(row, R.id.txtDescription).toString());
        ImageView icon = row.findViewById(R.id.imgAppIcon);
        // The icon loads asynchronously, so the clock is advanced until a drawable is set.
        waitTicking("icon", () -> icon.getDrawable() != null);
        row.performClick();
        // Tapping the row opens the store page of that app's package name.
        assertEquals(STORE + "com.example.ringtonecutter", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** A refused request ends after one attempt, with the dialog closed, instead of being retried without end. */
    @Test
    public void moreAppsRefusedRequestIsNotRetried() throws Exception {
        AppHost.server();
        AtomicInteger requests = new AtomicInteger();
        // Listens on loopback at a free port and answers every path with 403.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        refusing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(403, 0);
            exchange.getResponseBody().write("Forbidden".getBytes());
            exchange.close();
        });
        refusing.start();
        // Saved so it can be restored. Pointing http.proxyPort at the refusing server sends the
        // app's request there.
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        try {
            Robolectric.buildActivity(AppListActivity.class).setup();
            // A log entry under this tag marks the end of the failed attempt.
            AppHost.waitFor("error", () -> !ShadowLog.getLogsForTag("Send TOP Volly Error").isEmpty());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Exactly one request reached the server, so there was no retry.
            assertEquals(1, requests.get());
        } finally {
            // Restored even when the test fails, so later tests use the earlier proxy port.
            System.setProperty("http.proxyPort", proxyPort);
            refusing.stop(0);
        }
    }

    /** Offline: a toast, no request; a reply loses this app in any case and comes shuffled. */
    @Test
    public void moreAppsOfflineAndReplyRules() {
        // Wi-Fi that is reported but not connected makes the app treat the device as offline.
        network(ConnectivityManager.TYPE_WIFI, false);
        AppListActivity screen = Robolectric.buildActivity(AppListActivity.class).setup().get();
        idle();
        assertEquals(screen.getString(R.string.connection), ShadowToast.getTextOfLatestToast());
        ListView list = screen.findViewById(R.id.listApp);
        assertNull(list.getAdapter());
        // No progress dialog was ever shown, so no request began.
        assertNull("no request, no progress", ShadowDialog.getLatestDialog());

        String body = "";
        for (String name : new String[]{"a", "b", "c", "COM.Music.Mp3Player", "d"}) {
            // Five apps, one of them this app's package in mixed case, joined into the
            // {Data:[...]} reply below.
            body += ",{id:1,app_name:'" + name + "',package_name:'" + name + "',icon_url:x,image_url:'',company_id:5,company_name:'',description:''}";
        }
        Set<String> orders = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            // Feeds the reply directly without the network, refilling the same screen twenty
            // times.
            screen.onTaskCompleted(0, "{Data:[" + body.substring(1) + "]}");
            String order = "";
            for (int j = 0; j < list.getAdapter().getCount(); j++) order += AppHost.text(list.getAdapter().getView(j, null, list), R.id.txtTitle);
            orders.add(order);
        }
        // More than one order among the 20 runs shows shuffling. Each order is four letters from a
        // to d, so the mixed-case copy of this package was dropped regardless of case.
        assertTrue(orders.toString(), orders.size() > 1 && orders.iterator().next().matches("[abcd]{4}"));
    }

    @Test
    public void tenthLaunchOpensRateDialog() throws Exception {
        AppHost.server();
        // Launches one to nine show no dialog.
        for (int i = 1; i < 10; i++) {
            start();
            assertNull("launch " + i, ShadowDialog.getLatestDialog());
        }
        MainActivity main = AppHost.launch();
        // The tenth launch shows the rate dialog.
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.tvRateUs).performClick();
        assertFalse(rate.isShowing());
        assertEquals(STORE + "com.music.mp3player", shadowOf(main).getNextStartedActivity().getDataString());
        // Tapping rate closes the dialog, opens the store page and stores that the user has
        // reviewed.
        assertTrue(SharedPrefranceUtils.getClickReview(main));
    }

    @Test
    public void rateDialogLaterClosesAndRatedStaysClosed() throws Exception {
        AppHost.server();
        // The count is set to 10 so that the very next launch shows the dialog.
        SharedPrefranceUtils.setDialogCount(app(), 10);
        MainActivity main = start();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.tvLater).performClick();
        assertFalse(rate.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // After Later the stored count reads 1, so the dialog waits for further launches.
        assertEquals(1, SharedPrefranceUtils.getDialogCount(main));
        SharedPrefranceUtils.setClickReview(main, true);
        SharedPrefranceUtils.setDialogCount(main, 10);
        start();
        // The same dialog object as before means that, with the review flag set, no new dialog
        // appeared even at a count of 10.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void importCreatesChosenPlaylist() throws Exception {
        // The account for the first sign-in. The second sign-in below switches to another one.
        System.setProperty("signin.account", "listener@example.com");
        MainActivity main = AppHost.launch();
        // Row 3 is "Road Trip, Vol. 1", and tapping it imports that playlist.
        signInAndList(main, "My Favourite Videos|My Liked Videos|My Uploads|Road Trip, Vol. 1|Chill Evening|").getChildAt(3).performClick();
        // The import ends with the playlist_imported toast.
        AppHost.waitFor("import", () -> main.getString(R.string.playlist_imported).equals(ShadowToast.getTextOfLatestToast()));
        Playlist imported = null;
        // Keeps the last playlist with that name, or null if none has it.
        for (Playlist playlist : Playlist.getPlaylists()) imported = playlist.name.equals("Road Trip, Vol. 1") ? playlist : imported;
        // Less "Ritmo Caliente", whose Spanish the device language leaves out.
        assertEquals("Thunder Road Anthem|Highway Ghosts|Dusty Boots|Summer Lights|Electric Dreams|Island Sunrise|",
                titles(PlayListVideo.getYoutubeVideos(imported.id)));
        // Another account: sign-in runs anew and the list shows only its playlists.
        System.setProperty("signin.account", "sam.rivera@example.com");
        signInAndList(main, "My Favourite Videos|My Liked Videos|My Uploads|Workout Mix|");
    }

    private static RecyclerView signInAndList(MainActivity main, String expected) throws Exception {
        main.findViewById(R.id.txt_left_menu_import).performClick();
        idle();
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        // Hands the sign-in intent back as its own result, as if the picker had returned OK.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, signIn);
        RecyclerView[] rows = new RecyclerView[1];
        AppHost.waitFor("playlists " + expected, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Null while no dialog is showing, so texts yields "" and the polling continues.
            rows[0] = dialog != null && dialog.isShowing() ? (RecyclerView) dialog.findViewById(R.id.rv_choose_playlist) : null;
            return texts(rows[0], R.id.txt_playlist_name).equals(expected);
        });
        return rows[0];
    }

    @Test
    public void pushMessagePostsNotification() {
        Bundle message = new Bundle();
        message.putString("gcm.notification.title", "New songs");
        message.putString("gcm.notification.body", "Fresh picks for you");
        // The title and body come from the message bundle's notification keys.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        // 2018 is the id the notification is looked up under.
        ShadowNotification notification = shadowOf(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2018));
        assertEquals("New songs", notification.getContentTitle());
        assertEquals("Fresh picks for you", notification.getContentText());
    }

    @Test
    public void seekBarScreenToastsDraggedValue() {
        ActivityController<CircularseekbarActivity> controller = Robolectric.buildActivity(CircularseekbarActivity.class,
                new Intent(app(), CircularseekbarActivity.class)).setup();
        CircularseekbarActivity screen = controller.get();
        idle();
        // On setup, the screen toasts its starting value of 0.
        assertEquals("value----0", ShadowToast.getTextOfLatestToast());
        View bar = screen.findViewById(R.id.circleSeekBar);
        // Right of the centre is a quarter turn.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), bar.getHeight() / 2f, 0));
        // OK toasts the value set by the touch, which is 25 here.
        click(screen, R.id.btn_ok);
        assertEquals("new25", ShadowToast.getTextOfLatestToast());
        // Leaving the screen ends its 9-second repost.
        controller.destroy();
        // handler and runnableCode are read straight from the activity, and no pending post may
        // remain after destroy.
        assertFalse(screen.handler.hasCallbacks(screen.runnableCode));
    }

    @Test
    public void interstitialInBackgroundReopensMain() {
        String name = app().getPackageName();
        // Foreground first, then cached. Only the cached state should lead to a reopen.
        for (int importance : new int[]{RunningAppProcessInfo.IMPORTANCE_FOREGROUND, RunningAppProcessInfo.IMPORTANCE_CACHED}) {
            RunningAppProcessInfo process = new RunningAppProcessInfo(name, 1, new String[]{name});
            process.importance = importance;
            shadowOf(manager()).setProcesses(Collections.singletonList(process));
            // Called statically, with no activity. The outcome depends only on the process
            // importance set above.
            MainActivity.displayInterstitial();
        }
        Intent reopen = shadowOf(app()).getNextStartedActivity();
        // Only one intent was started across both calls.
        assertNull("only from the background", shadowOf(app()).getNextStartedActivity());
        // The flags must be exactly NEW_TASK, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, reopen.getFlags());
        // targetActivity is set only for an activity-alias, so the intent names an alias whose
        // target is MainActivity.
        assertEquals(MainActivity.class.getName(), app().getPackageManager().resolveActivity(reopen, 0).activityInfo.targetActivity);
    }
}
