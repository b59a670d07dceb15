/*
 * Keeps the current playlist's tracks in a list and writes each change straight to Database. After
 * every change it asks PlaylistsDataProvider to recount the affected playlist so that playlist's
 * count and thumbnail stay in step. New tracks take the next ord after the playlist's highest one,
 * removal works by video id, and moveItem reassigns the existing ord values. setData takes the
 * list by reference, and the other methods change it in place.
 */
package com.music.player.for_.tube.repository;

import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.utils.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The tracks of the current playlist (SettingsManager.getPlaylistID()), in memory and in the
 * database. Order values are unique within a playlist.
 */
public class PlaylistTracksDataProvider {
    /**
     * Replaced wholesale by setData; every other method edits it in place.
     */
    private List<PlayListVideo> list = new ArrayList<>();
    private OnClearListener onClearListener;

    public interface OnClearListener {
        void OnClear();
    }

    public void setData(List<PlayListVideo> list) {
        this.list = list;
    }

    /**
     * Stores each video under its own playlist_id after that playlist's last track. Those of the
     * current playlist are appended to the list.
     */
    public void setVideos(List<PlayListVideo> videos) {
        Database database = TubeApplication.getDatabase();
        long currentId = SettingsManager.getPlaylistID();
        // The LinkedHashSet refreshes each touched playlist once, in first-seen order, after all
        // inserts are done.
        Set<Long> playlistIds = new LinkedHashSet<>();
        for (PlayListVideo video : videos) {
            // getMaxOrder sees the rows inserted earlier in this loop, so with a stored maximum of
            // 4, two videos for the same playlist get orders 5 and 6.
            video.order = database.getMaxOrder(video.playlist_id) + 1;
            video.id = database.insertPlaylistVideo(video);
            // Videos for other playlists are stored but not added to this list.
            if (video.playlist_id == currentId) {
                list.add(video);
            }
            playlistIds.add(video.playlist_id);
        }
        for (Long playlistId : playlistIds) {
            TubeApplication.getPlaylistsDataProvider().refreshPlaylist(playlistId);
        }
    }

    public int getCount() {
        return list.size();
    }

    public PlayListVideo getItem(int position) {
        return list.get(position);
    }

    public boolean hasVideo(PlayListVideo video) {
        for (PlayListVideo track : list) {
            // Compares video ids rather than row ids, so a second copy of the same video counts as
            // present.
            if (track.getId().equals(video.getId())) {
                return true;
            }
        }
        return false;
    }

    public void addVideo(PlayListVideo video) {
        Database database = TubeApplication.getDatabase();
        // Unlike setVideos, this appends the video to the list whatever its playlist_id.
        video.order = database.getMaxOrder(video.playlist_id) + 1;
        video.id = database.insertPlaylistVideo(video);
        list.add(video);
        TubeApplication.getPlaylistsDataProvider().refreshPlaylist(video.playlist_id);
    }

    public void removeVideo(PlayListVideo video) {
        long playlistId = SettingsManager.getPlaylistID();
        // Deletes every row with this video id in the current playlist, and the loop below removes
        // every matching list entry to match.
        TubeApplication.getDatabase().deletePlaylistVideo(playlistId, video.getId());
        Iterator<PlayListVideo> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId().equals(video.getId())) {
                iterator.remove();
            }
        }
        TubeApplication.getPlaylistsDataProvider().refreshPlaylist(playlistId);
    }

    /**
     * Moves the track and hands the existing order values out again in list order, so only the
     * tracks between the two positions change order.
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Snapshot of the order values, position by position, taken before the move.
        long[] orders = new long[list.size()];
        for (int i = 0; i < orders.length; i++) {
            orders[i] = list.get(i).order;
        }
        // toPosition indexes the list after the removal, so moving from 0 to 2 puts the item where
        // the old index 3 was.
        list.add(toPosition, list.remove(fromPosition));
        Database database = TubeApplication.getDatabase();
        // Example: A, B, C, D with orders 1, 2, 5, 7 and a move from 0 to 2 give B, C, A, D with
        // 1, 2, 5, 7, so D keeps 7.
        for (int i = 0; i < orders.length; i++) {
            PlayListVideo track = list.get(i);
            track.order = orders[i];
            // Every track is written, including those whose order is unchanged.
            database.updateOrder(track.id, track.order);
        }
        TubeApplication.getPlaylistsDataProvider().refreshPlaylist(SettingsManager.getPlaylistID());
    }

    public void clear() {
        long playlistId = SettingsManager.getPlaylistID();
        // The database, then memory, then the playlist counts are cleared or updated before the
        // listener fires, so it sees an empty list.
        TubeApplication.getDatabase().deletePlaylistVideos(playlistId);
        list.clear();
        TubeApplication.getPlaylistsDataProvider().refreshPlaylist(playlistId);
        if (onClearListener != null) {
            onClearListener.OnClear();
        }
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }
}
