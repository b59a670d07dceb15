/*
 * Connects RecentViewFragment to its inflated layout. The constructor looks up recycler_view in
 * source and stores it in the fragment's mRecyclerView, and unbind drops that reference again.
 * Each binding can be unbound only once.
 */
package com.music.player.for_.tube.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.mp3player.R;

/**
 * Binding for RecentViewFragment: mRecyclerView from the fragment's view.
 */
public class RecentViewFragment_ViewBinding implements Unbinder {
  private RecentViewFragment target;

  @UiThread
  public RecentViewFragment_ViewBinding(RecentViewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or is not a RecyclerView, and names the
    // field in its message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentViewFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view field, so the binding never holds the fragment once unbinding has
    // begun.
    this.target = null;

    target.mRecyclerView = null;
  }
}
