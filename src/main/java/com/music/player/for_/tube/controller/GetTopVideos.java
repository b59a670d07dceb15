/*
 * Pages through the mostPopular chart for category "10" in the region from Utils. It asks for
 * snippet, statistics and contentDetails, so each Video becomes a YouTubeVideo directly, with no
 * second lookup. init builds the request and each getNextVideos call fetches one page by the saved
 * token. A 403 answer swaps in another key from Global and repeats the page. Videos whose
 * filterVideoByLanguage returns true are dropped before the list is returned.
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
import com.music.player.for_.tube.utils.Logger;
import com.music.player.for_.tube.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetTopVideos {

    private static final String TAG = GetTopVideos.class.getSimpleName();
    protected static final Long MAX_RESULTS = 50L;
    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    // 403 answers in a row; the request is retried at most Global.KEYS.length times.
    protected int keyRetries = 0;
    /**
     * Counts pages fetched since init or reset.
     */
    protected int tokenCount = 0;
    protected YouTube.Videos.List videosList = null;

    public void init() throws IOException {
        YouTube service = YouTubeAPI.create();
        videosList = service.videos().list("snippet, statistics, contentDetails");

        // The fields mask limits the response to these parts. Any Video field read later by
        // YouTubeVideo must be listed here, or it arrives empty.
        videosList.setFields("items(id, snippet/defaultAudioLanguage, snippet/defaultLanguage, snippet/publishedAt, snippet/title, snippet/channelId, snippet/channelTitle,snippet/thumbnails/high, contentDetails/duration, statistics),nextPageToken");
        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setChart("mostPopular");
        videosList.setVideoCategoryId("10");
        Logger.log(Utils.getRegionCode());
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setMaxResults(Global.MAX_RESULTS);
        nextPageToken = null;
        tokenCount = 0;
    }

    /**
     * Always returns a list, empty when paging has ended or a request fails. Any Exception is
     * caught, not just IOException. keyRetries is zeroed after a success, so only 403s in a row
     * count toward the limit.
     */
    public List<YouTubeVideo> getNextVideos() {
        List<Video> result = null;
        try {
            if (noMoreVideoPages()) return toYouTubeVideoList(result);

            videosList.setPageToken(nextPageToken);
            VideoListResponse response = videosList.execute();
            keyRetries = 0;
            result = response.getItems();
            nextPageToken = response.getNextPageToken();

            // A missing token means this was the last page; the next call returns an empty list
            // without a request.
            if (nextPageToken == null) noMoreVideoPages = true;
            tokenCount++;
        } catch (Exception e) {
            // Errors other than a retried 403 leave the token unchanged, so the next call asks for
            // the same page again.
            Log.e(TAG, e.getLocalizedMessage());
            if (e.getClass().getSimpleName().equals("GoogleJsonResponseException")) {
                // On HTTP 403 the failing key is reported, replaced from Global, and the same page
                // is retried because the token is unchanged, up to Global.KEYS.length times in a
                // row.
                if (((GoogleJsonResponseException) e).getStatusCode() == 403 && keyRetries++ < Global.KEYS.length) {
                    MyLg.e(TAG, "Api Key Error");
                    TubeApplication.sendKeyAnalytics(videosList.getKey());
                    videosList.setKey(Global.getYoutubeAPIKey());
                    return getNextVideos();
                }
            }
        }
        return toYouTubeVideoList(result);
    }

    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
        tokenCount = 0;
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    /**
     * Keeps the response order and skips filtered videos; with 50 items of which 3 are filtered,
     * 47 are returned. A null input gives an empty list.
     */
    protected List<YouTubeVideo> toYouTubeVideoList(List<Video> videos) {
        List<YouTubeVideo> videoList = new ArrayList<>();
        YouTubeVideo youtubeVideo;
        if (videos == null) return videoList;
        for (int i = 0; i < videos.size(); i++) {
            youtubeVideo = new YouTubeVideo(videos.get(i));
            if (!youtubeVideo.filterVideoByLanguage()) {

                videoList.add(youtubeVideo);
            }
        }
        return videoList;
    }


}
