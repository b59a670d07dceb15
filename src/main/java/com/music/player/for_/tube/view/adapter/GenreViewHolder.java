/*
 * Fills one genre video row and starts playback when the thumbnail or channel area is tapped.
 * GenreVideoAdapter calls updateInfo on each bind, which stores the video and context and
 * refreshes the title, channel, duration, views and thumbnail. A single PlayerClickListener reads
 * the stored video at tap time, so it plays whatever video the holder shows when tapped. If no
 * player service exists yet, it starts and binds one and plays when the connection arrives;
 * otherwise it plays directly, and in both cases it records the video as recently watched.
 */
package com.music.player.for_.tube.view.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.mp3player.R;
import com.music.player.for_.tube.Global;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.RecentVideo;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.view.fragments.RecentViewFragment;

@SuppressWarnings("ALL")
public class GenreViewHolder  extends RecyclerView.ViewHolder {

    @BindView(R.id.video_duration_text_view)
    TextView videoDurationTextView;
    @BindView(R.id.thumbnail_image_view)
    ImageView thumbnailImageView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.views_text_view)
    TextView viewsTextView;
    @BindView(R.id.channel_text_view)
    TextView channelTextView;
    @BindView(R.id.channel_layout)
    View channelLayout;
    @BindView(R.id.add_button)
    View btnAdd;
    @BindView(R.id.layout_genreitem)
    View layoutGenreItem;
    @BindView(R.id.added_to_playlist_text)
    TextView addedToPlaylistText;
    @BindView(R.id.removed_from_playlist_text)
    TextView removedFromPlaylistText;
    @BindView(R.id.add_drawable)
    ImageView addDrawable;


    /**
     * Null until the first updateInfo; taps made before then do nothing.
     */
    private YouTubeVideo youTubeVideo = null;
    private Context context = null;

    /**
     * One listener is shared by the thumbnail and the channel area, so both start the same video.
     */
    private final View.OnClickListener mPlayerListener = new PlayerClickListener();

    public GenreViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    protected void updateInfo(YouTubeVideo youTubeVideo, Context context, boolean isChannelVisible) {
        this.youTubeVideo = youTubeVideo;
        this.context = context;
        updateViewsData(this.youTubeVideo, isChannelVisible);
    }


    private void updateViewsData(YouTubeVideo youTubeVideo, boolean isChannelVisible) {
        titleTextView.setText(youTubeVideo.getTitle());
        // When channels are hidden only the text is emptied; the channel area stays tappable.
        channelTextView.setText(isChannelVisible ? youTubeVideo.getChannelName() : "");
        videoDurationTextView.setText(youTubeVideo.getDuration());
        viewsTextView.setText(youTubeVideo.getViewsCount());
        // The play icon is shown while the thumbnail loads and stays if loading fails.
        TubeApplication.getPicasso().load(youTubeVideo.getThumbnailUrl()).placeholder(R.mipmap.ic_play).into(thumbnailImageView);
        setupThumbnailOnClickListener();
        setupChannelOnClickListener();
    }

    @SuppressWarnings("deprecation")
    private void setupThumbnailOnClickListener() {
        thumbnailImageView.setOnClickListener(mPlayerListener);
    }

    @SuppressWarnings("deprecation")
    private void setupChannelOnClickListener() {
        channelLayout.setOnClickListener(mPlayerListener);
    }

    class PlayerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (youTubeVideo != null) {
                // Starting the service as well as binding keeps it running after the connection
                // unbinds itself.
                if (TubeApplication.getPlayerService() == null) {
                    Intent intent = new Intent(TubeApplication.getContext(), PlayerService.class);
                    intent.setAction(Global.ACTION.STARTFOREGROUND_ACTION);
                    TubeApplication.getContext().startService(intent);
                    TubeApplication.getContext().bindService(intent, new PlayerServiceConnection(), Context.BIND_NOT_FOREGROUND);
                } else
                    PlayerService.getPlayerService().startVideo(youTubeVideo);
                // The recent entry is written at tap time, before playback has actually begun on
                // the new-service path.
                RecentVideo recentVideo = new RecentVideo();
                recentVideo.initWithYoutubeVideo(youTubeVideo);
                TubeApplication.getRecentDataProvider().addVideo(recentVideo);
                RecentViewFragment.refreshData();
            }
        }

        class PlayerServiceConnection implements ServiceConnection {
            // The video tapped, kept in case the holder is bound to another before the connection
            // arrives.
            private final YouTubeVideo video = youTubeVideo;

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PlayerService.getPlayerService().startVideo(video);
                // The service was started as well, so it keeps running once unbound.
                TubeApplication.getContext().unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                TubeApplication.getContext().unbindService(this);
            }
        }
    }

}
