/*
 * Extends a video with a playlist row id and an ordering value. It fills itself by copying another
 * video, and loads one playlist's tracks from the app database.
 */
package com.music.player.for_.tube.model;

import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.entity.YouTubeVideo;

import java.util.List;

/**
 * A track of a playlist: the video plus its row id and its position value in that playlist.
 */
public class PlayListVideo extends YouTubeVideo {
    public long order;
    /**
     * A separate long row id; getId still returns the inherited video id string.
     */
    public long id;

    public void initWithYoutubeVideo(YouTubeVideo video) {
        copyFrom(video);
    }

    /**
     * Returns this object, not a copy, so changes through the result change the track.
     */
    public YouTubeVideo getYoutubeVideo() {
        return this;
    }

    public long getOrder() {
        return order;
    }

    /**
     * Sets the inherited nullable playlist_id field.
     */
    public void setPlaylist_id(Long id) {
        playlist_id = id;
    }

    public static List<PlayListVideo> getYoutubeVideos(long playlistId) {
        return TubeApplication.getDatabase().getPlaylistVideos(playlistId);
    }
}
