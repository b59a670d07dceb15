/*
 * Butter Knife binder that assigns GenreFragment's swipeRefreshLayout when constructed and sets it
 * back to null on unbind. It needs the fragment's inflated view as the source, and unbind is
 * allowed only once.
 */
package com.music.player.for_.tube.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.mp3player.R;

/**
 * Binding for GenreFragment: swipeRefreshLayout from the fragment's view.
 */
public class GenreFragment_ViewBinding implements Unbinder {
  private GenreFragment target;

  @UiThread
  public GenreFragment_ViewBinding(GenreFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view has no child with this id or the child is not a
    // SwipeRefreshLayout.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenreFragment target = this.target;
    // target is nulled after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
  }
}
