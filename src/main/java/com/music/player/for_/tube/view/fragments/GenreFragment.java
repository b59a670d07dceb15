/*
 * Shows the videos of one genre in a grid that the user can refresh by swiping down. The genre
 * must be set through setGenre before the view is created, because onCreateView passes it and the
 * progress bar to the GenreVideoAdapter and then starts loading with execute. Each instance stores
 * itself in a static field in onCreate, so the static refreshData redraws the most recently
 * created genre screen.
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
import com.music.player.for_.tube.view.activity.MainActivity;
import com.music.player.for_.tube.view.adapter.GenreVideoAdapter;

public class GenreFragment extends FragmentEx implements
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    GenreVideoAdapter genreVideoAdapter;

    /**
     * Points at the latest instance to run onCreate, and refreshData acts only on that instance.
     */
    private static GenreFragment genreFragment;
    protected RecyclerView rvGenreVideo;

    /**
     * Stays zero until onCreate sets it, so onCreateView relies on onCreate having run first.
     */
    private int layoutResource = 0;

    private String genre;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayoutResource(R.layout.fragment_genrevideo);
        genreFragment = this;
    }

    @Override
    public void onRefresh() {
        // The adapter receives the runnable that turns off the swipe spinner, so the spinner stays
        // on until the adapter runs it.
        genreVideoAdapter.refresh(new GenreFragment.StopRefreshRunnable());

    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).handleMenuChanges(4);
    }

    private View progressBar = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResource, container, false);
        ButterKnife.bind(this, view);
        progressBar = view.findViewById(R.id.loading_progress_bar);

        rvGenreVideo = (RecyclerView) view.findViewById(R.id.rv_genrevideos);
        // Because the instance is retained, a rebuilt view reuses the existing adapter, which therefore
        // holds the application context rather than the first activity. The new progress bar and
        // the genre are attached again each time.
        if (genreVideoAdapter == null) {
            genreVideoAdapter = new GenreVideoAdapter(getActivity().getApplicationContext());
        }
        genreVideoAdapter.setProgressBar(progressBar);
        genreVideoAdapter.setGenre(genre);

        // The column count comes from an integer resource, so it can differ between screen
        // configurations.
        int columns = getResources().getInteger(R.integer.video_grid_num_columns);
        rvGenreVideo.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        rvGenreVideo.setAdapter(genreVideoAdapter);

        // This call runs on every view creation, including rebuilds of a retained instance, so
        // loading starts again each time.
        genreVideoAdapter.execute();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        return view;

    }

    class StopRefreshRunnable implements Runnable {


        @Override
        public void run() {

            swipeRefreshLayout.setRefreshing(false);
        }
    }

    protected void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public static void refreshData() {
        if (genreFragment != null)
            genreFragment.refresh();
    }

    public void refresh() {
        // Only redraws the adapter's current items and loads nothing new. Before the first view
        // exists the adapter is null, and the call does nothing.
        if (genreVideoAdapter != null)
            genreVideoAdapter.notifyDataSetChanged();

    }

    public String getGenre() {
        return genre;

    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
