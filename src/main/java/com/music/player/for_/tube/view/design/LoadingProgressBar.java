/*
 * A single shared holder that shows or hides whichever progress view was last registered through
 * setProgressBar.
 */
package com.music.player.for_.tube.view.design;

import android.view.View;

/**
 * Shared progress indicator for tasks that have no progress view of their own.
 */
public class LoadingProgressBar {

    private static LoadingProgressBar loadingProgressBar;
    private View progressBar;

    /**
     * Created lazily on the first call, and the same instance is returned after that.
     */
    public static LoadingProgressBar get() {
        if (loadingProgressBar == null) {
            loadingProgressBar = new LoadingProgressBar();
        }
        return loadingProgressBar;
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Before any view is registered, show and hide do nothing.
     */
    public void show() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
}
