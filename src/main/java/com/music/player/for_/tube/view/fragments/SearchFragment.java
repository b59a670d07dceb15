/*
 * Switches one grid between search suggestions and search results, and static methods let other
 * code push keywords and suggestions into the last created instance. setKeyword leads to refresh,
 * which swaps in the result adapter, cancels any earlier request, sets the new query, copies it
 * into MainActivity's search view and starts loading. isSearching stays true until the adapter
 * runs ClearSearchingRunnable. While it is true, showSuggestion ignores new suggestions, so they
 * cannot replace results that are loading.
 */
package com.music.player.for_.tube.view.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.mp3player.R;
import com.music.player.for_.tube.view.activity.MainActivity;
import com.music.player.for_.tube.view.adapter.SearchVideoAdapter;
import com.music.player.for_.tube.view.adapter.SuggestionAdapter;
import com.music.player.for_.tube.view.design.LoadingProgressBar;

import java.util.ArrayList;

public class SearchFragment extends FragmentEx {

    public static SearchFragment searchVideoGridFragment;
    /**
     * Counts every setKeyword call, including calls made while no fragment instance exists.
     */
    public static int searchCount = 0;
    private SearchVideoAdapter searchVideoAdapter;
    private boolean isSearching = false;
    private View progressBar = null;
    private RecyclerView gridView;
    private String searchQuery = "";
    private SuggestionAdapter suggestionAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videos_searchview, container, false);
        searchVideoGridFragment = this;
        gridView = (RecyclerView) view.findViewById(R.id.grid_view);
        // The loading bar goes to the shared LoadingProgressBar, not to either adapter.
        LoadingProgressBar.get().setProgressBar(view.findViewById(R.id.loading_progress_bar));
        gridView.setHasFixedSize(false);
        searchVideoAdapter = new SearchVideoAdapter(getContext());
        suggestionAdapter = new SuggestionAdapter(getContext());
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));
        Log.d("===== search :- ", "SearchFragment ");
        return view;
    }

    public static void setKeyword(String keyword) {
        searchCount++;
        if (searchVideoGridFragment != null)
            searchVideoGridFragment.refresh(keyword);
    }

    /**
     * Does nothing if no instance has been created yet.
     */
    public static void setSuggestion(ArrayList<String> suggestionArray) {
        if (searchVideoGridFragment != null)
            searchVideoGridFragment.showSuggestion(suggestionArray);
    }

    public void showSuggestion(ArrayList<String> suggestionArray) {
        if (!isSearching) {
            suggestionAdapter.setSuggestionList(suggestionArray);
            gridView.setAdapter(suggestionAdapter);
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    public void refresh(String keyword) {
        isSearching = true;
        gridView.setAdapter(searchVideoAdapter);
        searchVideoAdapter.cancelRequest();
        searchVideoAdapter.setQuery(keyword);

        ((MainActivity) getActivity()).searchView.setQuery(keyword, false);

        searchVideoAdapter.refresh(new ClearSearchingRunnable());
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).handleMenuChanges(5);
    }

    /**
     * Redraws the current results only; no new request is made.
     */
    public static void refreshData() {
        if (searchVideoGridFragment != null)
            searchVideoGridFragment.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (searchVideoAdapter != null) {
            searchVideoAdapter.notifyDataSetChanged();
        }
    }

    class ClearSearchingRunnable implements Runnable {
        @Override
        public void run() {
            isSearching = false;
        }
    }
}
