/*
 * Hooks the activity's `imageView` to `onViewClicked`. The constructor finds that view under the
 * given root (by default the window's decor view) and installs a debouncing click listener.
 * `unbind` removes the listener and drops both references. `ButterKnife.bind` in `onCreate`
 * creates it.
 */
package com.music.player.for_.tube.moreapps.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.mp3player.R;

public class AppListActivity_ViewBinding implements Unbinder {
  private AppListActivity target;

  private View view2131296495;

  @UiThread
  public AppListActivity_ViewBinding(AppListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppListActivity_ViewBinding(final AppListActivity target, View source) {
    this.target = target;

    View view;
    // Throws if `imageView` is absent from the layout; the description string only appears in that
    // error message.
    view = Utils.findRequiredView(source, R.id.imageView, "method 'onViewClicked'");
    view2131296495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppListActivity target = this.target;
    // `unbind` may run once; a second call throws because `target` is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296495.setOnClickListener(null);
    view2131296495 = null;
  }
}
