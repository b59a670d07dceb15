/*
 * Pages through a YouTube search for video IDs in category "10" and turns each page of IDs into
 * full YouTubeVideo objects through GetVideosDetailsByIDs. init or initWithGenre must run first to
 * build the request in videosList. Each getNextVideos call then fetches one page, using the
 * nextPageToken saved from the previous response, until a response comes back without a token.
 * reset rewinds to the first page and keeps the request settings. A 403 answer swaps in another
 * API key from Global and repeats the same page.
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
import com.music.player.for_.tube.utils.Utils;

import java.io.IOException;
import java.util.List;

public class GetGenreVideos {

    private static final String TAG = GetGenreVideos.class.getSimpleName();
    /**
     * Page size for each search, so one getNextVideos call sends at most 45 IDs to the detail
     * lookup.
     */
    protected static final Long MAX_RESULTS = 45L;
    /**
     * Null asks the API for the first page; after each response it holds the token of the page
     * that follows.
     */
    protected String nextPageToken = null;
    /**
     * Once true, getNextVideos returns null without any request until reset clears it.
     */
    protected boolean noMoreVideoPages = false;
    // 403 answers in a row; the request is retried at most Global.KEYS.length times.
    protected int keyRetries = 0;
    protected YouTube.Search.List videosList = null;


    /**
     * Builds a search limited to videos and asks only for the IDs plus nextPageToken, so responses
     * stay small; full details come later from the ID lookup. The key is taken from Global here.
     * The end-of-pages flag is left as it is, so reset is still needed to page again after the
     * last page.
     */
    public void init() throws IOException {
        YouTube service = YouTubeAPI.create();
        videosList = service.search().list("id");

        videosList.setFields("items(id/videoId), nextPageToken");
        videosList.setVideoCategoryId("10");
        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setType("video");
        videosList.setSafeSearch("none");
        videosList.setMaxResults(MAX_RESULTS);
        nextPageToken = null;
    }

    /**
     * Same request as init, narrowed to the given topic and to the region code from Utils.
     */
    public void initWithGenre(String topicId) throws IOException {
        YouTube service = YouTubeAPI.create();
        videosList = service.search().list("id");

        videosList.setFields("items(id/videoId), nextPageToken");
        videosList.setVideoCategoryId("10");
        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setType("video");
        videosList.setTopicId(topicId);
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setSafeSearch("none");
        videosList.setMaxResults(MAX_RESULTS);
        nextPageToken = null;
    }

    /**
     * Returns null when paging has ended, when the response has no items, or when a request fails
     * without a retry; otherwise it returns the detail lookup's list. keyRetries is zeroed after
     * every success, so the limit counts only 403s in a row.
     */
    public List<YouTubeVideo> getNextVideos() {
        List<YouTubeVideo> videoList = null;
        try {
            if (noMoreVideoPages()) return videoList;
            if (videosList != null) videosList.setPageToken(nextPageToken);
            SearchListResponse response = videosList.execute();
            keyRetries = 0;
            List<SearchResult> searchResultList = response.getItems();
            if (searchResultList != null) videoList = getVideosList(searchResultList);
            // Saving the token moves the next call forward one page; a null token marks the last
            // page.
            nextPageToken = response.getNextPageToken();
            if (nextPageToken == null) noMoreVideoPages = true;
            return videoList;
        } catch (IOException e) {
            // Errors other than a retried 403 are only logged and give null. The token is
            // unchanged, so the next call asks for the same page again.
            Log.e(TAG, e.getLocalizedMessage());
            if (e.getClass().getSimpleName().equals("GoogleJsonResponseException")) {
                // On HTTP 403 the failing key is reported, a key is taken from Global, and the
                // same page is retried because the token is unchanged, up to Global.KEYS.length
                // times in a row.
                if (((GoogleJsonResponseException) e).getStatusCode() == 403 && keyRetries++ < Global.KEYS.length) {
                    MyLg.e(TAG, "Api Key Error");
                    TubeApplication.sendKeyAnalytics(videosList.getKey());
                    videosList.setKey(Global.getYoutubeAPIKey());
                    // With three keys, consecutive 403s see keyRetries 0, 1 and 2 below 3 and
                    // recurse; the fourth sees 3 and returns null.
                    return getNextVideos();
                }
            }
            return videoList;
        }
    }

    /**
     * Joins the IDs with a comma after each one, e.g. "a,b,c,", and returns the first page of
     * details. An IOException from the lookup reaches the catch in getNextVideos.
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
     * Rewinds paging to the first page with the same request; keyRetries is left alone.
     */
    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
    }

}
