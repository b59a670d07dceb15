/*
 * Fixed four-page adapter for the main pager. Each position maps to a fragment type in getItem and
 * to a title read from the main_tab_titles string array, so the titles must follow the same page
 * order. Tab strips call getPageTitle for each position up to getCount.
 */
package com.music.player.for_.tube.view.design;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.music.mp3player.R;
import com.music.player.for_.tube.view.fragments.ExplorerFragment;
import com.music.player.for_.tube.view.fragments.PlaylistsFragment;
import com.music.player.for_.tube.view.fragments.RecentViewFragment;
import com.music.player.for_.tube.view.fragments.TopVideoFragment;

/**
 * The main screen's four tabs: explore, playlists, top videos, recent.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public ViewPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        // The array must have at least four entries, because getPageTitle indexes it directly.
        titles = context.getResources().getStringArray(R.array.main_tab_titles);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ExplorerFragment();
            case 1:
                return new PlaylistsFragment();
            case 2:
                return new TopVideoFragment();
            // Position 3 falls to the default, as does any other value, so every position gets a
            // fragment.
            default:
                return new RecentViewFragment();
        }
    }

    @Override
    public int getCount() {
        // Four pages, matching the cases in getItem and the first four titles.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
