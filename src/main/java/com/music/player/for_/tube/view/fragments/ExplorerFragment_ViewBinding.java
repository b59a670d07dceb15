/*
 * Butter Knife binder that assigns ExplorerFragment's recyclerView when constructed and sets it
 * back to null on unbind. It must be constructed with the fragment's inflated view, and unbind may
 * run only once.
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
 * Binding for ExplorerFragment: recyclerView from the fragment's view.
 */
public class ExplorerFragment_ViewBinding implements Unbinder {
  private ExplorerFragment target;

  @UiThread
  public ExplorerFragment_ViewBinding(ExplorerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view has no child with this id or the child is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExplorerFragment target = this.target;
    // target is nulled after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
