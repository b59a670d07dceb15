/*
 * Three tables hold playlists, their tracks and recent videos. Track and recent rows share one set
 * of video columns, written by videoValues and read by readVideo, so both helpers must stay in
 * step with the CREATE TABLE statements. Each playlist row also stores a video count and
 * thumbnail, which change only through updatePlaylist. Tracks keep their position in the ord
 * column, served by getMaxOrder and updateOrder. Every method opens the database on the calling
 * thread.
 */
package com.music.player.for_.tube.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.model.Playlist;
import com.music.player.for_.tube.model.RecentVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: playlists, their tracks and the recently played videos.
 */
public class Database extends SQLiteOpenHelper {
    /**
     * Name of the playlist seeded in onCreate; PlaylistsDataProvider reuses it when the last
     * playlist is removed.
     */
    public static final String DEFAULT_PLAYLIST_NAME = "My Playlist";

    public Database(Context context) {
        super(context, "flytube.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT means a deleted playlist's id is never handed out again.
        db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                + "video_count INTEGER, thumbnail TEXT)");
        // playlist_id links a track to its playlist with no foreign key, so deletePlaylist removes
        // the tracks itself; nothing stops the same video_id appearing twice in one playlist.
        db.execSQL("CREATE TABLE playlist_videos (id INTEGER PRIMARY KEY, playlist_id INTEGER, "
                + "video_id TEXT, title TEXT, channel TEXT, channel_id TEXT, duration TEXT, "
                + "views TEXT, thumbnail TEXT, ord INTEGER)");
        // The UNIQUE video_id lets saveRecentVideo replace an earlier entry of the same video
        // instead of adding a second row.
        db.execSQL("CREATE TABLE recent_videos (id INTEGER PRIMARY KEY, video_id TEXT UNIQUE, "
                + "title TEXT, channel TEXT, channel_id TEXT, duration TEXT, views TEXT, "
                + "thumbnail TEXT, played_at INTEGER)");
        // Seeding one playlist gives a fresh install a playlist for getFirstPlaylistId to find.
        db.insert("playlists", null, playlistValues(DEFAULT_PLAYLIST_NAME, 0, null));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Playlist> getPlaylists() {
        List<Playlist> playlists = new ArrayList<>();
        // Sorted by id ascending, so index 0 is the playlist with the smallest id.
        Cursor cursor = getReadableDatabase().query("playlists", null, null, null, null, null, "id ASC");
        try {
            while (cursor.moveToNext()) {
                Playlist playlist = new Playlist();
                playlist.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                playlist.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                playlist.video_count = cursor.getLong(cursor.getColumnIndexOrThrow("video_count"));
                playlist.thumbnail = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
                playlists.add(playlist);
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }

    public long getFirstPlaylistId() {
        // Used by SettingsManager when no playlist id is stored; MIN(id) picks the earliest
        // surviving playlist.
        return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT MIN(id) FROM playlists", null);
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert.
     */
    public long insertPlaylist(Playlist playlist) {
        return getWritableDatabase().insert("playlists", null,
                playlistValues(playlist.name, playlist.video_count, playlist.thumbnail));
    }

    public void updatePlaylist(long id, long videoCount, String thumbnail) {
        ContentValues values = new ContentValues();
        values.put("video_count", videoCount);
        values.put("thumbnail", thumbnail);
        // Only the count and thumbnail are written; the name stays as it is.
        getWritableDatabase().update("playlists", values, "id = ?", args(id));
    }

    /**
     * Deletes the playlist and its tracks.
     */
    public void deletePlaylist(long id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("playlist_videos", "playlist_id = ?", args(id));
        db.delete("playlists", "id = ?", args(id));
    }

    public List<PlayListVideo> getPlaylistVideos(long playlistId) {
        List<PlayListVideo> videos = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("playlist_videos", null, "playlist_id = ?",
                args(playlistId), null, null, "ord ASC");
        try {
            while (cursor.moveToNext()) {
                PlayListVideo video = new PlayListVideo();
                // readVideo fills the shared video columns; the track-only columns are read after
                // it.
                readVideo(cursor, video);
                video.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                video.playlist_id = cursor.getLong(cursor.getColumnIndexOrThrow("playlist_id"));
                video.order = cursor.getLong(cursor.getColumnIndexOrThrow("ord"));
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    public long getMaxOrder(long playlistId) {
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT IFNULL(MAX(ord), 0) FROM playlist_videos WHERE playlist_id = ?", args(playlistId));
    }

    /**
     * Stores the track under its playlist_id and order; returns the new row id.
     */
    public long insertPlaylistVideo(PlayListVideo video) {
        ContentValues values = videoValues(video);
        values.put("playlist_id", video.playlist_id);
        // order is stored as given; PlaylistTracksDataProvider sets it to getMaxOrder plus one
        // before calling this.
        values.put("ord", video.order);
        return getWritableDatabase().insert("playlist_videos", null, values);
    }

    public void updateOrder(long rowId, long order) {
        ContentValues values = new ContentValues();
        values.put("ord", order);
        getWritableDatabase().update("playlist_videos", values, "id = ?", args(rowId));
    }

    public void deletePlaylistVideo(long playlistId, String videoId) {
        // Removes every row with that video id in the playlist, not just one.
        getWritableDatabase().delete("playlist_videos", "playlist_id = ? AND video_id = ?",
                new String[]{String.valueOf(playlistId), videoId});
    }

    public void deletePlaylistVideos(long playlistId) {
        getWritableDatabase().delete("playlist_videos", "playlist_id = ?", args(playlistId));
    }

    /**
     * Newest first.
     */
    public List<RecentVideo> getRecentVideos() {
        List<RecentVideo> videos = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("recent_videos", null, null, null, null, null,
                "played_at DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                RecentVideo video = new RecentVideo();
                readVideo(cursor, video);
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    /**
     * Inserts the video, or replaces its earlier entry, played now.
     */
    public void saveRecentVideo(RecentVideo video) {
        ContentValues values = videoValues(video);
        // The timestamp is taken here and not from the video, so every save counts as played now.
        values.put("played_at", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes the old row with the same video_id and inserts a new one, which
        // also gets a fresh id.
        getWritableDatabase().insertWithOnConflict("recent_videos", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteRecentVideo(String videoId) {
        getWritableDatabase().delete("recent_videos", "video_id = ?", new String[]{videoId});
    }

    public void deleteRecentVideos() {
        // A null where clause deletes every row of the table.
        getWritableDatabase().delete("recent_videos", null, null);
    }

    /**
     * Wraps one id as the single selection argument for a ? placeholder.
     */
    private static String[] args(long id) {
        return new String[]{String.valueOf(id)};
    }

    private static ContentValues playlistValues(String name, long videoCount, String thumbnail) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("video_count", videoCount);
        values.put("thumbnail", thumbnail);
        return values;
    }

    /**
     * Columns shared by playlist_videos and recent_videos; the callers add playlist_id and ord, or
     * played_at.
     */
    private static ContentValues videoValues(YouTubeVideo video) {
        ContentValues values = new ContentValues();
        values.put("video_id", video.getId());
        values.put("title", video.getTitle());
        values.put("channel", video.getChannelName());
        values.put("channel_id", video.getChannelId());
        // The getDurationIso and getViewsCountRaw values stored here are what readVideo later
        // passes to setDuration and setViewsCount.
        values.put("duration", video.getDurationIso());
        values.put("views", video.getViewsCountRaw());
        values.put("thumbnail", video.getThumbnailUrl());
        return values;
    }

    /**
     * getColumnIndexOrThrow throws if a column is absent, so the cursor must come from a table
     * that has all the video columns.
     */
    private static void readVideo(Cursor cursor, YouTubeVideo video) {
        video.setId(cursor.getString(cursor.getColumnIndexOrThrow("video_id")));
        video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        video.setChannelName(cursor.getString(cursor.getColumnIndexOrThrow("channel")));
        video.setChannelId(cursor.getString(cursor.getColumnIndexOrThrow("channel_id")));
        video.setDuration(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
        video.setViewsCount(cursor.getString(cursor.getColumnIndexOrThrow("views")));
        video.setThumbnailUrl(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail")));
    }
}
