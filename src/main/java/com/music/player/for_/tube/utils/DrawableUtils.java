/*
 * Resets a drawable to no state flags, such as pressed or selected, and does nothing for null.
 */
package com.music.player.for_.tube.utils;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
    private static final int[] EMPTY_STATE = new int[]{};

    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }
}
