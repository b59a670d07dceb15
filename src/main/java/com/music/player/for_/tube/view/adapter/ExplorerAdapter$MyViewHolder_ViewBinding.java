/*
 * Connects the three views of one genre tile to the fields of ExplorerAdapter.MyViewHolder, and
 * clears them again. ButterKnife.bind in the holder's constructor finds this class by the holder's
 * binary class name and runs its constructor, which looks each view up by id in the inflated item.
 */
package com.music.player.for_.tube.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.mp3player.R;

public class ExplorerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ExplorerAdapter.MyViewHolder target;

  @UiThread
  public ExplorerAdapter$MyViewHolder_ViewBinding(ExplorerAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup fail, and the quoted field name
    // appears in its error.
    target.layoutGenre = Utils.findRequiredViewAsType(source, R.id.layout_genre, "field 'layoutGenre'", LinearLayout.class);
    target.txtGenre = Utils.findRequiredViewAsType(source, R.id.txt_genre, "field 'txtGenre'", TextView.class);
    target.relativeGird = Utils.findRequiredViewAsType(source, R.id.relative_gird, "field 'relativeGird'", RelativeLayout.class);
  }

  /**
   * Calling unbind a second time throws, because the first call nulls the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExplorerAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutGenre = null;
    target.txtGenre = null;
    target.relativeGird = null;
  }
}
