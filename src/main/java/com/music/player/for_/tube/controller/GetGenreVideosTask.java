/*
 * Loads one page from a GetGenreVideos on the parallel pool and appends it to a GenreVideoAdapter
 * on the UI thread. The View constructor shows that view, or the shared LoadingProgressBar when it
 * is null, while loading. The Runnable constructor starts a fresh list instead: it resets the
 * pager and clears the adapter at once, shows nothing on start, and runs the callback when done or
 * cancelled.
 */
package com.music.player.for_.tube.controller;

import android.view.View;

import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.utils.Logger;
import com.music.player.for_.tube.view.adapter.GenreVideoAdapter;
import com.music.player.for_.tube.view.design.LoadingProgressBar;

import java.util.List;

public class GetGenreVideosTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {

    private static final String TAG = GetGenreVideosTask.class.getSimpleName();
    private GenreVideoAdapter genreVideoAdapter;
    private GetGenreVideos getGenreVideos;
    private View progressBar = null;
    private boolean skipProgressBar = false;
    private Runnable onFinished;

    public GetGenreVideosTask(GetGenreVideos gv, GenreVideoAdapter ga, View pb) {
        getGenreVideos = gv;
        genreVideoAdapter = ga;
        progressBar = pb;
    }

    /**
     * Reset and clear happen here, on the constructing thread, before the task is executed, so the
     * adapter is already empty when loading begins.
     */
    public GetGenreVideosTask(GetGenreVideos gv, GenreVideoAdapter ga, Runnable onFinished) {
        getGenreVideos = gv;
        genreVideoAdapter = ga;
        skipProgressBar = true;
        this.onFinished = onFinished;
        getGenreVideos.reset();
        genreVideoAdapter.clearList();
    }

    protected void onPreExecute() {
        if (skipProgressBar) return;
        //can use UI thread here
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        else LoadingProgressBar.get().show();
    }

    /**
     * Cancellation is checked before the network call. getNextVideos may return null, and that
     * null is what onPostExecute passes to appendList.
     */
    protected List<YouTubeVideo> doInBackground(Void... params) {
        if (isCancelled()) return null;
        List<YouTubeVideo> result;

        result = getGenreVideos.getNextVideos();
        Logger.log("getGenreVideos:doInBackground");
        return result;
    }

    /**
     * With the Runnable constructor progressBar is null, so hide() is called on LoadingProgressBar
     * even though onPreExecute did not show it.
     */
    protected void onPostExecute(List<YouTubeVideo> result) {
        genreVideoAdapter.appendList(result);

        if (progressBar != null) progressBar.setVisibility(View.GONE);
        else LoadingProgressBar.get().hide();
        if (onFinished != null) onFinished.run();

        Logger.log("getGenreVideos:onPostExecute");
    }

    /**
     * Runs instead of onPostExecute, so nothing is appended, but the indicator is hidden and the
     * callback still runs.
     */
    @Override
    protected void onCancelled() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        else LoadingProgressBar.get().hide();
        if (onFinished != null) onFinished.run();
    }

}
