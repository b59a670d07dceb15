/*
 * Uses the GenreViewHolder row unchanged for top video rows.
 */
package com.music.player.for_.tube.view.adapter;

import android.view.View;

/**
 * A GenreViewHolder row of the top videos lists.
 */
public class TopViewHolder extends GenreViewHolder {

    public TopViewHolder(View itemView) {
        super(itemView);
    }
}
