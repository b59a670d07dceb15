/*
 * Shows recommended videos under a header row and loads more as the list scrolls. A
 * GetRecommendVideos object holds the fetch state, and each call to execute, refresh, or a bind of
 * the last row starts a new GetRecommendVideosTask on it that reports back to this adapter.
 * Content rows highlight the video now playing and toggle membership in the current playlist
 * through the shared PlaylistTracksDataProvider. The header replaces the whole playlist with the
 * listed videos. setProgressBar should come before execute, because the bar is handed to each task
 * when it is created.
 */
package com.music.player.for_.tube.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.controller.GetRecommendVideos;
import com.music.player.for_.tube.controller.GetRecommendVideosTask;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.repository.PlaylistTracksDataProvider;
import com.music.player.for_.tube.utils.Notice;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.view.activity.RecommendActivity;
import com.music.player.for_.tube.view.fragments.PlaylistsFragment;

import java.io.IOException;
import java.util.ArrayList;

public class RecommendVideoAdapter extends RecyclerViewHeaderAdapterEx<YouTubeVideo, RecyclerView.ViewHolder> {
    private final static String TAG = "RecommendVideoAdapter";
    /**
     * Shared by every task this adapter starts; init runs on it right after it is created.
     */
    private GetRecommendVideos getRecommendVideos;
    private boolean showChannelInfo = true;
    /**
     * Passed to tasks started by execute and by the last-row bind; null until setProgressBar is
     * called.
     */
    private View progressBar = null;
    /**
     * Refers only to the most recently started task; starting another replaces the reference
     * without stopping the earlier one.
     */
    private GetRecommendVideosTask getRecommendVideosTask = null;
    private String recommendVideoId;

    public RecommendVideoAdapter(Context context) {
        this(context, true);
        this.getRecommendVideos = new GetRecommendVideos();
        init();
    }

    public RecommendVideoAdapter(Context context, boolean showChannelInfo) {
        super(context);
        this.showChannelInfo = showChannelInfo;
        this.getRecommendVideos = new GetRecommendVideos();
        init();
    }

    public void init() {
        try {
            // An IOException here is only printed, so the adapter is still built and later tasks
            // use this fetcher anyway.
            getRecommendVideos.init();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void execute() {
        // Rows are cleared before the task starts, so the list is empty while the fetch runs.
        clearList();
        getRecommendVideosTask = new GetRecommendVideosTask(this.getRecommendVideos, this, progressBar);
        getRecommendVideosTask.executeInParallel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is a content row, anything else the header
        if (viewType == 1) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.recommend_item, parent, false);

            return new RecommendViewHolder(v);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.recommend_header_item, parent, false);
            return new VHHeader(v);
        }
    }

    public void refresh() {
        // Starts a fetch with no completion callback.
        refresh(null);
    }

    /**
     * Like execute, this clears the current rows; it also resets the pager, and hands the task
     * onFinished instead of the progress bar.
     */
    public void refresh(final Runnable onFinished) {
        // Nothing happens when the fetcher is null. Otherwise the task gets onFinished, which may
        // be null, in place of the progress bar.
        if (getRecommendVideos != null) {
            getRecommendVideosTask = new GetRecommendVideosTask(this.getRecommendVideos, this, onFinished);
            getRecommendVideosTask.executeInParallel();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendViewHolder) {
            RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            if (holder != null) {
                viewHolder.updateInfo(get(position), getContext(), showChannelInfo);
            }
            // Binding the last position counts as reaching the end. For example, with getItemCount
            // 21, binding position 20 starts another fetch task, and each rebind of that row
            // starts one more.
            if (position >= getItemCount() - 1) {
                if (getRecommendVideos != null) {
                    getRecommendVideosTask = new GetRecommendVideosTask(this.getRecommendVideos, this, progressBar);
                    getRecommendVideosTask.executeInParallel();
                }
            }
            final YouTubeVideo youTubeVideo = get(position);
            // With no player object, the row background is left unchanged.
            if (TubeApplication.getYoutubePlayer() != null) {
                YouTubeVideo currentYouTubeVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();

                if (currentYouTubeVideo != null && youTubeVideo.getId().equals(currentYouTubeVideo.getId()) && TubeApplication.isServiceRunning(PlayerService.class)) {
                    viewHolder.layoutRecommendItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.colorPrimary));
                } else {
                    viewHolder.layoutRecommendItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
                }
            }

            viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayListVideo playListVideo = new PlayListVideo();
                    playListVideo.initWithYoutubeVideo(youTubeVideo);
                    // A video is added only if the provider lacks it and it has no playlist id
                    // yet. Every other case takes the else branch, which clears the id and asks
                    // the provider to remove it.
                    if (!TubeApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo) && youTubeVideo.playlist_id == null) {
                        // The id is written back onto the listed video, so later binds build a
                        // PlayListVideo carrying the same playlist id.
                        youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                        playListVideo.playlist_id = youTubeVideo.playlist_id;
                        TubeApplication.getPlaylistTracksDataProvider().addVideo(playListVideo);
                        Notice.show(getContext(), getContext().getString(R.string.added_to_playlist));

                    } else {
                        youTubeVideo.playlist_id = null;
                        playListVideo.playlist_id = youTubeVideo.playlist_id;
                        TubeApplication.getPlaylistTracksDataProvider().removeVideo(playListVideo);
                        Notice.show(getContext(), getContext().getString(R.string.removed_from_playlist));

                    }

                    // Rebinding every row refreshes the add and check icons, and
                    // PlaylistsFragment.refreshData updates the playlist screen as well.
                    notifyDataSetChanged();
                    PlaylistsFragment.refreshData();

                }
            });

            // The icon test builds a PlayListVideo the same way the click handler does, including
            // the stored playlist id, so the check icon appears exactly when hasVideo finds that
            // object.
            PlayListVideo playListVideo = new PlayListVideo();
            playListVideo.initWithYoutubeVideo(youTubeVideo);
            playListVideo.playlist_id = youTubeVideo.playlist_id;

            if (TubeApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo)) {
                viewHolder.addDrawable.setImageResource(R.drawable.ic_check_black_24dp);
            } else {
                viewHolder.addDrawable.setImageResource(R.drawable.ic_add_black_24dp);
            }

        } else if (holder instanceof VHHeader) {
            VHHeader viewHolderHeader = (VHHeader) holder;
            // A fresh listener is attached on each header bind.
            viewHolderHeader.layoutHeader.setOnClickListener(new ReplacePlaylistWithRecommendedListener());
        }
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    public GetRecommendVideosTask getGetRecommendVideosTask() {
        return getRecommendVideosTask;
    }

    public void setGetRecommendVideosTask(GetRecommendVideosTask getRecommendVideosTask) {
        this.getRecommendVideosTask = getRecommendVideosTask;
    }

    /**
     * The header view is cast to LinearLayout, so recommend_header_item must contain a
     * LinearLayout with that id.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        LinearLayout layoutHeader;

        public VHHeader(View view) {
            super(view);
            layoutHeader = (LinearLayout) view.findViewById(R.id.layout_recommend_header);
        }
    }


    /**
     * Replaces the playlist in two steps: it registers an OnClear callback on the shared provider,
     * then calls clear. When the provider reports a clear, the callback converts the adapter's
     * list into listQueueVideos and passes that to setVideos.
     */
    class ReplacePlaylistWithRecommendedListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final ArrayList<PlayListVideo> listQueueVideos = new ArrayList<>();
            TubeApplication.getPlaylistTracksDataProvider().setOnClearListener(new PlaylistTracksDataProvider.OnClearListener() {
                @Override
                public void OnClear() {
                    for (YouTubeVideo youTubeVideo : list) {
                        PlayListVideo playListVideo = new PlayListVideo();
                        playListVideo.initWithYoutubeVideo(youTubeVideo);
                        // Each listed video is tagged with the current playlist id before the
                        // batch is handed to setVideos.
                        youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                        playListVideo.playlist_id = youTubeVideo.playlist_id;
                        listQueueVideos.add(playListVideo);
                    }
                    TubeApplication.getPlaylistTracksDataProvider().setVideos(listQueueVideos);
                    RecommendActivity.setPage(0);
                }
            });
            // Clear comes after the callback is registered, so the refill can respond to this very
            // clear.
            TubeApplication.getPlaylistTracksDataProvider().clear();
        }
    }

    public String getRecommendVideoId() {
        return recommendVideoId;
    }

    /**
     * Stored for getRecommendVideoId and passed to the fetcher; no task is started by this call.
     */
    public void setRecommendVideoId(String videoId) {
        this.recommendVideoId = videoId;
        this.getRecommendVideos.setRecommendVideoId(videoId);
    }
}
