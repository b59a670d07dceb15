/*
 * Connects the eleven views of a genre video row to the fields of GenreViewHolder and clears them
 * again. ButterKnife.bind in the holder's constructor finds this class by name and runs its
 * constructor, which looks each view up by id in the inflated item. btnAdd, channelLayout and
 * layoutGenreItem are bound as plain View because their fields are declared as View; the others
 * are checked against their declared widget type. unbind nulls every field and can run only once.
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

public class GenreViewHolder_ViewBinding implements Unbinder {
  private GenreViewHolder target;

  @UiThread
  public GenreViewHolder_ViewBinding(GenreViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup fail, naming the field in the
    // error.
    target.addDrawable = Utils.findRequiredViewAsType(source, R.id.add_drawable, "field 'addDrawable'", ImageView.class);
    target.addedToPlaylistText = Utils.findRequiredViewAsType(source, R.id.added_to_playlist_text, "field 'addedToPlaylistText'", TextView.class);
    target.btnAdd = Utils.findRequiredView(source, R.id.add_button, "field 'btnAdd'");
    target.channelLayout = Utils.findRequiredView(source, R.id.channel_layout, "field 'channelLayout'");
    target.channelTextView = Utils.findRequiredViewAsType(source, R.id.channel_text_view, "field 'channelTextView'", TextView.class);
    target.layoutGenreItem = Utils.findRequiredView(source, R.id.layout_genreitem, "field 'layoutGenreItem'");
    target.removedFromPlaylistText = Utils.findRequiredViewAsType(source, R.id.removed_from_playlist_text, "field 'removedFromPlaylistText'", TextView.class);
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'thumbnailImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.videoDurationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text_view, "field 'videoDurationTextView'", TextView.class);
    target.viewsTextView = Utils.findRequiredViewAsType(source, R.id.views_text_view, "field 'viewsTextView'", TextView.class);
  }

  /**
   * A second call throws, because the first one clears the target before nulling the fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    GenreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addDrawable = null;
    target.addedToPlaylistText = null;
    target.btnAdd = null;
    target.channelLayout = null;
    target.channelTextView = null;
    target.layoutGenreItem = null;
    target.removedFromPlaylistText = null;
    target.thumbnailImageView = null;
    target.titleTextView = null;
    target.videoDurationTextView = null;
    target.viewsTextView = null;
  }
}
