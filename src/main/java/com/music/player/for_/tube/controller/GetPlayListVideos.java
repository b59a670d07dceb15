/*
 * Pages through the items of one playlist and turns each page's video IDs into full YouTubeVideo
 * objects through GetVideosDetailsByIDs. init(playlistID) builds the request, each getNextVideos
 * call fetches one page using the saved token, and reset rewinds to the first page. There is no
 * key rotation here: any failure is logged and the page comes back empty.
 */
package com.music.player.for_.tube.controller;

import android.util.Log;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.music.player.for_.tube.Global;
import com.music.player.for_.tube.entity.YouTubeAPI;
import com.music.player.for_.tube.entity.YouTubeVideo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetPlayListVideos {

    private static final String TAG = GetTopVideos.class.getSimpleName();
    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    /**
     * Counts pages fetched since init or reset.
     */
    protected int tokenCount = 0;
    protected YouTube.PlaylistItems.List videosList = null;


    public void init(String playlistID) throws IOException {
        YouTube service = YouTubeAPI.createYoutubeService();
        videosList = service.playlistItems().list("snippet, contentDetails");

        // The playlist ID is passed through the generic parameter setter.
        videosList.set("playlistId", playlistID);
        videosList.setMaxResults(Global.MAX_RESULTS);
        nextPageToken = null;
        tokenCount = 0;
    }

    /**
     * Returns an empty list rather than null. When paging has ended or the request fails,
     * playlistItems stays null, the loop in toYouTubeVideoList throws on it, and its catch returns
     * the empty list.
     */
    public List<YouTubeVideo> getNextVideos() {
        List<PlaylistItem> playlistItems = null;
        try {
            if (noMoreVideoPages()) return toYouTubeVideoList(playlistItems);

            videosList.setPageToken(nextPageToken);
            PlaylistItemListResponse result = videosList.execute();
            playlistItems = result.getItems();
            nextPageToken = result.getNextPageToken();

            if (nextPageToken == null) noMoreVideoPages = true;
            // Only a response that did not throw reaches here, so failed pages are not counted.
            tokenCount++;
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return toYouTubeVideoList(playlistItems);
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
     * Collects each item's video ID from contentDetails, with a comma after each one, and returns
     * the detail lookup's first page. Any exception is printed and gives the empty list.
     */
    protected List<YouTubeVideo> toYouTubeVideoList(List<PlaylistItem> items) {
        List<YouTubeVideo> videoList = new ArrayList<>();
        try {
            StringBuilder idList = new StringBuilder();
            for (PlaylistItem item : items) {
                idList.append(item.getContentDetails().getVideoId()).append(',');
            }
            GetVideosDetailsByIDs getVideosDetailsByIDs = new GetVideosDetailsByIDs();
            getVideosDetailsByIDs.init(idList.toString());

            videoList = getVideosDetailsByIDs.getNextVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoList;
    }


}
