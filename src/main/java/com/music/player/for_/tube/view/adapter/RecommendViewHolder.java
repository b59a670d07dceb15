/*
 * Exposes the inherited layoutGenreItem view a second time under the field layoutRecommendItem.
 */
package com.music.player.for_.tube.view.adapter;

import android.view.View;

/**
 * A GenreViewHolder row of the recommendations list.
 */
public class RecommendViewHolder extends GenreViewHolder {

    View layoutRecommendItem;

    public RecommendViewHolder(View itemView) {
        super(itemView);
        layoutRecommendItem = layoutGenreItem;
    }
}
