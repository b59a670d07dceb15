/*
 * Wires a QueueAdapter.MyViewHolder to the views inside one inflated queue row, and later drops
 * those references. The constructor looks up each id under the given root view and stores the
 * result in the matching holder field, casting the typed lookups to TextView or ImageView. unbind
 * clears the same fields. unbind can succeed only once per instance, because it nulls its own
 * target and throws IllegalStateException on any later call.
 */
package com.music.player.for_.tube.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.mp3player.R;

public class QueueAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind; null means the bindings are already
   * released.
   */
  private QueueAdapter.MyViewHolder target;

  @UiThread
  public QueueAdapter$MyViewHolder_ViewBinding(QueueAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, if the id is absent from the row, so
    // the layout must contain every id used below.
    target.btnRemove = Utils.findRequiredView(source, R.id.remove_button, "field 'btnRemove'");
    target.channelTextView = Utils.findRequiredViewAsType(source, R.id.channel_text_view, "field 'channelTextView'", TextView.class);
    target.layoutQueueItem = Utils.findRequiredView(source, R.id.layout_queueitem, "field 'layoutQueueItem'");
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mDragHandle = Utils.findRequiredView(source, R.id.drag_handle, "field 'mDragHandle'");
    target.selectionView = Utils.findRequiredView(source, R.id.selection_view, "field 'selectionView'");
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'thumbnailImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.videoDurationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text_view, "field 'videoDurationTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueueAdapter.MyViewHolder target = this.target;
    // Copying the field to a local and then clearing it makes a repeated unbind fail loudly
    // instead of touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRemove = null;
    target.channelTextView = null;
    target.layoutQueueItem = null;
    target.mContainer = null;
    target.mDragHandle = null;
    target.selectionView = null;
    target.thumbnailImageView = null;
    target.titleTextView = null;
    target.videoDurationTextView = null;
  }
}
