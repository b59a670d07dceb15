/*
 * Reuses the genre video pager for search: init sets up the inherited request, setQuery puts the
 * search text on that same request, and the category filter is cleared when the music-only setting
 * is off.
 */
package com.music.player.for_.tube.controller;

import com.music.player.for_.tube.utils.SettingsManager;

import java.io.IOException;

/**
 * Pages YouTube search results for a query the way GetGenreVideos pages a genre: each page of IDs
 * becomes full videos through a second details request.
 */
public class GetSearchVideos extends GetGenreVideos {

    @Override
    public void init() throws IOException {
        super.init();
        // The music-only setting limits the search to the music category.
        if (!SettingsManager.isMusicOnly())
            videosList.setVideoCategoryId(null);
    }

    /**
     * Sets the search text on the inherited request object that init configures.
     */
    public void setQuery(String query) {
        videosList.setQ(query);
    }
}
