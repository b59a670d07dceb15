/*
 * Loads one page from a GetSearchVideos and appends it to a SearchVideoAdapter. It extends
 * AsyncTask directly rather than AsyncTaskParallel, so the executor is whichever one the caller
 * starts it on. The Runnable constructor resets the pager and clears the adapter before the run
 * and calls the callback after appending.
 */
package com.music.player.for_.tube.controller;

import android.os.AsyncTask;
import android.view.View;

import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.view.adapter.SearchVideoAdapter;
import com.music.player.for_.tube.view.design.LoadingProgressBar;

import java.util.List;

public class GetSearchVideosTask extends AsyncTask<Void, Void, List<YouTubeVideo>> {

    private static final String TAG = GetSearchVideosTask.class.getSimpleName();
    private SearchVideoAdapter searchVideoAdapter;
    private GetSearchVideos getSearchVideos;
    private View progressBar = null;
    private boolean skipProgressBar = false;
    private Runnable onFinished;

    public GetSearchVideosTask(GetSearchVideos gs, SearchVideoAdapter sa, View pb) {
        getSearchVideos = gs;
        searchVideoAdapter = sa;
        progressBar = pb;
    }

    /**
     * Reset and clear run here, before execute, so old results are gone before the new page is
     * added.
     */
    public GetSearchVideosTask(GetSearchVideos gs, SearchVideoAdapter sa, Runnable onFinished) {
        getSearchVideos = gs;
        searchVideoAdapter = sa;
        skipProgressBar = false;
        this.onFinished = onFinished;
        getSearchVideos.reset();
        searchVideoAdapter.clearList();
    }

    /**
     * Shows the given view, or the shared LoadingProgressBar when none was given.
     */
    protected void onPreExecute() {
        if (skipProgressBar) return;
        //can use UI thread here
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        else LoadingProgressBar.get().show();
    }

    /**
     * Cancellation is checked before the network call; a null result is passed on to appendList.
     */
    protected List<YouTubeVideo> doInBackground(Void... params) {
        if (isCancelled()) return null;
        return getSearchVideos.getNextVideos();
    }

    protected void onPostExecute(List<YouTubeVideo> result) {
        searchVideoAdapter.appendList(result);

        if (progressBar != null) progressBar.setVisibility(View.GONE);
        else LoadingProgressBar.get().hide();
        if (onFinished != null) onFinished.run();
    }

    /**
     * The indicator is hidden and nothing is appended.
     */
    @Override
    protected void onCancelled() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        else LoadingProgressBar.get().hide();
    }

}
