/*
 * setViewPager fills the strip with one inflated TextView per adapter page and listens to the
 * pager. Scroll callbacks move the indicator and the strip's scroll position. Selection callbacks
 * mark the selected tab, and every callback is also passed on to the optional client listener.
 * setCustomTabView, setDistributeEvenly and setCustomTabColorizer must be called before
 * setViewPager, because tabs are built and drawn from them.
 */
package com.music.player.for_.tube.view.design;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable strip of tab titles for a ViewPager, with an indicator line under the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The strip is the scroll view's only child and holds the tabs in pager order, so child index
     * equals page index.
     */
    private final TabStrip tabStrip;
    private boolean distributeEvenly;
    /**
     * This starts at 0, so setCustomTabView must come before setViewPager or the inflate has no
     * layout to use.
     */
    private int tabViewLayoutId;
    /**
     * The strip calls this for its indicator colour whenever it draws a tab, so it must be set
     * before the tabs first appear.
     */
    private TabColorizer tabColorizer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the scroll view's width when the tabs are narrower,
        // which gives the even-distribution weights room to share.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * The layout's root must be a TextView.
     */
    public void setCustomTabView(int layoutResId) {
        tabViewLayoutId = layoutResId;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // The strip is redrawn so the indicator picks up the new colours.
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so calling this again rebuilds the row instead of appending
        // to it.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        populateTabStrip();
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing the strip as parent without attaching gives the tab
            // LinearLayout.LayoutParams, which the cast below relies on.
            TextView tabView = (TextView) inflater.inflate(tabViewLayoutId, tabStrip, false);
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // With width 0 and weight 1, the tabs split the width equally: three tabs in 900
                // px get 300 px each.
                lp.width = 0;
                lp.weight = 1;
            }
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(new TabClickListener(i));
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView);
        }
        // The indicator is placed under the current page at once, without waiting for a scroll
        // callback.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    class TabClickListener implements OnClickListener {
        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }

    class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // The strip scrolls in step with the swipe: a tab at left 200 with width 100 and
                // offset 0.5 scrolls to x = 250.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Only the tab at the new position is marked selected, so its layout can style it.
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Row of tab views that draws the indicator, sliding between tabs while the pager scrolls.
     */
    class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        /**
         * The indicator is 3 dp high in pixels: at density 2.0 it is 6 px.
         */
        private final int indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selected = getChildAt(selectedPosition);
            // With no tab at the position, for example before any tabs exist, no indicator is
            // drawn.
            if (selected == null) return;
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // While swiping, both edges slide toward the next tab in proportion to the offset.
            // With left 0, next.left 100 and offset 0.25, the left edge is drawn at 25.
            if (selectionOffset > 0f && next != null) {
                left = (int) (left + selectionOffset * (next.getLeft() - left));
                right = (int) (right + selectionOffset * (next.getRight() - right));
            }
            indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
            // The indicator fills the bottom indicatorHeight pixels of the strip between the
            // computed edges.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
