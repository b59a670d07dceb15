/*
 * Shows a grid of top videos with pull-to-refresh, lets a tap add a video to the current playlist
 * or remove it, and fills the adapter with native ads loaded in batches. onCreate picks the layout
 * and stores the instance in a static field used by refreshData and reloadData. onCreateView
 * builds the grid and starts the adapter's load. onActivityCreated runs after it and starts ad
 * loading. Ads gather in mNativeAds, and the same list object goes to the adapter after each
 * batch; the ad callbacks chain the next batch, so loading continues without further calls from
 * the fragment.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.log.MyLg;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.view.adapter.TopVideoAdapter;
import com.music.player.for_.tube.view.adapter.TopViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TopVideoFragment extends FragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "TopVideoFragment";
    protected RecyclerView rvTopVideo;
    TopVideoAdapter topVideoAdapter;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private static TopVideoFragment topVideoFragment;
    /**
     * Used three ways: as the number of ads asked for in each batch, as the cap on collected ads,
     * and as the cap on batches.
     */
    public static final int NUMBER_OF_ADS = 5;
    private int layoutResource = 0;
    private View progressBar = null;
    private static boolean firstAd = true;

    /**
     * Grows across batches and is not cleared in this class. It can end above NUMBER_OF_ADS,
     * because one batch can add several ads before the next size check.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();

    public static boolean isFirstAd() {
        return firstAd;
    }

    public static void setFirstAd(boolean firstAd) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResource(R.layout.fragment_topvideo);
        topVideoFragment = this;

    }

    @Override
    public void onRefresh() {
        // The runnable is passed to the adapter's refresh as its callback; when run, it stops the
        // swipe spinner.
        topVideoAdapter.refresh(new StopRefreshRunnable());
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
        rvTopVideo = (RecyclerView) root.findViewById(R.id.rv_genrevideos);
        topVideoAdapter = new TopVideoAdapter(getActivity());
        rvTopVideo.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));
        rvTopVideo.setAdapter(topVideoAdapter);
        topVideoAdapter.setProgressBar(progressBar);
        // execute starts the adapter's first load; a later pull-to-refresh goes through onRefresh
        // instead.
        topVideoAdapter.execute();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        topVideoAdapter.setOnItemClickedListener(new PlaylistToggleListener());

        // onCreate has already set the static instance to this fragment, so this redraws this
        // fragment's grid.
        refreshData();
        return root;
    }

    protected void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    /**
     * Does the same as refreshData.
     */
    public static void reloadData() {
        if (topVideoFragment != null) {
            topVideoFragment.refresh();
        }
    }

    /**
     * Toggles membership on the tapped video object itself: a null playlist_id means it is not in
     * a playlist, so it gets the id from SettingsManager and is added; otherwise the id is cleared
     * and it is removed. For example, tapping a video whose playlist_id is null sets it to the
     * current playlist id and adds a PlayListVideo built from it that carries that id.
     */
    class PlaylistToggleListener implements TopVideoAdapter.OnItemClickedListener {
        @Override
        public void onItemClicked(int position, YouTubeVideo youTubeVideo) {
            TopViewHolder holder = (TopViewHolder) rvTopVideo.findViewHolderForLayoutPosition(position);
            PlayListVideo playListVideo = new PlayListVideo();
            playListVideo.initWithYoutubeVideo(youTubeVideo);
            if (youTubeVideo.playlist_id == null) {
                youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                playListVideo.playlist_id = youTubeVideo.playlist_id;
                TubeApplication.getPlaylistTracksDataProvider().addVideo(playListVideo);
            } else {
                youTubeVideo.playlist_id = null;
                playListVideo.playlist_id = youTubeVideo.playlist_id;
                TubeApplication.getPlaylistTracksDataProvider().removeVideo(playListVideo);
            }
            // Both fragments are told to redraw after the change.
            TopVideoFragment.refreshData();
            PlaylistsFragment.refreshData();
        }
    }

    public static void refreshData() {
        if (topVideoFragment != null) {
            topVideoFragment.refresh();
        }
    }

    public void refresh() {
        if (topVideoAdapter != null) {
            topVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadNativeAd();

    }

    AdLoader adLoader;

    private void loadNativeAd() {
        // Starts the chain with a batch count of 0.
        loadNativeAd(0);
    }

    // Loads native ads one batch after another until NUMBER_OF_ADS have been collected.
    private void loadNativeAd(final int adLoadCount) {
        // Any ads collected so far go to the adapter before the stop checks, so each finished
        // batch updates the grid even when more loading follows.
        if (mNativeAds.size() != 0) {
            if (topVideoAdapter != null) {
                topVideoAdapter.setNativeAds(mNativeAds);
            }

            // Loading stops here once at least NUMBER_OF_ADS have arrived.
            if (mNativeAds.size() >= NUMBER_OF_ADS) {
                return;
            }
        }

        // It also stops after NUMBER_OF_ADS batches, or once the fragment is detached.
        if (adLoadCount >= NUMBER_OF_ADS || !isAdded()) return;

        // Example: the first batch (count 0) returns 3 ads, and the last callback calls again with
        // count 1. The adapter gets 3 ads; 3 and 1 are both below 5, so another batch of 5 is
        // requested. If that batch returns 3 more, the list holds 6, and the next call hands them
        // over and stops.
        adLoader = new AdLoader.Builder(getContext(), getString(R.string.google_native_ad_live))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        mNativeAds.add(ad);

                        // Each loaded ad calls back on its own. The chain moves to the next batch
                        // only once the loader reports that nothing in this batch is still
                        // loading. The check reads the adLoader field, which holds the loader
                        // built for the latest batch.
                        if (adLoader.isLoading()) {
                            MyLg.e(TAG, "Loading 1");
                        } else {
                            MyLg.e(TAG, "Loading 1 Complete");
                            loadNativeAd(adLoadCount + 1);
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        mNativeAds.add(ad);

                        if (adLoader.isLoading()) {
                            MyLg.e(TAG, "Loading 2");
                        } else {
                            MyLg.e(TAG, "Loading 2 Complete");
                            loadNativeAd(adLoadCount + 1);
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        MyLg.e(TAG, "The previous native ad failed to load. Attempting to load another.");
                        // A failed batch starts another one immediately, counted by adLoadCount.
                        loadNativeAd(adLoadCount + 1);
                    }
                }).build();
        // Asks for up to NUMBER_OF_ADS ads in one request; the callbacks above run once for each
        // ad that loads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }
}
