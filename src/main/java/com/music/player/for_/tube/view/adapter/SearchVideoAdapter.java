package com.music.player.for_.tube.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.controller.GetSearchVideos;
import com.music.player.for_.tube.controller.GetSearchVideosTask;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.utils.Notice;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.view.fragments.PlaylistsFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged search results. Binding the last row requests another page; each row has an add/remove
 * playlist toggle, and the playing video is highlighted.
 */
public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private GetSearchVideos getSearchVideos;
    private GetSearchVideosTask getSearchVideosTask;
    private final List<YouTubeVideo> list = new ArrayList<>();

    public SearchVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each query gets its own pager, so a cancelled request still under way cannot end the new
     * query's paging. An IOException from GetSearchVideos.init is only printed.
     */
    public void setQuery(String query) {
        getSearchVideos = new GetSearchVideos();
        try {
            getSearchVideos.init();
        } catch (IOException e) {
            e.printStackTrace();
        }
        getSearchVideos.setQuery(query);
    }

    /**
     * Starts the listing of the current query from its first page; onFinished runs when it is in.
     */
    public void refresh(Runnable onFinished) {
        getSearchVideosTask = new GetSearchVideosTask(getSearchVideos, this, onFinished);
        getSearchVideosTask.execute();
    }

    public void cancelRequest() {
        if (getSearchVideosTask != null) {
            getSearchVideosTask.cancel(true);
        }
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Notifies only when videos were added: a notify rebinds the last row, which asks for another
     * page, so an empty page must not notify.
     */
    public void appendList(List<YouTubeVideo> videos) {
        if (videos != null && !videos.isEmpty()) {
            list.addAll(videos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GenreViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.genre_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= getItemCount() - 1) {
            getSearchVideosTask = new GetSearchVideosTask(getSearchVideos, this, (View) null);
            getSearchVideosTask.execute();
        }
        GenreViewHolder genreViewHolder = (GenreViewHolder) holder;
        final YouTubeVideo youTubeVideo = list.get(position);
        genreViewHolder.updateInfo(youTubeVideo, context, true);

        if (TubeApplication.getYoutubePlayer() != null) {
            YouTubeVideo currentVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();
            if (currentVideo != null && youTubeVideo.getId().equals(currentVideo.getId())
                    && TubeApplication.isServiceRunning(PlayerService.class)) {
                genreViewHolder.layoutGenreItem.setBackgroundColor(
                        ContextCompat.getColor(TubeApplication.getContext(), R.color.colorPrimary));
            } else {
                genreViewHolder.layoutGenreItem.setBackgroundColor(
                        ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
            }
        }

        genreViewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayListVideo playlistVideo = new PlayListVideo();
                playlistVideo.initWithYoutubeVideo(youTubeVideo);
                // Adds when the playlist lacks the video and it has no playlist_id, else removes.
                if (!TubeApplication.getPlaylistTracksDataProvider().hasVideo(playlistVideo)
                        && youTubeVideo.playlist_id == null) {
                    youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                    playlistVideo.playlist_id = youTubeVideo.playlist_id;
                    TubeApplication.getPlaylistTracksDataProvider().addVideo(playlistVideo);
                    Notice.show(context, context.getString(R.string.added_to_playlist));
                } else {
                    youTubeVideo.playlist_id = null;
                    playlistVideo.playlist_id = youTubeVideo.playlist_id;
                    TubeApplication.getPlaylistTracksDataProvider().removeVideo(playlistVideo);
                    Notice.show(context, context.getString(R.string.removed_from_playlist));
                }
                notifyDataSetChanged();
                PlaylistsFragment.refreshData();
            }
        });

        PlayListVideo playlistVideo = new PlayListVideo();
        playlistVideo.initWithYoutubeVideo(youTubeVideo);
        playlistVideo.playlist_id = youTubeVideo.playlist_id;
        if (TubeApplication.getPlaylistTracksDataProvider().hasVideo(playlistVideo)) {
            genreViewHolder.addDrawable.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            genreViewHolder.addDrawable.setImageResource(R.drawable.ic_add_black_24dp);
        }
    }
}
