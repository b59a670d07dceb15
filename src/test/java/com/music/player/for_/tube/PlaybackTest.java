/*
 * Drives the player end to end under Robolectric. Each test queues videos in the current playlist
 * and lets the app start PlayerService. It then plays, taps popup and notification controls, turns
 * the screen off or opens links, and checks titles, recents, toasts and floating windows.
 * Android's own part of starting services and delivering intents is done by hand in serve,
 * deliver, screenOff and openLink, while step, playUntil and idle run main-looper work. Played
 * audio is counted into audioBytes and sampleRate by an AudioTrack listener. The service and
 * message fields hold the current test's service objects and are replaced by each serve or
 * screenOff call.
 */
package com.music.player.for_.tube;

import android.app.*;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.net.*;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.ImageView;

import com.music.mp3player.R;
import com.music.player.for_.tube.controller.GetVideosDetailsByIDs;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.player.*;
import com.music.player.for_.tube.utils.*;
import com.music.player.for_.tube.view.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Playback through the app's classes, against the stand-in's 2-second WAV streams. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * play passes these comma-joined ids to GetVideosDetailsByIDs.init, which yields one video per
     * listed id.
     */
    private static final String A = "7Tvo_hBKqFY", AB = A + ",dJ8HyS5SUkC"; // Summer Lights, City Rhymes
    /**
     * Worked out: 2 s × 11025 samples/s × 2 bytes = 44100 bytes, one whole track at this quality,
     * which playUntil waits for.
     */
    private static final int TRACK = 44100; // medium quality: 2 s of 16-bit mono at 11025 Hz
    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerService service;
    private ServiceController<PopupService> message;
    /**
     * Written by the AudioTrack listener and polled by the test thread; volatile so writes made on
     * the thread feeding the track are seen there.
     */
    private volatile int audioBytes, sampleRate;

    @Before
    public void setUp() {
        AppHost.server();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on Android
        // Sums every buffer written to any AudioTrack, so audioBytes counts all tracks played in a
        // test, not only the current one; sampleRate keeps the last buffer's rate.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            audioBytes += data.length;
            sampleRate = format.getSampleRate();
        });
    }

    @After
    public void tearDown() {
        // A service left running is destroyed so it cannot keep playing into the next test; the
        // two statics go back to the defaults that the quality and screen-off tests change.
        if (PlayerService.getPlayerService() != null) PlayerService.getPlayerService().onDestroy();
        Global.playbackQuality = 1;
        Utils.wasScreenOn = true;
    }

    /** Play: a tap starts and binds PlayerService; the stream plays to its end; Recent highlights it. */
    @Test
    public void tapPlaysVideoToItsEnd() throws Exception {
        MainActivity activity = AppHost.launch();
        // The tap goes through the app's own click handling, which requests the service start that
        // serve then completes.
        AppHost.topRow(activity).getChildAt(0).findViewById(R.id.thumbnail_image_view).performClick();
        assertSame(serve(), TubeApplication.getPlayerService());
        assertEquals("Summer Lights", title());
        // One full track, 44100 bytes, and a stopped player.
        playUntil(TRACK);
        assertEquals(11025, sampleRate); // playbackQuality 1: the second stream listed
        // Page 3 of the main pager is the Recent tab; the played video is its only row and is
        // marked with the primary color.
        RecyclerView recent = page(activity.findViewById(R.id.pager), 3);
        AppHost.waitFor("recent", () -> recent.getChildCount() == 1);
        assertEquals(app.getColor(R.color.colorPrimary), ((ColorDrawable) recent.getChildAt(0).getBackground()).getColor());
    }

    /** Popup: title, play/pause, queue (reopens RecommendActivity), size 3, a turned screen, close. */
    @Test
    public void popupControlsThePlayer() throws Exception {
        play(A);
        assertEquals("Summer Lights", AppHost.text(window(R.id.popup_title), R.id.popup_title).toString());
        // The pause click only means something once playback has begun, so main tasks run until
        // the player reports playing.
        step(this::playing);
        click(R.id.popup_play_pause);
        assertFalse(playing());
        click(R.id.popup_play_pause);
        assertTrue(playing());
        // The queue button starts an activity; its intent resolves to an alias whose
        // targetActivity is RecommendActivity.
        click(R.id.popup_queue);
        idle();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), app.getPackageManager().resolveActivity(reopen, 0).activityInfo.targetActivity);
        // Size 3 is the largest, so the popup takes the whole screen width.
        SettingsManager.setPopupSize(3);
        PlayerService.setupPopupWindow();
        assertEquals(ViewUtils.getScreenWidth(app), params(R.id.popup_title).width); // sizes 0 to 3: a quarter to all
        // Landscape at xhdpi changes width and density; after the popup and close area are
        // recomputed, the popup must still fill the new width.
        RuntimeEnvironment.setQualifiers("+land-xhdpi");
        PlayerService.resetOrientation();
        PlayerService.updateCloseWindow();
        assertEquals(ViewUtils.getScreenWidth(app), params(R.id.popup_title).width);
        // At xhdpi the density is 2, so 24dp becomes 48 px.
        assertEquals(48, params(0).y); // the close area, 24dp above the bottom
        click(R.id.popup_close);
        // Closing makes the service stop itself and removes the popup window.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(window(R.id.popup_title));
    }

    /** Notification: next, previous, play/pause; stop ends service and popup. */
    @Test
    public void notificationActionsDriveThePlayer() throws Exception {
        play(AB);
        // The service runs in the foreground under the app's fixed notification id.
        assertEquals(Global.NOTIFICATION_ID.FOREGROUND_SERVICE, shadowOf(service).getLastForegroundNotificationId());
        // Action indices as used here: 0 previous, 1 play/pause, 2 next.
        tapAction(2);
        assertEquals("City Rhymes", notification().extras.getString(Notification.EXTRA_TITLE));
        tapAction(0);
        assertEquals("Summer Lights", title());
        step(this::playing);
        tapAction(1);
        assertFalse(playing());
        // After a pause the middle action is rebuilt with the title Play.
        assertEquals("Play", notification().actions[1].title.toString());
        // startId 3 follows the 1 used by serve and the 2 used by deliver.
        service.onStartCommand(new Intent(app, PlayerService.class).setAction(Global.ACTION.STOPFOREGROUND_ACTION), 0, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(window(R.id.popup_title));
    }

    /** Next track: the queue's next plays and is recorded; then playback stops. */
    @Test
    public void endedTrackPlaysNextOfQueue() throws Exception {
        play(AB);
        // Two full tracks: 2 × 44100 = 88200 bytes, since the listener counts across both.
        playUntil(2 * TRACK);
        assertEquals("City Rhymes", title());
        assertEquals("City Rhymes", recent());
    }

    /** Quality past the list: lowest; auto play off; no stream; Wi-Fi only without Wi-Fi. */
    @Test
    public void streamAndNextTrackRules() throws Exception {
        SettingsManager.setAutoPlay(false);
        // 7 lies past the offered streams, so the lowest is used: 2 s × 8000 Hz × 2 bytes = 32000
        // bytes at an 8000 Hz rate.
        Global.playbackQuality = 7;
        List<YouTubeVideo> v = play(AB + ",4uoRgnatmUd"); // the third is not offered in IN
        playUntil(32000);
        assertEquals(8000, sampleRate);
        // With auto play off, the finished track stays current instead of advancing.
        assertEquals("Summer Lights", title());
        service.startVideo(v.get(2));
        // This notice is waited for, while the Wi-Fi notice below is read right after the call.
        AppHost.waitFor("notice", () -> "Unable to play this video".equals(ShadowToast.getTextOfLatestToast()));
        SettingsManager.setWifiOnly(true);
        service.startVideo(v.get(1));
        assertEquals("Wi-Fi only is on: connect to Wi-Fi to play videos", ShadowToast.getTextOfLatestToast());
        assertEquals("Thunder Road Anthem", title());
    }

    /** Screen off: pause, a message; Back closes it, playback resumes; MainActivity closes on resume. */
    @Test
    public void screenOffPausesUntilMessageClosed() throws Exception {
        // MainActivity is created first so the test can later check that it closes on resume after
        // the screen-off pause.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        play(A);
        assertTrue(screenOff());
        // Back on the message window closes it just as OK would.
        window(R.id.btn_ok).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        closeMessage();
        assertTrue(playing());
        // The pause and resume after the message closed make MainActivity finish.
        main.pause().resume();
        assertTrue(main.get().isFinishing());
    }

    /** OK resumes too; "don't show again" is remembered. */
    @Test
    public void screenOffMessageOkAndDontShowAgain() throws Exception {
        YouTubeVideo video = play(A).get(0);
        assertTrue(screenOff());
        // Checking the box before OK stores the choice, so the next screen-off shows no message.
        click(R.id.chk_lockscreen);
        click(R.id.btn_ok);
        closeMessage();
        assertTrue(playing());
        // Restarting the video gives screenOff a freshly playing track to pause.
        service.startVideo(video);
        assertFalse(screenOff());
    }

    /** Queue row plays; related videos; the header makes them the queue, page 0. */
    @Test
    public void queueAndRecommendationPages() throws Exception {
        SettingsManager.setAutoPlay(false); // Summer Lights stays current
        play(AB);
        ViewPager pager = recommendPager();
        // Page 0 lists the queue and page 1 the recommendations of one RecommendActivity.
        RecyclerView rows = page(pager, 0), recommended = page(pager, 1);
        AppHost.waitFor("queue", () -> rows.getChildCount() == 2);
        // Tapping the second queue row plays it and records it in Recent.
        rows.getChildAt(1).findViewById(R.id.container).performClick();
        assertEquals("City Rhymes", title());
        assertEquals("City Rhymes", recent());
        pager.setCurrentItem(1);
        AppHost.waitFor("related", () -> recommended.getChildCount() > 1);
        String related = "[Electric Dreams, Velvet Voice, Neon Heartbeat (Live)]"; // Summer Lights' topic, device language
        // Child 0 of the recommendations is a header, so titles are read from child 1; the
        // adapter's 4 items are that header and 3 videos.
        assertEquals(related, shown(recommended, 1));
        assertEquals(4, recommended.getAdapter().getItemCount());
        // Tapping the header replaces the queue with the three related videos and switches back to
        // page 0.
        recommended.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        AppHost.waitFor("replaced", () -> rows.getChildCount() == 3);
        assertEquals(related, shown(rows, 0));
    }

    /** Queue: remove, drag. Recommendations: no video, then shown on resume; add/remove. */
    @Test
    public void queueAndRecommendationRules() throws Exception {
        // Opened before anything plays, this activity shows the No video notice; it is kept to
        // show that it loads recommendations on a later resume.
        ActivityController<RecommendActivity> opened = Robolectric.buildActivity(RecommendActivity.class).setup();
        assertEquals("No video", ShadowToast.getTextOfLatestToast());
        SettingsManager.setAutoPlay(false);
        play(AB + ",Y_kv5ZJr3J1");
        // Pausing and resuming the early activity loads the related list: a header and three rows,
        // 4 children.
        RecyclerView early = page(opened.pause().resume().get().findViewById(R.id.recommend_pager), 1);
        AppHost.waitFor("related on resume", () -> early.getChildCount() == 4);
        ViewPager pager = recommendPager();
        RecyclerView rows = page(pager, 0), recommended = page(pager, 1);
        AppHost.waitFor("queue", () -> rows.getChildCount() == 3);
        // Removing the middle of three queue rows leaves two.
        rows.getChildAt(1).findViewById(R.id.remove_button).performClick();
        AppHost.waitFor("removed", () -> rows.getChildCount() == 2);
        // The first row is dropped 10 px below the bottom of the second, so the two swap.
        drag(rows, rows.getChildAt(0).findViewById(R.id.drag_handle), rows.getChildAt(1).getBottom() + 10);
        assertEquals("[Electric Dreams, Summer Lights]", storedQueue());
        AppHost.waitFor("related", () -> recommended.getChildCount() == 4);
        // Child 2 is Velvet Voice, the second video after the header; its add button toggles,
        // first appending it to the stored queue, then removing it.
        View add = recommended.getChildAt(2).findViewById(R.id.add_button);
        add.performClick();
        assertEquals("[Electric Dreams, Summer Lights, Velvet Voice]", storedQueue());
        add.performClick();
        assertEquals("[Electric Dreams, Summer Lights]", storedQueue());
    }

    /** YouTube link: VIEW opens YoutubeLinkActivity, whose service plays the video. */
    @Test
    public void youtubeLinkPlaysItsVideo() throws Exception {
        // A youtube.com watch link whose v parameter names the video.
        openLink(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=dJ8HyS5SUkC")));
        serve();
        assertEquals("City Rhymes", title());
    }

    /** Shared youtu.be link plays; no id, foreign host, no link, unknown video: a notice. */
    @Test
    public void youtubeLinkRules() throws Exception {
        // Each input must give the missing-video notice: a watch link without v, another host, no
        // text at all, and a youtu.be id with no video; the link is the failure message.
        for (String link : new String[]{"https://www.youtube.com/watch?feature=share", "https://vimeo.com/76979871", null, "https://youtu.be/zzz"}) {
            // Resetting first keeps the previous input's toast from passing the check.
            ShadowToast.reset();
            openLink(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, link));
            assertEquals(link, app.getString(R.string.main_youtube_link_missing_video), ShadowToast.getTextOfLatestToast());
        }
        openLink(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://youtu.be/dJ8HyS5SUkC"));
        serve();
        assertEquals("City Rhymes", title());
    }

    /** Android's part of startService + bindService: create, start, connect. */
    private PlayerService serve() {
        // The latest recorded start must be the foreground action that the app sends.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Global.ACTION.STARTFOREGROUND_ACTION, start.getAction());
        shadowOf(app).clearStartedServices(); // Robolectric lists the bindService intent there too
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = start.getComponent(); // listed as running, as Android would
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        // startCommand(0, 1) gives startId 1; later deliveries use 2 and 3.
        service = Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1).get();
        // Runs the tasks posted while the service was created and started before the caller
        // asserts.
        idle();
        return service;
    }

    /**
     * Loads details for the ids and appends each video to the current playlist's stored tracks. It
     * then requests the service as the app does and starts the first video on it, returning the
     * videos as GetVideosDetailsByIDs listed them.
     */
    private List<YouTubeVideo> play(String ids) throws Exception {
        GetVideosDetailsByIDs details = new GetVideosDetailsByIDs();
        details.init(ids);
        List<YouTubeVideo> videos = details.getNextVideos();
        for (YouTubeVideo video : videos) {
            PlayListVideo track = new PlayListVideo();
            track.initWithYoutubeVideo(video);
            track.setPlaylist_id(SettingsManager.getPlaylistID());
            TubeApplication.getPlaylistTracksDataProvider().addVideo(track);
        }
        app.startService(new Intent(app, PlayerService.class).setAction(Global.ACTION.STARTFOREGROUND_ACTION));
        serve().startVideo(videos.get(0));
        return videos;
    }

    /** Android calls onStartCommand with the intent started, nothing run before. */
    private void deliver() {
        // startId 2 sets these later deliveries apart from the first start.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
    }

    private void tapAction(int index) throws Exception {
        // Sending the PendingIntent only records a service start here; deliver then hands that
        // intent to the running service.
        notification().actions[index].actionIntent.send();
        deliver();
    }

    private Notification notification() {
        return shadowOf(service).getLastForegroundNotification();
    }

    /** Screen off once a fresh track plays; runs the PopupService started, if any; whether its message shows. */
    private boolean screenOff() throws Exception {
        // A track must be playing so that the pause caused by the screen going off can be seen.
        step(this::playing);
        Intent off = new Intent(Intent.ACTION_SCREEN_OFF);
        // The broadcast is delivered by calling each registered receiver directly on the test
        // thread.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(off)) receiver.onReceive(app, off);
        assertFalse(playing());
        assertFalse(Utils.wasScreenOn);
        Intent start = shadowOf(app).getNextStartedService();
        // PopupService is built only if a start was recorded; the result is false whenever no
        // message window is open.
        if (start != null) message = Robolectric.buildService(PopupService.class, start).create().startCommand(0, 1);
        return window(R.id.btn_ok) != null;
    }

    private void closeMessage() {
        // OK or Back must already have stopped PopupService; destroying it removes its window.
        assertTrue(shadowOf(message.get()).isStoppedBySelf());
        message.destroy();
        assertNull(window(R.id.btn_ok));
        // The next recorded start is handed to PlayerService, after which the callers see playback
        // resumed.
        deliver();
    }

    private void playUntil(int bytes) throws Exception {
        // Each poll moves the main clock 50 ms ahead so posted playback work runs; it is done once
        // enough bytes reached the listener and the player stopped.
        AppHost.waitFor(bytes + " bytes played", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return audioBytes >= bytes && !playing();
        });
    }

    /** The link service handles its intent as its worker would, then main tasks run up to a start. */
    private void openLink(Intent link) throws Exception {
        // Only create runs; any start of YouTubeLinkService the activity requests is recorded.
        Robolectric.buildActivity(YoutubeLinkActivity.class, link).create();
        Intent start = shadowOf(app).getNextStartedService();
        // The worker thread is bypassed: the protected onHandleIntent is called on the test thread
        // through reflection.
        if (start != null) ReflectionHelpers.callInstanceMethod(Robolectric.buildIntentService(YouTubeLinkService.class, start).create().get(),
                "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, start));
        // Stops at the first recorded start, so a following serve finds it, or once nothing is
        // left to run, as with a bad link.
        step(() -> shadowOf(app).peekNextStartedService() != null || shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Drags the first row by its handle to y; the list is laid out after each event as by a frame. */
    private static void drag(RecyclerView list, View handle, int y) {
        // Touches 4 px inside the handle's corner, in the list's coordinates.
        float x = handle.getX() + 4, from = handle.getY() + 4;
        // Codes 0, 2 and 1 are DOWN, MOVE and UP; the first move is a 20 px step, the second jumps
        // straight to y.
        for (float[] e : new float[][]{{0, from}, {2, from + 20}, {2, y}, {1, y}}) { // down, move, move, up
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], x, e[1], 0));
            // Mode bits ORed onto the current size keep the list's size unchanged while forcing a
            // new measure.
            list.measure(list.getWidth() | 1 << 30, list.getHeight() | 1 << 30); // EXACTLY
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        idle();
    }

    private static ViewPager recommendPager() {
        // A new RecommendActivity is created on each call, and its pager is returned.
        return Robolectric.buildActivity(RecommendActivity.class).setup().get().findViewById(R.id.recommend_pager);
    }

    private static RecyclerView page(ViewPager pager, int position) {
        // The adapter returns the fragment for that position; its view must already exist, or
        // findViewById fails on null.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView().findViewById(R.id.recycler_view);
    }

    private static String shown(RecyclerView list, int from) {
        List<String> titles = new ArrayList<>();
        // Starting at from lets callers skip the recommendations header.
        for (int i = from; i < list.getChildCount(); i++) titles.add(AppHost.text(list.getChildAt(i), R.id.title_text_view).toString());
        return titles.toString();
    }

    private static String storedQueue() {
        List<String> titles = new ArrayList<>();
        // Reads the current playlist from storage, so it reflects what was saved rather than what
        // the list shows.
        for (PlayListVideo video : PlayListVideo.getYoutubeVideos(SettingsManager.getPlaylistID())) titles.add(video.getTitle());
        return titles.toString();
    }

    /** The floating window holding this id; 0: the close area. */
    private View window(int id) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (id == 0 ? view instanceof ImageView : view.findViewById(id) != null) return view;
        return null;
    }

    private void click(int id) {
        // Fails with a NullPointerException when no window holds the id.
        window(id).findViewById(id).performClick();
    }

    private WindowManager.LayoutParams params(int id) {
        return (WindowManager.LayoutParams) window(id).getLayoutParams();
    }

    /** Runs main tasks one by one until `done`, nothing past it (a 2-second track cannot end unseen). */
    private static void step(Callable<Boolean> done) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Sleeps 10 ms only while the looper is idle, giving background threads time to post; the
        // assertion fails after 20 s.
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(main.isIdle() ? 10 : 0)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // One task per check, so the loop stops right after the task that satisfied done.
            if (!main.isIdle()) main.runOneTask();
        }
    }

    private boolean playing() {
        return TubeApplication.getYoutubePlayer().isPlaying();
    }

    private static String title() {
        return TubeApplication.getYoutubePlayer().getCurrentVideo().getTitle();
    }

    private static String recent() {
        return TubeApplication.getRecentDataProvider().getItem(0).getTitle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
