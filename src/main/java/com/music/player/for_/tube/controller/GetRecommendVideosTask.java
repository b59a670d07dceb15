/*
 * Loads related videos from a GetRecommendVideos on the parallel pool and appends them to a
 * RecommendVideoAdapter. The View constructor shows that view, or the shared LoadingProgressBar,
 * during the load. The Runnable constructor resets the pager and clears the adapter before the
 * run, shows nothing on start, and calls the callback after results are appended.
 */
package com.music.player.for_.tube.controller;

import android.view.View;

import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.view.adapter.RecommendVideoAdapter;
import com.music.player.for_.tube.view.design.LoadingProgressBar;

import java.util.List;

public class GetRecommendVideosTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {
    private static final String TAG = GetRecommendVideosTask.class.getSimpleName();
    private GetRecommendVideos getRecommendVideos;
    private RecommendVideoAdapter recommendVideoAdapter;
    private View progressBar = null;
    private boolean skipProgressBar = false;
    private Runnable onFinished;

    public GetRecommendVideosTask(GetRecommendVideos gr, RecommendVideoAdapter ra, View pb) {
        getRecommendVideos = gr;
        recommendVideoAdapter = ra;
        progressBar = pb;
    }

    /**
     * Reset and clear run now, before execute, so the list is empty before the new results arrive.
     */
    public GetRecommendVideosTask(GetRecommendVideos gr, RecommendVideoAdapter ra, Runnable onFinished) {
        getRecommendVideos = gr;
        recommendVideoAdapter = ra;
        skipProgressBar = true;
        this.onFinished = onFinished;
        getRecommendVideos.reset();
        recommendVideoAdapter.clearList();
    }

    protected void onPreExecute() {
        if (skipProgressBar) return;
        //can use UI thread here
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        else LoadingProgressBar.get().show();
    }

    /**
     * Cancellation is checked before the network call; a null result from the pager is passed on
     * to appendList.
     */
    protected List<YouTubeVideo> doInBackground(Void... params) {
        if (isCancelled()) return null;
        return getRecommendVideos.getNextVideos();
    }

    /**
     * With the Runnable constructor progressBar is null, so LoadingProgressBar.hide() is called
     * here.
     */
    protected void onPostExecute(List<YouTubeVideo> result) {
        recommendVideoAdapter.appendList(result);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        else LoadingProgressBar.get().hide();
        if (onFinished != null) onFinished.run();
    }

    /**
     * Runs instead of onPostExecute: the indicator is hidden and nothing is appended.
     */
    @Override
    protected void onCancelled() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        else LoadingProgressBar.get().hide();
    }

}
