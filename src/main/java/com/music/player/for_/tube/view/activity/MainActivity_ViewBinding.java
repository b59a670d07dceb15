/*
 * Butter Knife binder that wires MainActivity's fragmentContainer field when it is constructed and
 * clears that field on unbind. unbind may run only once per binder, and the field stays usable
 * only between construction and unbind.
 */
package com.music.player.for_.tube.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.mp3player.R;

/**
 * Binding for MainActivity: the fragment container, looked up in the activity's decor view.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The one-argument form searches the whole window by passing the decor view as the source for
    // the two-argument constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the layout has no view with this id or the
    // view is not a FrameLayout, so binding stops there rather than leaving a null field.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled after the first call, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
  }
}
