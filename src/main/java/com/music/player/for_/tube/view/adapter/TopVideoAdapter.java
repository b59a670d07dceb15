/*
 * Videos from GetTopVideos arrive through appendList and native ads through setNativeAds. Both are
 * merged by buildRows into the shown list, which is rebuilt in full each time. execute must run
 * first to create the GetTopVideos that refresh and last-row paging reuse. Binding a video row
 * sets the highlight for the playing video and the add or check icon from the playlist provider,
 * and wires the add button.
 */
package com.music.player.for_.tube.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAd;
import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.controller.GetTopVideos;
import com.music.player.for_.tube.controller.GetTopVideosTask;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.player.PlayerService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged most-popular chart. Binding the last row requests another page; the add button is handed
 * to the OnItemClickedListener, and native ads, once some are loaded, sit between the videos.
 */
public class TopVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type is chosen by the class of the row object, not by a stored type.
     */
    private static final int VIEW_TYPE_VIDEO = 0;
    private static final int VIEW_TYPE_AD = 1;
    /**
     * After every ten videos one ad is placed, while unused ads remain.
     */
    private static final int VIDEOS_PER_AD = 10;

    private final Context context;
    private GetTopVideos getTopVideos;
    /**
     * This view is passed to the tasks started by execute and by last-row binds. refresh passes
     * its Runnable instead.
     */
    private View progressBar = null;
    private OnItemClickedListener onItemClickedListener;

    private final List<YouTubeVideo> videos = new ArrayList<>();
    /**
     * This list is replaced by a copy on every setNativeAds call, and ads are taken from it in
     * order.
     */
    private List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * The shown rows: the videos, with an ad after every VIDEOS_PER_AD of them while ads last.
     */
    private final List<Object> list = new ArrayList<>();

    public TopVideoAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * If init throws IOException the trace is printed and the list is left as it was.
     */
    public void execute() {
        try {
            // A new GetTopVideos is made on each call, and later refresh and paging tasks use this
            // latest instance.
            getTopVideos = new GetTopVideos();
            getTopVideos.init();
            new GetTopVideosTask(getTopVideos, this, progressBar).executeInParallel();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void refresh(Runnable onFinished) {
        // Before the first execute there is nothing to page from, so refresh does nothing and
        // onFinished never runs.
        if (getTopVideos != null) {
            new GetTopVideosTask(getTopVideos, this, onFinished).executeInParallel();
        }
    }

    public void clearList() {
        // Ads are kept, so the next appendList places them again among the new videos.
        videos.clear();
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Notifies only when videos were added: a notify rebinds the last row, which asks for another
     * page, so an empty page must not notify.
     */
    public void appendList(List<YouTubeVideo> videoList) {
        if (videoList != null && !videoList.isEmpty()) {
            videos.addAll(videoList);
            buildRows();
            notifyDataSetChanged();
        }
    }

    public void setNativeAds(List<NativeAd> nativeAds) {
        // With an empty list the rows are not rebuilt, so ads placed earlier stay in the rows
        // until the next appendList rebuilds them.
        this.nativeAds = new ArrayList<>(nativeAds);
        if (!this.nativeAds.isEmpty()) {
            buildRows();
            notifyDataSetChanged();
        }
    }

    /**
     * With 25 videos and 3 ads, the rows are videos 1-10, ad 0, videos 11-20, ad 1, then videos
     * 21-25: 27 rows. Ad 2 waits for a 30th video.
     */
    private void buildRows() {
        list.clear();
        int ad = 0;
        for (int i = 0; i < videos.size(); i++) {
            list.add(videos.get(i));
            if ((i + 1) % VIDEOS_PER_AD == 0 && ad < nativeAds.size()) {
                list.add(nativeAds.get(ad++));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a YouTubeVideo is treated as an ad row.
        return list.get(position) instanceof YouTubeVideo ? VIEW_TYPE_VIDEO : VIEW_TYPE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_VIDEO) {
            return new TopViewHolder(inflater.inflate(R.layout.genre_video_item, parent, false));
        }
        return new AdViewHolder(inflater.inflate(R.layout.include_native_ads, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Reaching the last row starts another page, even when that row is an ad: 20 videos with 2
        // ads make the ad at index 21 the trigger.
        if (position >= getItemCount() - 1 && getTopVideos != null) {
            new GetTopVideosTask(getTopVideos, this, progressBar).executeInParallel();
        }
        // Ad rows get nothing more than the paging check above.
        if (!(holder instanceof TopViewHolder)) {
            return;
        }
        TopViewHolder topViewHolder = (TopViewHolder) holder;
        // The cast holds because TopViewHolder is created only for video rows.
        final YouTubeVideo youTubeVideo = (YouTubeVideo) list.get(position);
        topViewHolder.updateInfo(youTubeVideo, context, true);

        // When no player exists, the background is not set, so a recycled row keeps its previous
        // colour.
        if (TubeApplication.getYoutubePlayer() != null) {
            YouTubeVideo currentVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();
            // The highlight needs both a matching id and a running PlayerService. A matching id
            // alone gives white.
            if (currentVideo != null && youTubeVideo.getId().equals(currentVideo.getId())
                    && TubeApplication.isServiceRunning(PlayerService.class)) {
                topViewHolder.layoutGenreItem.setBackgroundColor(
                        ContextCompat.getColor(TubeApplication.getContext(), R.color.colorPrimary));
            } else {
                topViewHolder.layoutGenreItem.setBackgroundColor(
                        ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
            }
        }

        topViewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickedListener != null) {
                    // position is the row index including ad rows, so with one ad placed, the 11th
                    // video reports 11, not 10.
                    onItemClickedListener.onItemClicked(position, youTubeVideo);
                }
                // Rebinds the rows so the add/check icons match the playlist.
                notifyDataSetChanged();
            }
        });

        // A PlayListVideo is built from the row's video, including its playlist_id, so the
        // provider check runs on the same kind of object the playlist stores.
        PlayListVideo playListVideo = new PlayListVideo();
        playListVideo.initWithYoutubeVideo(youTubeVideo);
        playListVideo.playlist_id = youTubeVideo.playlist_id;
        if (TubeApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo)) {
            topViewHolder.addDrawable.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            topViewHolder.addDrawable.setImageResource(R.drawable.ic_add_black_24dp);
        }
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position, YouTubeVideo video);
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
