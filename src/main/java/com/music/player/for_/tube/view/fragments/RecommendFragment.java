/*
 * Shows a grid of videos driven by the id of the player's current video, taken from
 * TubeApplication. onCreate picks the layout and stores the instance in a static field, so the
 * static refreshData can reach it. onCreateView builds the views and the adapter. onResume calls
 * reload, which re-reads the current video id and asks the adapter to refresh. Pull-to-refresh
 * goes through onRefresh to the adapter, which is given a runnable that clears the spinner.
 */
package com.music.player.for_.tube.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.utils.Notice;
import com.music.player.for_.tube.view.adapter.RecommendVideoAdapter;

public class RecommendFragment extends FragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    RecommendVideoAdapter recommendVideoAdapter;
    private int layoutResource = 0;
    private View progressBar = null;
    /**
     * Holds the most recently created instance, set in onCreate; refreshData reaches a fragment
     * only through it, and nothing shown here clears it.
     */
    private static RecommendFragment recommendFragment;

    private String recommendVideoId;
    protected RecyclerView rvRecommendVideo;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutResource starts at 0, so it has to be set here, before onCreateView inflates it.
        setLayoutResource(R.layout.fragment_recommendation);
        recommendFragment = this;

    }

    @Override
    public void onRefresh() {
        // The runnable is passed to the adapter's refresh as its callback; when run, it stops the
        // swipe spinner.
        recommendVideoAdapter.refresh(new StopRefreshRunnable());
    }

    class StopRefreshRunnable implements Runnable {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(layoutResource, container, false);
        ButterKnife.bind(this, root);
        progressBar = root.findViewById(R.id.loading_progress_bar);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        rvRecommendVideo = (RecyclerView) root.findViewById(R.id.recycler_view);
        recommendVideoAdapter = new RecommendVideoAdapter(getActivity());
        // reload hands the same progress bar to the adapter again.
        recommendVideoAdapter.setProgressBar(progressBar);
        // The grid and adapter are attached only when a current video exists. Otherwise only a
        // notice is shown, and reload attaches the adapter once a video is current.
        if(TubeApplication.getYoutubePlayer() == null){
            //No Data Found
            Notice.show(getActivity(),"No video");
        }else{
            if(TubeApplication.getYoutubePlayer().getCurrentVideo() == null){
                //No Data Found
                Notice.show(getActivity(),"No video");
            }else {
                recommendVideoId = TubeApplication.getYoutubePlayer().getCurrentVideo().getId();
                recommendVideoAdapter.setRecommendVideoId(recommendVideoId);
                rvRecommendVideo.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));
                rvRecommendVideo.setAdapter(recommendVideoAdapter);
            }
        }

        return root;
    }

    protected void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    /**
     * Static entry for other code: the last created instance redraws its current items without
     * fetching new ones.
     */
    public static void refreshData() {
        if(recommendFragment != null) {
            recommendFragment.refresh();
        }
    }

    /**
     * Runs on every resume and only after onCreateView has built the adapter. If there is no
     * player or no current video, reading the id throws, the catch below prints the trace, and the
     * grid stays as it was.
     */
    public void reload() {
        try {
            if(recommendVideoAdapter != null) {
                recommendVideoAdapter.setProgressBar(progressBar);
                recommendVideoId = TubeApplication.getYoutubePlayer().getCurrentVideo().getId();
                recommendVideoAdapter.setRecommendVideoId(recommendVideoId);
                // Attaching only when no adapter is set yet means that, after a successful
                // onCreateView, a resume keeps the existing layout manager and adapter.
                if (rvRecommendVideo.getAdapter() == null) {
                    rvRecommendVideo.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));
                    rvRecommendVideo.setAdapter(recommendVideoAdapter);
                }
                recommendVideoAdapter.refresh();
            }
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Only redraws; unlike reload, it neither re-reads the video id nor asks the adapter to
     * refresh.
     */
    public void refresh() {
        if(recommendVideoAdapter != null) {
            recommendVideoAdapter.notifyDataSetChanged();
        }
    }

    public String getRecommendVideoId() {
        return recommendVideoId;
    }

    public void setRecommendVideoId(String recommendVideoId) {
        this.recommendVideoId = recommendVideoId;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }
}
