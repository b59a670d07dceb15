/*
 * Wraps a played video for the recents list by copying all its fields, and returns itself as that
 * video.
 */
package com.music.player.for_.tube.model;

import com.music.player.for_.tube.entity.YouTubeVideo;

/**
 * A video in the recently played list.
 */
public class RecentVideo extends YouTubeVideo {

    public void initWithYoutubeVideo(YouTubeVideo video) {
        copyFrom(video);
    }

    public YouTubeVideo getYoutubeVideo() {
        return this;
    }
}
