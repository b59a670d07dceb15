/*
 * Shows the shared playlist track list as draggable rows in a RecyclerView. Counts, items and
 * stable ids are read live from the application-wide PlaylistTracksDataProvider, and drag moves
 * are written back to it before the adapter announces the move. Each bound row forwards taps and
 * remove taps to one optional OnTrackClickedListener and highlights the track the player is
 * currently playing. It also swaps its container background when the drag library reports a
 * changed drag state. A drag starts only when the touch lands on the row's drag handle.
 */
package com.music.player.for_.tube.view.adapter;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.repository.PlaylistTracksDataProvider;
import com.music.player.for_.tube.utils.DrawableUtils;
import com.music.player.for_.tube.utils.ViewUtils;
import com.squareup.picasso.Picasso;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.MyViewHolder> implements DraggableItemAdapter<QueueAdapter.MyViewHolder> {
    private PlaylistTracksDataProvider mProvider;
    private OnTrackClickedListener mOnTrackClickedListener;

    public QueueAdapter() {
        // The adapter keeps no copy of the items; every count, id and row comes from this shared
        // provider at the moment it is asked.
        mProvider = TubeApplication.getPlaylistTracksDataProvider();

        // Stable ids let RecyclerView and the drag library follow a row while it moves; they come
        // from getItemId.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int index) {
        // The item's order value serves as its id, so ids are distinct only while no two items
        // share an order.
        return mProvider.getItem(index).getOrder();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.queue_item, parent, false);

        return new MyViewHolder(v);
    }

    public void setOnTrackClickedListener(OnTrackClickedListener listener) {
        mOnTrackClickedListener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final PlayListVideo video = mProvider.getItem(position);

        holder.titleTextView.setText(video.getTitle());
        holder.channelTextView.setText(video.getChannelName());
        holder.videoDurationTextView.setText(video.getDuration());
        // The play icon is shown until the thumbnail loads, or stays if it fails.
        Picasso.with(TubeApplication.getContext()).load(video.getThumbnailUrl()).placeholder(R.mipmap.ic_play).into(holder.thumbnailImageView);

        // The listeners capture this position's item and are replaced on every bind, so a recycled
        // holder reports the track it currently shows.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTrackClickedListener != null) {
                    mOnTrackClickedListener.onTrackClicked(video);
                }
            }
        });

        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTrackClickedListener != null)
                    mOnTrackClickedListener.onTrackRemoved(video);
            }
        });

        // A row is highlighted only when a current video exists, its id equals this row's id, and
        // PlayerService is running. With no player object, the background is left as it was,
        // possibly from another row bound earlier.
        if (TubeApplication.getYoutubePlayer() != null) {
            YouTubeVideo youTubeVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();

            if (youTubeVideo != null && video.getId().equals(youTubeVideo.getId()) && TubeApplication.isServiceRunning(PlayerService.class)) {
                holder.layoutQueueItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.colorPrimary));
            } else {
                holder.layoutQueueItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
            }
        }

        // The background is changed only when the updated flag is set, so a plain rebind keeps
        // whatever background the container already had.
        final int dragState = holder.getDragStateFlags();

        if ((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0) {
            int bgResId;

            // Active is tested before dragging, so a row carrying both flags gets the active
            // background.
            if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The foreground is read only on API 23 and up, where View.getForeground is
                    // available on every view.
                    DrawableUtils.clearState(holder.mContainer.getForeground());
                }
            } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }

            holder.mContainer.setBackgroundResource(bgResId);
        }
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Equal positions need no work. Otherwise the provider is updated before notifyItemMoved,
        // so rows read during the move animation already follow the new order.
        if (fromPosition == toPosition) {
            return;
        }

        mProvider.moveItem(fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        final View containerView = holder.mContainer;
        final View dragHandleView = holder.mDragHandle;

        // The touch point is shifted by the container's left and top plus its translation, rounded
        // by adding 0.5 before truncating. For example, left 0 and translationX 12.6 give offsetX
        // 13, so a touch at x 40 is tested at 27.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        // no drag-sortable range specified
        return null;
    }

    /**
     * Called from the row click handlers; the adapter itself never changes the provider on a
     * remove tap, so taking the track out is up to the implementation.
     */
    public interface OnTrackClickedListener {
        void onTrackClicked(PlayListVideo data);

        void onTrackRemoved(PlayListVideo data);
    }

    /**
     * Has no members of its own; it exists so the drag-state flags can be written as
     * Draggable.STATE_FLAG_... in onBindViewHolder.
     */
    private interface Draggable extends DraggableItemConstants {

    }

    /**
     * Holds one row's views; the drag-library base class supplies the drag state flags read in
     * onBindViewHolder.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        @BindView(R.id.layout_queueitem)
        View layoutQueueItem;
        @BindView(R.id.remove_button)
        View btnRemove;
        @BindView(R.id.container)
        View mContainer;
        @BindView(R.id.drag_handle)
        View mDragHandle;
        @BindView(R.id.selection_view)
        View selectionView;
        @BindView(R.id.thumbnail_image_view)
        ImageView thumbnailImageView;
        @BindView(R.id.title_text_view)
        TextView titleTextView;
        @BindView(R.id.channel_text_view)
        TextView channelTextView;
        @BindView(R.id.video_duration_text_view)
        TextView videoDurationTextView;

        public MyViewHolder(View v) {
            super(v);
            // Fills every annotated field; construction throws if the queue_item layout lacks any
            // of those ids.
            ButterKnife.bind(this, v);
        }
    }
}
