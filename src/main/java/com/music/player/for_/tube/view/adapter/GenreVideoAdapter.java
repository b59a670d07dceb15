/*
 * Shows the videos of one genre page by page and lets the user add or remove each one from the
 * current playlist. A caller sets the genre (and optionally a progress view) and calls execute,
 * which empties the list and starts a GetGenreVideosTask; fetched pages come back through
 * appendList. Binding the last row asks the same GetGenreVideos for another page, so scrolling
 * down loads more. Each row is highlighted when it is the video now playing, and its add button
 * toggles membership in the playlist data provider.
 */
package com.music.player.for_.tube.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.controller.GetGenreVideos;
import com.music.player.for_.tube.controller.GetGenreVideosTask;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.utils.Notice;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.view.fragments.PlaylistsFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
public class GenreVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private View progressBar = null;
    private Context context;
    /**
     * Holds the paging state of the current genre; it stays null until execute runs, which blocks
     * paging and refresh.
     */
    private GetGenreVideos getGenreVideos;
    private String genre;
    private boolean showChannelInfo = true;
    private RecyclerView recyclerView;

    private List<Object> list = new ArrayList<Object>();


    public GenreVideoAdapter(Context context) {
        this(context, true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * The public constructor passes true, so channel names are shown.
     */
    private GenreVideoAdapter(Context context, boolean showChannelInfo) {
        this.context = context;
        getGenreVideos = null;
        this.showChannelInfo = showChannelInfo;
    }

    /**
     * setGenre has to be called first, since the genre is read here; the list is cleared before
     * the request, so an IOException leaves the list empty.
     */
    public void execute() {
        try {
            clearList();
            getGenreVideos = new GetGenreVideos();
            getGenreVideos.initWithGenre(genre);
            GetGenreVideosTask getGenreVideosTask = new GetGenreVideosTask(getGenreVideos, this, progressBar);
            getGenreVideosTask.executeInParallel();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 100 for every position, so every row gets a GenreViewHolder.
        switch (viewType) {
            case 100: {
                return new GenreViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.genre_video_item, parent, false));
            }
            default: {
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.include_native_ads, parent, false));
            }
        }
    }

    /**
     * Reuses the existing paging state and hands the task the runnable in place of the progress
     * view; it does nothing before execute.
     */
    public void refresh(Runnable runnable) {
        if (getGenreVideos != null) {
            GetGenreVideosTask getGenreVideosTask = new GetGenreVideosTask(this.getGenreVideos, this, runnable);
            getGenreVideosTask.executeInParallel();
        }
    }

    public void clearList() {
        // The count is read before clearing so the removed range is reported correctly, e.g. 30
        // rows notify a removal of positions 0 to 29.
        int itemCount = getItemCount();
        list.clear();
        notifyItemRangeRemoved(0, itemCount);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // True only on the last row: with 20 items, binding position 19 starts the fetch of the
        // next page.
        if (position >= (getItemCount() - 1) && (getGenreVideos != null)) {
            new GetGenreVideosTask(getGenreVideos, this, progressBar).executeInParallel();
        }
        GenreViewHolder genreViewHolder = (GenreViewHolder) holder;
        if (holder != null) {
            // Rows that are not videos are left without data and without listeners.
            if (!(get(position) instanceof YouTubeVideo))
                return;
            genreViewHolder.updateInfo((YouTubeVideo) get(position), context, showChannelInfo);
        }

        final YouTubeVideo youTubeVideo = (YouTubeVideo) get(position);


        if (TubeApplication.getYoutubePlayer() != null) {

            YouTubeVideo currentVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();

            // Highlights the row only when its id matches the player's current video and the
            // player service is running.
            if (currentVideo != null && (youTubeVideo.getId().equals(currentVideo.getId()))
                    & TubeApplication.isServiceRunning(PlayerService.class)) {
                genreViewHolder.layoutGenreItem.setBackgroundColor(
                        ContextCompat.getColor(TubeApplication.getContext(), R.color.colorPrimary));
            } else {
                genreViewHolder.layoutGenreItem.setBackgroundColor(
                        ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
            }

        }


        // Tapping toggles: a video not yet stored and with no playlist id is added under the
        // playlist id from settings; otherwise its id is cleared and it is removed.
        genreViewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayListVideo playlistVideo = new PlayListVideo();
                playlistVideo.initWithYoutubeVideo(youTubeVideo);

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
                // Rebinds every row so the add/check icon follows the change, and refreshes the
                // playlists screen.
                notifyDataSetChanged();
                PlaylistsFragment.refreshData();
            }
        });

        // The icon mirrors the provider, checked with the video's current playlist id.
        PlayListVideo playlistVideo = new PlayListVideo();
        playlistVideo.initWithYoutubeVideo(youTubeVideo);
        playlistVideo.playlist_id = youTubeVideo.playlist_id;
        if (TubeApplication.getPlaylistTracksDataProvider().hasVideo(playlistVideo)) {
            genreViewHolder.addDrawable.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            genreViewHolder.addDrawable.setImageResource(R.drawable.ic_add_black_24dp);
        }
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private Object get(int position) {
        return list.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 100;
    }

    /**
     * A null or empty page adds nothing and does not notify: a notify rebinds the last row, which
     * asks for another page.
     */
    public void appendList(List<YouTubeVideo> videoList) {
        if (videoList != null && videoList.size() > 0) {
            list.addAll(videoList);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds an inflated native-ad layout.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        final View view;

        public AdViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }
}
