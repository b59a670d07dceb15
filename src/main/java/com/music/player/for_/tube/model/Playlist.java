/*
 * Holds one saved playlist's row id, name, video count and thumbnail, and getPlaylists loads them
 * all from the app database.
 */
package com.music.player.for_.tube.model;

import com.music.player.for_.tube.TubeApplication;

import java.util.List;

public class Playlist {
    public long id;
    public String name;
    public long video_count;
    public String thumbnail;

    public static List<Playlist> getPlaylists() {
        return TubeApplication.getDatabase().getPlaylists();
    }
}
