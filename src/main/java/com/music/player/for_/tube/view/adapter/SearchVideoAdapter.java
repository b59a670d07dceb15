/*
 * Search results are paged through a GetSearchVideos set up per query in setQuery. refresh starts
 * the first request, and each bind of the last row starts another GetSearchVideosTask. Only the
 * most recently started task is held for cancelRequest. setQuery must run before refresh or any
 * bind.
 */
package com.music.player.for_.tube.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.music.player.for_.tube.controller.GetSearchVideos;
import com.music.player.for_.tube.controller.GetSearchVideosTask;

import java.io.IOException;

/**
 * Paged search results, shown, highlighted and toggled in the playlist like genre rows. Binding
 * the last row requests the query's next page.
 */
public class SearchVideoAdapter extends GenreVideoAdapter {

    private GetSearchVideos getSearchVideos;
    private GetSearchVideosTask getSearchVideosTask;

    public SearchVideoAdapter(Context context) {
        super(context);
    }

    /**
     * Each query gets its own pager, so a cancelled request still under way cannot end the new
     * query's paging. An IOException from GetSearchVideos.init is only printed.
     */
    public void setQuery(String query) {
        getSearchVideos = new GetSearchVideos();
        try {
            getSearchVideos.init();
        } catch (IOException e) {
            e.printStackTrace();
        }
        getSearchVideos.setQuery(query);
    }

    /**
     * Starts the listing of the current query from its first page; onFinished runs when it is in.
     */
    @Override
    public void refresh(Runnable onFinished) {
        getSearchVideosTask = new GetSearchVideosTask(getSearchVideos, this, onFinished);
        getSearchVideosTask.execute();
    }

    public void cancelRequest() {
        // The reference is null until the first refresh or last-row bind, and then cancelling is
        // skipped.
        if (getSearchVideosTask != null) {
            getSearchVideosTask.cancel(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding the last row starts a fetch. With 21 rows, binding position 20 starts a task,
        // and every later rebind of that row starts another.
        if (position >= getItemCount() - 1) {
            // The cast to View picks the constructor overload that takes a progress view rather
            // than a Runnable, which a bare null could not choose between.
            getSearchVideosTask = new GetSearchVideosTask(getSearchVideos, this, (View) null);
            getSearchVideosTask.execute();
        }
        super.onBindViewHolder(holder, position);
    }
}
