/*
 * Keeps the recents list that the screen reads by position and writes every change to Database.
 * Entries are matched by video id, not by object. getRecentVideosFromDb returns a fresh
 * newest-first list that setData can adopt.
 */
package com.music.player.for_.tube.repository;

import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.model.RecentVideo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Recently played videos, newest first, in memory and in the database.
 */
public class RecentDataProvider {
    private List<RecentVideo> list = new ArrayList<>();
    private OnClearListener onClearListener;

    public interface OnClearListener {
        void OnClear();
    }

    public void setData(List<RecentVideo> list) {
        this.list = list;
    }

    /**
     * Reads the table on the calling thread and leaves the in-memory list untouched.
     */
    public List<RecentVideo> getRecentVideosFromDb() {
        return TubeApplication.getDatabase().getRecentVideos();
    }

    public int getCount() {
        return list.size();
    }

    public RecentVideo getItem(int position) {
        return list.get(position);
    }

    /**
     * Puts the video at the top; a video already listed moves there.
     */
    public void addVideo(RecentVideo video) {
        // Removing first keeps each video in the list at most once, as the UNIQUE video_id does in
        // the table.
        removeFromList(video.getId());
        list.add(0, video);
        // saveRecentVideo stamps the current time, so the table's newest-first order agrees with
        // index 0.
        TubeApplication.getDatabase().saveRecentVideo(video);
    }

    public void removeVideo(RecentVideo video) {
        removeFromList(video.getId());
        TubeApplication.getDatabase().deleteRecentVideo(video.getId());
    }

    public void clear() {
        TubeApplication.getDatabase().deleteRecentVideos();
        list.clear();
        if (onClearListener != null) {
            onClearListener.OnClear();
        }
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    /**
     * Removes every entry with the id, not only the first.
     */
    private void removeFromList(String videoId) {
        Iterator<RecentVideo> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId().equals(videoId)) {
                iterator.remove();
            }
        }
    }
}
