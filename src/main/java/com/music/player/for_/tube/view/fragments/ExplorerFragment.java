/*
 * Shows the explore screen: a two-column grid of genres and a horizontal row of top videos, both
 * built in onCreateView from views in the inflated layout. Clicking a genre creates a
 * GenreFragment for that genre, asks the hosting MainActivity to switch to it and then shows an
 * interstitial. Clicking a top video toggles it in or out of the current playlist. onAttach
 * captures the host as a MainActivity and the click handlers reuse it, so the fragment must be
 * attached to a MainActivity.
 */
package com.music.player.for_.tube.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ajts.androidmads.fontutils.FontUtils;
import com.google.android.gms.ads.formats.NativeAd;
import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.entity.YouTubeVideo;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.moreapps.utils.CommanUtils;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.utils.Utils;
import com.music.player.for_.tube.view.activity.MainActivity;
import com.music.player.for_.tube.view.adapter.ExplorerAdapter;
import com.music.player.for_.tube.view.adapter.TopVideoAdapter;
import com.music.player.for_.tube.view.adapter.TopViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExplorerFragment extends BaseFragment implements ExplorerAdapter.OnGenreClickedListener {


    /**
     * Filled by ButterKnife.bind in onCreateView, so it is null before that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    protected LayoutInflater mLayoutInflater;

    private ExplorerAdapter explorerAdapter;
    private int genreSize = 14;

    public static final int NUMBER_OF_ADS = 5;
    private static final String TAG = "--=-=-= native :- ";

    private List<NativeAd> mNativeAds = new ArrayList<NativeAd>();
    CommanUtils commanUtils;
    FontUtils fontUtils;

    /**
     * Set in onAttach by casting the host, so attaching to any activity that is not a MainActivity
     * throws ClassCastException there.
     */
    protected MainActivity mMainActivity;

    /**
     * Holds the horizontal top-video list, and TopVideoClickListener also reads it to look up a
     * view holder by position.
     */
    protected RecyclerView rvTopVideo;
    public ExplorerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_explorer, container, false);
        ButterKnife.bind(this, v);

        // Genres are laid out two per row, in a grid that scrolls vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        explorerAdapter = new ExplorerAdapter(getActivity());
        explorerAdapter.setOnGenreClickedListener(this);

        // These views are looked up directly rather than bound by ButterKnife, so they stay null
        // if the layout lacks these ids.
        rvTopVideo = (RecyclerView) v.findViewById(R.id.rv_genrevideos);
       tvGenres = (TextView) v.findViewById(R.id.tvGenres);
        tvTop= (TextView) v.findViewById(R.id.tvTop);
        // With nested scrolling off, the enclosing scroll container handles drags over this row
        // instead of the inner list.
        rvTopVideo.setNestedScrollingEnabled(false);

        topVideoAdapter = new TopVideoAdapter(getActivity());
        // One span with horizontal orientation lays the top videos out as a single row that
        // scrolls sideways.
        rvTopVideo.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        rvTopVideo.setAdapter(topVideoAdapter);
        topVideoAdapter.execute();
        topVideoAdapter.setOnItemClickedListener(new TopVideoClickListener());
        // The genre list is set before the adapter is attached, so the first layout pass already
        // has its items.
        explorerAdapter.setGenreList(Utils.getGenersList(getActivity()));
        recyclerView.setAdapter(explorerAdapter);
        // initUI must run after tvTop and tvGenres are found above, because it applies the bold
        // font to both of them.
        initUI();

        return v;
    }

    TextView tvGenres,tvTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
        mLayoutInflater = LayoutInflater.from(mMainActivity);
    }

    //UI Events

    @Override
    public void OnGenreClicked(String genre) {

        // A fresh fragment is built for each click, and the genre is set before the switch so its
        // onCreateView can pass it to the video adapter.
        GenreFragment genreFragment = new GenreFragment();
        genreFragment.setGenre(genre);

        mMainActivity.switchToFragmentWithTag(genreFragment, "GenreFragment");

        // The static instance is null-checked, so no interstitial is requested while it is unset.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().showInterstitial();
        }

    }

    private void initUI() {
        commanUtils = new CommanUtils(getActivity());
        fontUtils=new FontUtils();
        fontUtils.applyFontToView(tvTop,commanUtils.bold());
        fontUtils.applyFontToView(tvGenres,commanUtils.bold());
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).handleMenuChanges(1);

    }

    TopVideoAdapter topVideoAdapter;


    /**
     * Toggles a tapped top video in the playlist whose id SettingsManager currently returns. A
     * null playlist_id on the YouTubeVideo means the video is not in the playlist, so that field
     * doubles as the in-playlist flag.
     */
    class TopVideoClickListener implements TopVideoAdapter.OnItemClickedListener {

        @Override
        public void onItemClicked(int position, YouTubeVideo youTubeVideo) {

            TopViewHolder holder = (TopViewHolder) rvTopVideo.findViewHolderForLayoutPosition(position);

            // The copy is built before the flag flips, so its playlist_id is overwritten below to
            // match the new state; on removal it is sent with a null playlist_id.
            PlayListVideo playListVideo = new PlayListVideo();
            playListVideo.initWithYoutubeVideo(youTubeVideo);

            // Toggle the video in or out of the current playlist
            if (youTubeVideo.playlist_id == null) {
                youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                playListVideo.playlist_id = youTubeVideo.playlist_id;
                TubeApplication.getPlaylistTracksDataProvider().addVideo(playListVideo);
            } else {
                youTubeVideo.playlist_id = null;
                playListVideo.playlist_id = youTubeVideo.playlist_id;
                TubeApplication.getPlaylistTracksDataProvider().removeVideo(playListVideo);
            }

            // After either branch, the playlists screen is told through its static refreshData.
            PlaylistsFragment.refreshData();
        }

    }
}
