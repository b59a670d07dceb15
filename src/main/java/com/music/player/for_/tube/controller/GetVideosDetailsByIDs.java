/*
 * Fetches YouTube video records for a fixed set of IDs, page by page, and turns them into
 * YouTubeVideo objects, dropping those the language filter rejects. init must run first to build
 * the request. Each getNextVideos call then sends the stored page token, keeps the next one and
 * marks the end when none comes back. A 403 answer swaps in another API key and resends the same
 * page, and any other failure is logged and yields an empty list. reset rewinds paging so the same
 * request can be read again.
 */
package com.music.player.for_.tube.controller;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.music.player.for_.tube.Global;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.log.MyLg;
import com.music.player.for_.tube.entity.YouTubeAPI;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to get the details of videos given by their IDs.
 */
public class GetVideosDetailsByIDs
{
    private static final String TAG = GetVideosDetailsByIDs.class.getSimpleName();
    /**
     * Page size sent with every request.
     */
    private static final Long MAX_RESULTS = 45L;
    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    // 403 answers in a row; the request is retried at most Global.KEYS.length times.
    protected int keyRetries = 0;
    protected YouTube.Videos.List videosList = null;

    public GetVideosDetailsByIDs() {

    }

    /**
     * Builds a fresh request on every call; ids becomes the Data API id parameter, a
     * comma-separated list of video IDs. Only nextPageToken is cleared here, and noMoreVideoPages
     * keeps its value until reset.
     */
    public void init(String ids) throws IOException {
        videosList = YouTubeAPI.create().videos().list("snippet, statistics, contentDetails");
        // We use only the relevant fields from the videos.
        videosList.setFields("items(id, snippet/defaultAudioLanguage, snippet/defaultLanguage, " +
                        "snippet/publishedAt, snippet/title, snippet/channelId, snippet/channelTitle," +
                        "snippet/thumbnails/high, contentDetails/duration, statistics)," +
                        "nextPageToken");
		videosList.setKey(Global.getYoutubeAPIKey());
		videosList.setChart(null);
		videosList.setVideoCategoryId("10");
        videosList.setId(ids);
        videosList.setRegionCode(Utils.getRegionCode());
		videosList.setMaxResults(MAX_RESULTS);
        nextPageToken = null;
    }

    public List<YouTubeVideo> getNextVideos() {
        List<Video> ytVideoList = null;
        // Once the last page has been read, no request is sent and an empty list is returned.
        if (!noMoreVideoPages()) {
            try {
                videosList.setPageToken(nextPageToken);
                VideoListResponse response = videosList.execute();
                // A success ends any run of 403s, so later calls get the full retry allowance
                // again.
                keyRetries = 0;
                ytVideoList = response.getItems();
                nextPageToken = response.getNextPageToken();
                if (nextPageToken == null) {
                    noMoreVideoPages = true;
				}
            } catch (Exception e) {
                Log.e(TAG, "Error has occurred while getting Featured Videos.", e);
                String className = e.getClass().getSimpleName();
                // The cast below is only reached when the simple class name matches.
                if(className.equals("GoogleJsonResponseException")) {
                    int status = ((GoogleJsonResponseException) e).getStatusCode();
                    // Post-increment: with three keys, retries happen while keyRetries is 0, 1 and
                    // 2. The fourth 403 in a row falls through to an empty result and leaves
                    // keyRetries at 4 until a request succeeds.
                    if(status == 403 && keyRetries++ < Global.KEYS.length) {
                        // Key rejected: report it, switch to another key and retry
                        MyLg.e(TAG, "Api Key Error");
                        TubeApplication.sendKeyAnalytics(videosList.getKey());
                        videosList.setKey(Global.getYoutubeAPIKey());
                        // Retries the same page with the key Global now returns, up to
                        // Global.KEYS.length times in a row.
                        return getNextVideos();
                    }
                }
            }
        }
        return toYouTubeVideoList(ytVideoList);
    }

	public boolean noMoreVideoPages()
	{
		return noMoreVideoPages;
	}
	
	protected List<YouTubeVideo> toYouTubeVideoList(List<Video> ytVideoList) {
		List<YouTubeVideo> tempList = new ArrayList<>();
		// A null list from a failed or skipped request becomes an empty list, so callers never get
		// null.
		if (ytVideoList != null) {
			for(int i = 0; i < ytVideoList.size(); i++) {
				YouTubeVideo ytVideo = new YouTubeVideo(ytVideoList.get(i));
				// Videos for which filterVideoByLanguage returns true are left out.
				if(!ytVideo.filterVideoByLanguage())
					tempList.add(ytVideo);
            }
        }
        return tempList;
    }

    /**
     * Clears paging state but keeps the built request and its current key.
     */
    public void reset()
    {
        nextPageToken = null;
        noMoreVideoPages = false;
    }   
}
