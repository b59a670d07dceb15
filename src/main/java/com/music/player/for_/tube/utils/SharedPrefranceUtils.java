/*
 * Reads and writes two values in the app's default SharedPreferences. The preferences are fetched
 * from the passed Context on every call, and writes commit synchronously.
 */
package com.music.player.for_.tube.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The rate-us prompt's state: whether the user went to rate, and the launch counter.
 */
public class SharedPrefranceUtils {
    private static final String CLICK_REVIEW = "click_review";
    private static final String DIALOG_COUNT = "dialog_count";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getClickReview(Context context) {
        // Returns false until setClickReview stores true.
        return preferences(context).getBoolean(CLICK_REVIEW, false);
    }

    public static void setClickReview(Context context, boolean clicked) {
        preferences(context).edit().putBoolean(CLICK_REVIEW, clicked).commit();
    }

    public static int getDialogCount(Context context) {
        // Starts at 1 when nothing has been stored.
        return preferences(context).getInt(DIALOG_COUNT, 1);
    }

    public static void setDialogCount(Context context, int count) {
        preferences(context).edit().putInt(DIALOG_COUNT, count).commit();
    }
}
