/*
 * Searches for videos related to one video and turns the found IDs into full YouTubeVideo objects
 * through GetVideosDetailsByIDs. Calls must come in order: init builds the search,
 * setRecommendVideoId writes the related video into that request, and getNextVideos then fetches
 * it. A 403 answer swaps in another API key from Global and repeats the request. reset clears the
 * token and the end-of-pages flag for a new run.
 */
package com.music.player.for_.tube.controller;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.music.player.for_.tube.Global;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.log.MyLg;
import com.music.player.for_.tube.entity.YouTubeAPI;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.utils.Utils;

import java.io.IOException;
import java.util.List;

public class GetRecommendVideos {

    private static final String TAG = GetRecommendVideos.class.getSimpleName();
    protected static final Long MAX_RESULTS = 45L;
    /**
     * Kept only for the getter; the request uses the value written by the setter.
     */
    private String recommendVideoId;
    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    // 403 answers in a row; the request is retried at most Global.KEYS.length times.
    protected int keyRetries = 0;
    protected YouTube.Search.List videosList = null;

    /**
     * The music-only setting is read once, here, so a later change to it takes effect only after
     * init runs again.
     */
    public void init() throws IOException {
        YouTube service = YouTubeAPI.create();
        videosList = service.search().list("id");

        videosList.setFields("items(id/videoId), nextPageToken");
        if (SettingsManager.isMusicOnly())
            videosList.setVideoCategoryId("10");
        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setType("video");
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setSafeSearch("none");
        videosList.setMaxResults(MAX_RESULTS);
        nextPageToken = null;
    }

    /**
     * Returns null when paging has ended, when the response has no items, or on a failure that is
     * not retried.
     */
    public List<YouTubeVideo> getNextVideos() {
        List<YouTubeVideo> videoList = null;
        try {
            if (noMoreVideoPages()) return videoList;
            videosList.setPageToken(nextPageToken);
            SearchListResponse response = videosList.execute();
            keyRetries = 0;
            List<SearchResult> searchResultList = response.getItems();
            if (searchResultList != null) {
                videoList = getVideosList(searchResultList);
            }
            nextPageToken = null;
            if (nextPageToken == null) noMoreVideoPages = true;
        } catch (IOException e) {
            // Errors other than a retried 403 are only logged; flags stay unchanged and null is
            // returned.
            Log.e(TAG, e.getLocalizedMessage());
            if (e.getClass().getSimpleName().equals("GoogleJsonResponseException")) {
                // On HTTP 403 the failing key is reported, replaced from Global, and the request
                // is repeated, up to Global.KEYS.length times in a row.
                if (((GoogleJsonResponseException) e).getStatusCode() == 403 && keyRetries++ < Global.KEYS.length) {
                    MyLg.e(TAG, "Api Key Error");
                    TubeApplication.sendKeyAnalytics(videosList.getKey());
                    videosList.setKey(Global.getYoutubeAPIKey());
                    // With two keys, the first two 403s in a row see keyRetries 0 and 1 and
                    // recurse; the third sees 2 and returns null.
                    return getNextVideos();
                }
            }
        }
        return videoList;
    }

    /**
     * Joins the IDs with a comma after each one, e.g. "a,b,", and returns the first page of
     * details from the lookup.
     */
    private List<YouTubeVideo> getVideosList(List<SearchResult> searchResultList) throws IOException {
        StringBuilder idList = new StringBuilder();
        for (SearchResult result : searchResultList) {
            idList.append(result.getId().getVideoId()).append(',');
        }

        GetVideosDetailsByIDs getVideosDetailsByIDs = new GetVideosDetailsByIDs();
        getVideosDetailsByIDs.init(idList.toString());
        return getVideosDetailsByIDs.getNextVideos();
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    /**
     * keyRetries and the related video ID are left as they are.
     */
    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
    }

    public String getRecommendVideoId() {
        return recommendVideoId;
    }

    /**
     * Needs init first, since it writes into videosList. Changing the video does not touch paging,
     * so reset should also be called to start from the beginning.
     */
    public void setRecommendVideoId(String recommendVideoId) {
        this.recommendVideoId = recommendVideoId;
        videosList.setRelatedToVideoId(recommendVideoId);
    }

}
