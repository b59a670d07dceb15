/*
 * Builds a two-page ViewPager with a SmartTabLayout strip and keeps the most recently created
 * instance in a static field. setPage uses that field so other code can turn pages. The page
 * listener reloads the queue whenever its page is selected.
 */
package com.music.player.for_.tube.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.music.mp3player.R;
import com.music.player.for_.tube.view.fragments.QueueFragment;
import com.music.player.for_.tube.view.fragments.RecommendFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Two pages: the queue and the videos recommended for the playing one.
 */
public class RecommendActivity extends AppCompatActivity {

    /**
     * Only the newest created instance is held here, and onDestroy clears it only while it still
     * points at that same instance.
     */
    private static RecommendActivity recommendActivity;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        recommendActivity = this;

        pager = (ViewPager) findViewById(R.id.recommend_pager);
        pager.setAdapter(new RecommendPagerAdapter(getSupportFragmentManager()));
        // This listener runs on every page change, including swipes and setPage calls.
        pager.addOnPageChangeListener(new QueuePageListener());
        SmartTabLayout tabs = (SmartTabLayout) findViewById(R.id.recommend_tabs);
        tabs.setViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced this one.
        if (recommendActivity == this) {
            recommendActivity = null;
        }
    }

    /**
     * Does nothing while no RecommendActivity is alive.
     */
    public static void setPage(int page) {
        if (recommendActivity != null) {
            recommendActivity.pager.setCurrentItem(page);
        }
    }

    /**
     * The queue may have changed on the recommendations page, so it is shown anew when turned to.
     */
    static class QueuePageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Position 0 is the queue, because getItem returns QueueFragment for 0.
            if (position == 0) {
                QueueFragment.refreshData();
            }
        }
    }

    static class RecommendPagerAdapter extends FragmentPagerAdapter {

        RecommendPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment yet for that
            // position, so each page is normally created once per fragment manager.
            if (position == 0) {
                return new QueueFragment();
            }
            return new RecommendFragment();
        }

        @Override
        public int getCount() {
            // Two pages, which match the two titles in getPageTitle: 0 is the queue and every
            // other position is the recommendations.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Queue" : "Recommended";
        }
    }
}
