/*
 * Fetches the next batch of top videos from a GetTopVideos source and appends it to a
 * TopVideoAdapter. One constructor ties the task to a progress view that is shown before the fetch
 * and hidden after it. The other shows no indicator, resets the source and clears the adapter
 * straight away, and runs a callback once the batch has been appended.
 */
package com.music.player.for_.tube.controller;

import android.view.View;

import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.utils.Logger;
import com.music.player.for_.tube.view.adapter.TopVideoAdapter;
import com.music.player.for_.tube.view.design.LoadingProgressBar;

import java.util.List;

public class GetTopVideosTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>>
{
    private static final String TAG = "GetTopVideosTask";
	private GetTopVideos getTopVideos;
	private TopVideoAdapter topVideoAdapter;
	private View progressBar;
	private boolean skipProgressBar;
	private Runnable onFinished;

	public GetTopVideosTask(GetTopVideos topVideos, TopVideoAdapter videoAdapter, View bar)
	{
		getTopVideos = topVideos;
		topVideoAdapter = videoAdapter;
		progressBar = bar;
		skipProgressBar = false;
	}
	
	public GetTopVideosTask(GetTopVideos topVideos, TopVideoAdapter videoAdapter, Runnable onFinished)
	{
		getTopVideos = topVideos;
		topVideoAdapter = videoAdapter;
		skipProgressBar = true;
		this.onFinished = onFinished;
		// The reset and clear happen when the task is built, before it executes, so constructing
		// this task empties the list even if it never runs.
		getTopVideos.reset();
		topVideoAdapter.clearList();
	}
	
	@Override
	protected void onPreExecute()
	{
		if(!skipProgressBar)
		{
			if(progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
			else
			{
				LoadingProgressBar.get().show();
			}
		}
	}
	
	@Override
	protected List<YouTubeVideo> doInBackground(Void... params)
	{
		List<YouTubeVideo> list = null;
		// If the task is already cancelled, the fetch is skipped and the result stays null.
		if(!isCancelled())
			list = getTopVideos.getNextVideos();
		Logger.log("getTopVideos:doInBackground");
		return list;
	}
	
	@Override
	protected void onPostExecute(List<YouTubeVideo> result)
	{
		topVideoAdapter.appendList(result);
		
		// With the second constructor progressBar is null, so this hides the shared
		// LoadingProgressBar even though onPreExecute never showed it.
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);
		else {
			LoadingProgressBar.get().hide();
		}

		if (onFinished != null) {
		    onFinished.run();
        }
        Logger.log("getTopVideos:onPostExecute");
	}
	
	@Override
	protected void onCancelled()
	{
		LoadingProgressBar.get().hide();
	}
}
