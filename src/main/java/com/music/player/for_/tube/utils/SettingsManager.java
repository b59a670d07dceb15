/*
 * Each getter reads, and each setter commits to, the SharedPreferences returned by
 * TubeApplication.getPreferenceManager, with the default written in the getter. Some keys are
 * private constants; others are looked up from string resources on every call. Only the playlist
 * id getter falls back to Database when nothing is stored.
 */
package com.music.player.for_.tube.utils;

import android.content.SharedPreferences;

import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;

/**
 * The app's settings, kept in the default shared preferences.
 */
public class SettingsManager {
    /**
     * Present only after setPlaylistID has run; until then getPlaylistID asks the database.
     */
    private static final String PLAYLIST_ID = "playlist_id";
    private static final String POPUP_SIZE = "popup_size";
    private static final String REGION_CODE = "region_code";
    private static final String OAUTH_TOKEN = "oauth_token";
    private static final String LOCK_SCREEN_DIALOG = "lock_screen_dialog";

    private static SharedPreferences preferences() {
        return TubeApplication.getPreferenceManager();
    }

    /**
     * Without a stored id, the first playlist (smallest id) is the current one.
     */
    public static long getPlaylistID() {
        if (!preferences().contains(PLAYLIST_ID)) {
            return TubeApplication.getDatabase().getFirstPlaylistId();
        }
        // The 0 default is not used, because contains was checked just above.
        return preferences().getLong(PLAYLIST_ID, 0);
    }

    public static void setPlaylistID(long id) {
        // commit writes synchronously, so the new id is in place before the next getPlaylistID.
        preferences().edit().putLong(PLAYLIST_ID, id).commit();
    }

    public static int getPopupSize() {
        // Returns 0 when no size has been stored.
        return preferences().getInt(POPUP_SIZE, 0);
    }

    public static void setPopupSize(int size) {
        preferences().edit().putInt(POPUP_SIZE, size).commit();
    }

    public static boolean isMusicOnly() {
        // Music-only search is on by default.
        return preferences().getBoolean(TubeApplication.getStr(R.string.pref_search_music_only), true);
    }

    public static void setMusicOnly(boolean musicOnly) {
        preferences().edit().putBoolean(TubeApplication.getStr(R.string.pref_search_music_only), musicOnly).commit();
    }

    public static boolean isAutoPlay() {
        // Auto play is on by default.
        return preferences().getBoolean(TubeApplication.getStr(R.string.pref_auto_play), true);
    }

    public static void setAutoPlay(boolean autoPlay) {
        preferences().edit().putBoolean(TubeApplication.getStr(R.string.pref_auto_play), autoPlay).commit();
    }

    public static boolean getWifiOnly() {
        // Wifi-only is off by default.
        return preferences().getBoolean(TubeApplication.getStr(R.string.pref_wifi_only), false);
    }

    public static void setWifiOnly(boolean wifiOnly) {
        preferences().edit().putBoolean(TubeApplication.getStr(R.string.pref_wifi_only), wifiOnly).commit();
    }

    public static String getRegionCode() {
        // Returns US when no region has been stored.
        return preferences().getString(REGION_CODE, "US");
    }

    public static void setRegionCode(String regionCode) {
        preferences().edit().putString(REGION_CODE, regionCode).commit();
    }

    public static String getOAuthToken() {
        // Returns null when no token has been stored.
        return preferences().getString(OAUTH_TOKEN, null);
    }

    public static void setOAuthToken(String token) {
        preferences().edit().putString(OAUTH_TOKEN, token).commit();
    }

    /**
     * True once the user chose not to see the lock screen message again.
     */
    public static boolean getLockScreenDialog() {
        return preferences().getBoolean(LOCK_SCREEN_DIALOG, false);
    }

    public static void setLockScreenDialog(boolean dontShow) {
        preferences().edit().putBoolean(LOCK_SCREEN_DIALOG, dontShow).commit();
    }
}
