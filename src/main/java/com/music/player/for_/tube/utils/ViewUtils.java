/*
 * Screen-size lookups and a hit test that checks whether a point lands inside a view after its
 * translation is applied.
 */
package com.music.player.for_.tube.utils;

import android.content.Context;
import android.view.View;

public class ViewUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Whether (x, y), in the parent's coordinates, falls inside the view as translated.
     */
    public static boolean hitTest(View v, int x, int y) {
        // The translation is rounded by adding 0.5 before the int cast, so a translation of 2.6 px
        // shifts the bounds by 3.
        final int tx = (int) (v.getTranslationX() + 0.5f);
        final int ty = (int) (v.getTranslationY() + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;
        // All four edges count as inside, so a point exactly on the right or bottom edge is a hit.
        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }
}
