/*
 * Lists recently played videos from the application-wide RecentDataProvider in a RecyclerView.
 * Each bound row shows the item's text fields and thumbnail and sends taps and remove taps to an
 * optional OnTrackClickedListener. A row is highlighted when its id matches the player's current
 * video while PlayerService runs. A clear listener set here is stored locally and also registered
 * on the provider.
 */
package com.music.player.for_.tube.view.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.RecentVideo;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.repository.RecentDataProvider;
import com.squareup.picasso.Picasso;

public class RecentVideoAdapter extends RecyclerView.Adapter<RecentVideoAdapter.MyViewHolder> {
    private RecentDataProvider mProvider;
    private OnTrackClickedListener mOnTrackClickedListener;
    /**
     * Only read back by getOnClearListener; the provider holds the registered reference.
     */
    private RecentDataProvider.OnClearListener onClearListener;

    public RecentVideoAdapter() {
        // No copy of the data is kept; getItemCount and every bind read from the provider
        // directly.
        mProvider = TubeApplication.getRecentDataProvider();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.recentvideo_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final RecentVideo video = mProvider.getItem(position);

        holder.titleTextView.setText(video.getTitle());
        holder.channelTextView.setText(video.getChannelName());
        holder.videoDurationTextView.setText(video.getDuration());
        holder.viewsTextView.setText(video.getViewsCount());
        Picasso.with(TubeApplication.getContext()).load(video.getThumbnailUrl()).placeholder(R.mipmap.ic_play).into(holder.thumbnailImageView);

        // Both click handlers capture this position's item and are replaced on every bind, so a
        // recycled holder never reports the item it showed before.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTrackClickedListener != null) {
                    mOnTrackClickedListener.onTrackClicked(video);
                }
            }
        });

        // The whole list is rebound after the listener returns, so a removal made by the listener
        // shows at once. With no listener set, the rows are simply rebound unchanged.
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTrackClickedListener != null)
                    mOnTrackClickedListener.onTrackRemoved(video);
                notifyDataSetChanged();
            }
        });
        // With no player object, the row keeps whatever background color its holder last had,
        // possibly from another item.
        if (TubeApplication.getYoutubePlayer() != null) {
            YouTubeVideo youTubeVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();

            if (youTubeVideo != null && video.getId().equals(youTubeVideo.getId()) && TubeApplication.isServiceRunning(PlayerService.class)) {
                holder.layoutRecentItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.colorPrimary));
            } else {
                holder.layoutRecentItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    public RecentDataProvider.OnClearListener getOnClearListener() {
        return onClearListener;
    }

    /**
     * The same reference is stored here and handed to the provider, so the getter returns exactly
     * what the provider was given.
     */
    public void setOnClearListener(RecentDataProvider.OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
        mProvider.setOnClearListener(onClearListener);
    }

    public void setOnTrackClickedListener(OnTrackClickedListener listener) {
        mOnTrackClickedListener = listener;
    }
    public interface OnTrackClickedListener {
        void onTrackClicked(RecentVideo data);

        void onTrackRemoved(RecentVideo data);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; ButterKnife fills
     * its fields in the constructor.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_recentitem)
        View layoutRecentItem;
        @BindView(R.id.remove_button)
        View btnRemove;
        @BindView(R.id.container)
        View mContainer;
        @BindView(R.id.thumbnail_image_view)
        ImageView thumbnailImageView;
        @BindView(R.id.title_text_view)
        TextView titleTextView;
        @BindView(R.id.channel_text_view)
        TextView channelTextView;
        @BindView(R.id.video_duration_text_view)
        TextView videoDurationTextView;
        @BindView(R.id.views_text_view)
        TextView viewsTextView;


        public MyViewHolder(View v) {
            super(v);
            // Construction throws if recentvideo_item lacks any annotated id.
            ButterKnife.bind(this, v);
        }
    }
}
