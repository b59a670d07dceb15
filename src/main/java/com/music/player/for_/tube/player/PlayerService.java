/*
 * Runs playback as a started service. Start intents carry the foreground, previous, play, next and
 * stop actions, and a start with no action resumes after a screen-off pause. The service owns one
 * VideoPlayer, whose events refresh the notification and the floating popup, and it publishes
 * itself and the player as statics for other screens. The popup is two overlay windows: a
 * draggable control bar and a close target that appears only while dragging. Queue navigation
 * finds the current video in the queue by id, plays its neighbour and records it in recents.
 */
package com.music.player.for_.tube.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.mp3player.R;
import com.music.player.for_.tube.Global;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.RecentVideo;
import com.music.player.for_.tube.repository.PlaylistTracksDataProvider;
import com.music.player.for_.tube.utils.Notice;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.utils.Utils;
import com.music.player.for_.tube.utils.ViewUtils;
import com.music.player.for_.tube.view.fragments.GenreFragment;
import com.music.player.for_.tube.view.fragments.PlaylistsFragment;
import com.music.player.for_.tube.view.fragments.QueueFragment;
import com.music.player.for_.tube.view.fragments.RecentViewFragment;
import com.music.player.for_.tube.view.fragments.RecommendFragment;
import com.music.player.for_.tube.view.fragments.SearchFragment;
import com.music.player.for_.tube.view.fragments.TopVideoFragment;

/**
 * Plays videos in the background with a floating popup and a foreground notification.
 */
public class PlayerService extends Service {
    /**
     * Set by PopupService when the lock screen message is accepted; the next plain start resumes.
     */
    public static boolean acceptTerms;
    /**
     * Set in onCreate and cleared in onDestroy, so the static helpers do nothing while no service
     * exists.
     */
    private static PlayerService playerService;

    /**
     * A bare Binder with no methods of its own; other code reaches the service through
     * getPlayerService instead.
     */
    private final IBinder binder = new Binder();
    private final BroadcastReceiver screenOffReceiver = new ScreenOffReceiver();
    private VideoPlayer videoPlayer;
    private WindowManager windowManager;
    private View popupView;
    private TextView popupTitle;
    private ImageView popupPlayPause;
    private WindowManager.LayoutParams popupParams;
    private ImageView closeView;
    private WindowManager.LayoutParams closeParams;
    /**
     * True from the first startForeground until stopPlayer; player events re-post the notification
     * only while it is true.
     */
    private boolean inForeground;
    /**
     * Records that the screen-off receiver paused playback, so the next start with no action
     * resumes it.
     */
    private boolean pausedByScreenOff;

    public static PlayerService getPlayerService() {
        return playerService;
    }

    /**
     * Builds the popup again, at the current popup size.
     */
    public static void setupPopupWindow() {
        if (playerService != null) playerService.buildPopup();
    }

    /**
     * Re-applies the popup width and clamps its position to the current screen, for example after
     * a rotation.
     */
    public static void resetOrientation() {
        if (playerService != null) playerService.layoutPopup();
    }

    /**
     * Puts the close target back at 24 dp above the bottom edge.
     */
    public static void updateCloseWindow() {
        if (playerService != null) playerService.layoutCloseWindow();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the player is created so the static helpers can reach this instance from then
        // on.
        playerService = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        videoPlayer = new VideoPlayer(this, new PlayerListener());
        TubeApplication.setPlayerService(this);
        TubeApplication.setYoutubePlayer(videoPlayer);
        // Screen-off broadcasts are delivered only to receivers registered at runtime, which is
        // why this is registered here and removed in onDestroy.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY the system does not restart the service with a null intent, so
        // every call comes from startService.
        String action = intent.getAction();
        // The notification is posted before the popup, so the service is already in the foreground
        // when the overlay windows are added.
        if (Global.ACTION.STARTFOREGROUND_ACTION.equals(action)) {
            showNotification();
            buildPopup();
        } else if (Global.ACTION.PREV_ACTION.equals(action)) {
            playQueueTrack(-1);
        } else if (Global.ACTION.PLAY_ACTION.equals(action)) {
            togglePlay();
        } else if (Global.ACTION.NEXT_ACTION.equals(action)) {
            playQueueTrack(1);
        } else if (Global.ACTION.STOPFOREGROUND_ACTION.equals(action)) {
            stopPlayer();
        } else if (action == null && (acceptTerms || pausedByScreenOff)) {
            // Started again by PopupService once its message is closed.
            acceptTerms = false;
            // Both flags are cleared so a later plain start does not resume a second time.
            pausedByScreenOff = false;
            videoPlayer.resume();
        }
        // A killed service is not recreated, since playback state would be lost anyway.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistered first so a late screen-off event does not touch the player that is released
        // below.
        unregisterReceiver(screenOffReceiver);
        // The windows are removed before the player is released and the statics are cleared, so no
        // popup is left pointing at a dead service.
        removePopup();
        videoPlayer.release();
        playerService = null;
        TubeApplication.setPlayerService(null);
        TubeApplication.setYoutubePlayer(null);
        super.onDestroy();
    }

    /**
     * With the Wi-Fi only setting on and no Wi-Fi, nothing is streamed and a notice says why.
     */
    public void startVideo(YouTubeVideo video) {
        // Only the type of the active network is checked, so mobile data counts as no Wi-Fi.
        if (SettingsManager.getWifiOnly() && !isWifiConnected()) {
            Notice.show(this, "Wi-Fi only is on: connect to Wi-Fi to play videos");
            return;
        }
        // play sets the current video at once and looks up the stream in the background, so the
        // notification built next already shows the new title, with a Play button until playback
        // starts.
        videoPlayer.play(video);
        showNotification();
        // The popup is built only if it is missing, so a drag position already set is kept.
        if (popupView == null) buildPopup();
        updatePopup();
        // Refreshes every list screen so each one re-binds its rows.
        refreshLists();
    }

    /**
     * The lists re-bind their rows, so they highlight the playing video.
     */
    private static void refreshLists() {
        TopVideoFragment.refreshData();
        GenreFragment.refreshData();
        SearchFragment.refreshData();
        RecommendFragment.refreshData();
        PlaylistsFragment.refreshData();
        QueueFragment.refreshData();
        RecentViewFragment.refreshData();
    }

    private boolean isWifiConnected() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Plays the queue track offset places from the current video and records it in recents;
     * does nothing past either end of the queue or when the current video is not in it.
     */
    private void playQueueTrack(int offset) {
        // Without a current video there is no position in the queue to move from.
        YouTubeVideo current = videoPlayer.getCurrentVideo();
        if (current == null) return;
        PlaylistTracksDataProvider queue = TubeApplication.getPlaylistTracksDataProvider();
        // Linear search by video id; the first matching row is taken as the current position.
        for (int i = 0; i < queue.getCount(); i++) {
            if (queue.getItem(i).getId().equals(current.getId())) {
                int target = i + offset;
                // With 3 tracks and the current one at index 2, offset +1 gives 3, which is not
                // below 3, so nothing plays.
                if (target >= 0 && target < queue.getCount()) {
                    YouTubeVideo video = queue.getItem(target).getYoutubeVideo();
                    startVideo(video);
                    RecentVideo recentVideo = new RecentVideo();
                    recentVideo.initWithYoutubeVideo(video);
                    TubeApplication.getRecentDataProvider().addVideo(recentVideo);
                    RecentViewFragment.refreshData();
                    QueueFragment.refreshData();
                }
                // Stops after the first match, whether or not a neighbour existed.
                return;
            }
        }
    }

    private void togglePlay() {
        if (videoPlayer.isPlaying()) videoPlayer.pause();
        else videoPlayer.resume();
    }

    /**
     * Pauses rather than releases; stopSelf leads to onDestroy, which releases the player.
     */
    private void stopPlayer() {
        videoPlayer.pause();
        removePopup();
        inForeground = false;
        // true also removes the notification.
        stopForeground(true);
        stopSelf();
    }

    private void showNotification() {
        inForeground = true;
        // Posting again with the same id replaces the notification in place, which is how
        // play-state changes update it.
        startForeground(Global.NOTIFICATION_ID.FOREGROUND_SERVICE, buildNotification());
    }

    private Notification buildNotification() {
        YouTubeVideo video = videoPlayer.getCurrentVideo();
        boolean playing = videoPlayer.isPlaying();
        // Each button has its own action and request code, so FLAG_UPDATE_CURRENT refreshes only
        // that button's PendingIntent.
        return new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(video == null ? "Floating Music Player" : video.getTitle())
                .setOngoing(true)
                .addAction(R.drawable.ic_skip_previous, "Previous", actionIntent(Global.ACTION.PREV_ACTION, 1))
                .addAction(playing ? R.drawable.ic_pause : R.drawable.ic_play_arrow, playing ? "Pause" : "Play",
                        actionIntent(Global.ACTION.PLAY_ACTION, 2))
                .addAction(R.drawable.ic_skip_next, "Next", actionIntent(Global.ACTION.NEXT_ACTION, 3))
                .build();
    }

    private PendingIntent actionIntent(String action, int requestCode) {
        Intent intent = new Intent(this, PlayerService.class).setAction(action);
        return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void buildPopup() {
        // Any existing popup and close target are removed first, so there are never two of either.
        removePopup();
        popupView = LayoutInflater.from(this).inflate(R.layout.player_popup, null);
        popupTitle = (TextView) popupView.findViewById(R.id.popup_title);
        popupPlayPause = (ImageView) popupView.findViewById(R.id.popup_play_pause);
        PopupClickListener clickListener = new PopupClickListener();
        popupView.findViewById(R.id.popup_prev).setOnClickListener(clickListener);
        popupPlayPause.setOnClickListener(clickListener);
        popupView.findViewById(R.id.popup_next).setOnClickListener(clickListener);
        popupView.findViewById(R.id.popup_queue).setOnClickListener(clickListener);
        popupView.findViewById(R.id.popup_close).setOnClickListener(clickListener);
        // Only the title handles drags, so the control buttons still receive plain clicks.
        popupTitle.setOnTouchListener(new PopupDragListener());
        // TYPE_PHONE: the app targets SDK 25, before TYPE_APPLICATION_OVERLAY.
        popupParams = new WindowManager.LayoutParams(popupWidth(), WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With TOP and LEFT gravity, x and y are offsets from the screen's top-left corner; x
        // stays 0, so the popup opens at the left edge, a quarter of the way down.
        popupParams.gravity = Gravity.TOP | Gravity.LEFT;
        popupParams.y = ViewUtils.getScreenHeight(this) / 4;
        windowManager.addView(popupView, popupParams);

        closeView = new ImageView(this);
        closeView.setImageResource(R.drawable.ic_close);
        // Hidden until a drag begins; FLAG_NOT_TOUCHABLE lets touches pass through it to whatever
        // lies beneath.
        closeView.setVisibility(View.GONE);
        closeParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        closeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        closeParams.y = (int) Utils.dpToPx(24);
        windowManager.addView(closeView, closeParams);
        // Fills in the title and play state straight away, since no player event may come soon.
        updatePopup();
    }

    /**
     * Popup size 0 to 3 gives a quarter to the whole of the screen width.
     */
    private int popupWidth() {
        // For example, size 1 on a 1080 px wide screen gives 2 × 1080 / 4 = 540 px.
        return (SettingsManager.getPopupSize() + 1) * ViewUtils.getScreenWidth(this) / 4;
    }

    private void layoutPopup() {
        if (popupView == null) return;
        popupParams.width = popupWidth();
        // Keeps the popup inside the screen: with a 1080 px screen and a 540 px popup, x = 700
        // becomes 540.
        popupParams.x = Math.max(0, Math.min(popupParams.x, ViewUtils.getScreenWidth(this) - popupParams.width));
        // getHeight is 0 before the popup is first laid out, so then only the screen height limits
        // y.
        popupParams.y = Math.max(0, Math.min(popupParams.y, ViewUtils.getScreenHeight(this) - popupView.getHeight()));
        windowManager.updateViewLayout(popupView, popupParams);
    }

    private void layoutCloseWindow() {
        if (closeView == null) return;
        closeParams.y = (int) Utils.dpToPx(24);
        windowManager.updateViewLayout(closeView, closeParams);
    }

    private void removePopup() {
        if (popupView != null) {
            // Each field is nulled after removal, so repeated calls skip views that are already
            // gone.
            windowManager.removeView(popupView);
            popupView = null;
        }
        if (closeView != null) {
            windowManager.removeView(closeView);
            closeView = null;
        }
    }

    private void updatePopup() {
        // Player events can arrive after the popup is removed, so a missing view is skipped.
        if (popupView == null) return;
        YouTubeVideo video = videoPlayer.getCurrentVideo();
        popupTitle.setText(video == null ? "" : video.getTitle());
        popupPlayPause.setImageResource(videoPlayer.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play_arrow);
    }

    /**
     * Compares raw screen touch coordinates with the close view's on-screen bounds, edges
     * included.
     */
    private boolean isOverCloseView(float rawX, float rawY) {
        int[] location = new int[2];
        closeView.getLocationOnScreen(location);
        return rawX >= location[0] && rawX <= location[0] + closeView.getWidth()
                && rawY >= location[1] && rawY <= location[1] + closeView.getHeight();
    }

    class PlayerListener implements VideoPlayer.Listener {

        @Override
        public void onPlayingChanged() {
            // Keeps the notification from reappearing after stopPlayer has taken the service out
            // of the foreground.
            if (inForeground) showNotification();
            updatePopup();
        }

        @Override
        public void onEnded() {
            // With auto-play on, the next queue track starts; at the end of the queue
            // playQueueTrack does nothing, so playback stops.
            if (SettingsManager.isAutoPlay()) playQueueTrack(1);
        }
    }

    class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the shared flag whether or not anything was playing.
            Utils.wasScreenOn = false;
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                pausedByScreenOff = true;
                // PopupService is started only when this setting is false; otherwise playback
                // stays paused until it is resumed some other way.
                if (!SettingsManager.getLockScreenDialog()) {
                    startService(new Intent(PlayerService.this, PopupService.class));
                }
            }
        }
    }

    class PopupClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.popup_prev) {
                playQueueTrack(-1);
            } else if (id == R.id.popup_play_pause) {
                togglePlay();
            } else if (id == R.id.popup_next) {
                playQueueTrack(1);
            } else if (id == R.id.popup_queue) {
                // setPackage limits the broadcast to receivers in this app.
                sendBroadcast(new Intent("tube.mp3.music.player.ACTION_REOPEN_RECOMMEND").setPackage(getPackageName()));
            } else if (id == R.id.popup_close) {
                stopPlayer();
            }
        }
    }

    /**
     * Dragging the title moves the popup; dropping it on the close area stops the player.
     */
    class PopupDragListener implements View.OnTouchListener {
        private int startX;
        private int startY;
        private float touchX;
        private float touchY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startX = popupParams.x;
                    startY = popupParams.y;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    // Returning true on DOWN is required to receive the MOVE and UP events that
                    // follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    popupParams.x = startX + (int) (event.getRawX() - touchX);
                    popupParams.y = startY + (int) (event.getRawY() - touchY);
                    windowManager.updateViewLayout(popupView, popupParams);
                    closeView.setVisibility(View.VISIBLE);
                    return true;
                case MotionEvent.ACTION_UP:
                    // Checked before the target is hidden, since the visibility is part of the
                    // test.
                    boolean close = closeView.getVisibility() == View.VISIBLE && isOverCloseView(event.getRawX(), event.getRawY());
                    closeView.setVisibility(View.GONE);
                    if (close) stopPlayer();
                    return true;
                default:
                    return false;
            }
        }
    }
}
