/*
 * Wraps one ExoPlayer instance for the service. play stores the video, finds its stream URL
 * through FlyTube on a new thread, and posts the result back to the player's application looper.
 * Every posted result is checked against the current video, so only the latest request is applied.
 * Player events reach the Listener as play-state changes and end of track.
 */
package com.music.player.for_.tube.player;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.music.player.for_.tube.Global;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.extractor.FlyTube;
import com.music.player.for_.tube.utils.Logger;
import com.music.player.for_.tube.utils.Notice;

import java.io.IOException;

/**
 * ExoPlayer playing the stream FlyTube finds for a video. Must be created on the main thread.
 */
public class VideoPlayer {

    public interface Listener {
        void onPlayingChanged();

        void onEnded();
    }

    private final Context context;
    private final Listener listener;
    private final SimpleExoPlayer player;
    private final ProgressiveMediaSource.Factory mediaSourceFactory;
    private final Handler handler;
    private YouTubeVideo currentVideo;

    public VideoPlayer(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(new PlayerEventListener());
        mediaSourceFactory = new ProgressiveMediaSource.Factory(TubeApplication.getApplication()
                .buildDataSourceFactory(new DefaultBandwidthMeter.Builder(context).build()));
        // The handler runs on the looper of the thread that built the player, so posted work can
        // call the player directly.
        handler = new Handler(player.getApplicationLooper());
    }

    public YouTubeVideo getCurrentVideo() {
        return currentVideo;
    }

    /**
     * The stream address is looked up on a background thread; a later call supersedes a lookup
     * still running.
     */
    public void play(final YouTubeVideo video) {
        // Set before the lookup starts, so getCurrentVideo and the notification show the new video
        // at once.
        currentVideo = video;
        // Stops the previous video while its replacement is being looked up.
        player.setPlayWhenReady(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String streamUrl = FlyTube.getStreamUrl(video.getId(), Global.playbackQuality);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Identity check: if play(A) is followed by play(B) before A resolves,
                            // A's result finds B current and is dropped. After release,
                            // currentVideo is null, so late results do nothing.
                            if (video == currentVideo) {
                                player.setMediaSource(mediaSourceFactory.createMediaSource(MediaItem.fromUri(streamUrl)));
                                player.prepare();
                                player.setPlayWhenReady(true);
                            }
                        }
                    });
                } catch (IOException e) {
                    // Logged right away on the lookup thread; the notice is shown only if this
                    // video is still current.
                    Logger.log("No stream for " + video.getId() + ": " + e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (video == currentVideo) {
                                Notice.show(context, "Unable to play this video");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public boolean isPlaying() {
        int state = player.getPlaybackState();
        // Counts buffering as playing, so the pause icon stays shown while data loads.
        return player.getPlayWhenReady() && state != Player.STATE_ENDED && state != Player.STATE_IDLE;
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void resume() {
        // An ended track starts over; a failed one is loaded again.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            // Seeking back to 0 restarts the finished track.
            player.seekTo(0);
        } else if (player.getPlaybackState() == Player.STATE_IDLE) {
            // After an error the player is idle; prepare loads the same media source again.
            player.prepare();
        }
        player.setPlayWhenReady(true);
    }

    public void release() {
        // Cleared first so lookups still running see that the player is gone.
        currentVideo = null;
        player.release();
    }

    class PlayerEventListener implements Player.Listener {

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            listener.onPlayingChanged();
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // Fired for every state, so the notification and popup follow buffering, ready and
            // ended states as well as play and pause.
            listener.onPlayingChanged();
            if (state == Player.STATE_ENDED) {
                listener.onEnded();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Only logs the error; the player drops to idle, so isPlaying turns false and resume
            // prepares again.
            Logger.log("Playback error: " + error.getMessage());
        }
    }
}
