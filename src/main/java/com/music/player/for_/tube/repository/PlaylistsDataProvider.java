/*
 * Mirrors the playlists table in a list and keeps the stored current-playlist id pointing at a
 * playlist that exists. refreshPlaylist recomputes a playlist's count and thumbnail from its
 * tracks and writes them to the table and to the matching list entry. PlaylistTracksDataProvider
 * calls it after each track change.
 */
package com.music.player.for_.tube.repository;

import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.model.Playlist;
import com.music.player.for_.tube.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists, in memory and in the database.
 */
public class PlaylistsDataProvider {
    private List<Playlist> list = new ArrayList<>();

    public void setData(List<Playlist> list) {
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Playlist getItem(int position) {
        return list.get(position);
    }

    /**
     * Stores the playlist and sets its id to the new row id.
     */
    public void addPlaylist(Playlist playlist) {
        playlist.id = TubeApplication.getDatabase().insertPlaylist(playlist);
        list.add(playlist);
    }

    /**
     * Removing the current playlist makes the first remaining one current, or a new default
     * playlist when none remains.
     */
    public void removePlaylist(Playlist playlist) {
        // Checked before the delete because, with no stored id, getPlaylistID falls back to the
        // smallest id in the table, which changes once this row is gone.
        boolean current = playlist.id == SettingsManager.getPlaylistID();
        TubeApplication.getDatabase().deletePlaylist(playlist.id);
        list.remove(playlist);
        if (current) {
            if (list.isEmpty()) {
                Playlist defaultPlaylist = new Playlist();
                defaultPlaylist.name = Database.DEFAULT_PLAYLIST_NAME;
                addPlaylist(defaultPlaylist);
            }
            // Runs after the default is added, so the list is not empty at this point.
            SettingsManager.setPlaylistID(list.get(0).id);
        }
    }

    /**
     * Sets the playlist's video count and thumbnail (its first track's) from its stored tracks.
     */
    public void refreshPlaylist(long id) {
        List<PlayListVideo> tracks = PlayListVideo.getYoutubeVideos(id);
        long count = tracks.size();
        // The first track gives the thumbnail; an empty playlist gets a count of 0 and a null
        // thumbnail.
        String thumbnail = tracks.isEmpty() ? null : tracks.get(0).getThumbnailUrl();
        TubeApplication.getDatabase().updatePlaylist(id, count, thumbnail);
        // Updates the in-memory entry too, so the playlist view shows the new count without
        // reloading from the table.
        for (Playlist playlist : list) {
            if (playlist.id == id) {
                playlist.video_count = count;
                playlist.thumbnail = thumbnail;
            }
        }
    }
}
