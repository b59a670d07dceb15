/*
 * Resolves a linked video id on the IntentService worker thread and hands the first result to the
 * main thread, which plays it and records it in recents. startLinkedVideo queues the request,
 * onHandleIntent does the blocking lookup, and play either starts and binds PlayerService or
 * reuses the running one. A failed lookup is only logged, and an empty result shows a short toast
 * instead of playing.
 */
package com.music.player.for_.tube.player;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.music.mp3player.R;
import com.music.player.for_.tube.Global;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.controller.GetVideosDetailsByIDs;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.RecentVideo;
import com.music.player.for_.tube.utils.Logger;
import com.music.player.for_.tube.utils.Notice;
import com.music.player.for_.tube.view.fragments.RecentViewFragment;

import java.io.IOException;
import java.util.List;

/**
 * Fetches the details of a linked video on its worker thread, then plays it and records it in
 * recents on the main thread.
 */
public class YouTubeLinkService extends IntentService {
    /**
     * Intent extra key that carries the video id from startLinkedVideo to onHandleIntent.
     */
    private static final String EXTRA_VIDEO_ID = "video_id";

    public YouTubeLinkService() {
        // The name labels the worker thread that IntentService runs onHandleIntent on.
        super("YouTubeLinkService");
    }

    public static void startLinkedVideo(Context context, String videoId) {
        context.startService(new Intent(context, YouTubeLinkService.class).putExtra(EXTRA_VIDEO_ID, videoId));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String videoId = intent.getStringExtra(EXTRA_VIDEO_ID);
        List<YouTubeVideo> videos;
        try {
            GetVideosDetailsByIDs getVideosDetails = new GetVideosDetailsByIDs();
            getVideosDetails.init(videoId);
            // init is given the id before getNextVideos fetches; the fetch may block on the
            // network, which is allowed because onHandleIntent runs off the main thread.
            videos = getVideosDetails.getNextVideos();
        } catch (IOException e) {
            Logger.log("Linked video " + videoId + ": " + e.getMessage());
            // A failed lookup ends the request with only the log line; the user sees no notice.
            return;
        }
        if (videos.isEmpty()) {
            // The toast and the player calls are posted to the UI thread because this method runs
            // on the worker thread.
            TubeApplication.executeOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Notice.show(TubeApplication.getContext(), R.string.main_youtube_link_missing_video);
                }
            });
        } else {
            // Only the first returned video is played; any others are ignored.
            final YouTubeVideo video = videos.get(0);
            TubeApplication.executeOnUIThread(new Runnable() {
                @Override
                public void run() {
                    play(video);
                }
            });
        }
    }

    private static void play(final YouTubeVideo video) {
        Context context = TubeApplication.getContext();
        // With no player service yet, it is started and then bound, so startVideo runs once the
        // connection exists, and the binding is released right after.
        if (TubeApplication.getPlayerService() == null) {
            Intent intent = new Intent(context, PlayerService.class);
            intent.setAction(Global.ACTION.STARTFOREGROUND_ACTION);
            context.startService(intent);
            // BIND_NOT_FOREGROUND keeps this binding from raising the service's process to
            // foreground scheduling priority.
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    PlayerService.getPlayerService().startVideo(video);
                    TubeApplication.getContext().unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    TubeApplication.getContext().unbindService(this);
                }
            }, Context.BIND_NOT_FOREGROUND);
        } else {
            PlayerService.getPlayerService().startVideo(video);
        }
        // The video is recorded in recents right away in both branches, so in the bound case this
        // runs before playback has started.
        RecentVideo recentVideo = new RecentVideo();
        recentVideo.initWithYoutubeVideo(video);
        TubeApplication.getRecentDataProvider().addVideo(recentVideo);
        RecentViewFragment.refreshData();
    }
}
