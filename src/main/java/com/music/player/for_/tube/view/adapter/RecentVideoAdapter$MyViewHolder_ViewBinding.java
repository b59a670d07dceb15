/*
 * Wires a RecentVideoAdapter.MyViewHolder to the views in one recent-video row, and releases them
 * later. The constructor resolves each required id under the row's root view, casting text and
 * image views to their types, and unbind nulls the same fields. unbind succeeds once per instance,
 * because it clears its own target first and throws IllegalStateException if called again.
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

public class RecentVideoAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as released.
   */
  private RecentVideoAdapter.MyViewHolder target;

  @UiThread
  public RecentVideoAdapter$MyViewHolder_ViewBinding(RecentVideoAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A missing id makes the lookup throw with the quoted field name, so the row layout must hold
    // every id used here.
    target.btnRemove = Utils.findRequiredView(source, R.id.remove_button, "field 'btnRemove'");
    target.channelTextView = Utils.findRequiredViewAsType(source, R.id.channel_text_view, "field 'channelTextView'", TextView.class);
    target.layoutRecentItem = Utils.findRequiredView(source, R.id.layout_recentitem, "field 'layoutRecentItem'");
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'thumbnailImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.videoDurationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text_view, "field 'videoDurationTextView'", TextView.class);
    target.viewsTextView = Utils.findRequiredViewAsType(source, R.id.views_text_view, "field 'viewsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentVideoAdapter.MyViewHolder target = this.target;
    // Reading the target into a local and then clearing the field turns a second unbind into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRemove = null;
    target.channelTextView = null;
    target.layoutRecentItem = null;
    target.mContainer = null;
    target.thumbnailImageView = null;
    target.titleTextView = null;
    target.videoDurationTextView = null;
    target.viewsTextView = null;
  }
}
