/*
 * Lists recently played videos in a vertical RecyclerView through a RecentVideoAdapter. The
 * fragment serves as that adapter's track-click listener and also as its
 * RecentDataProvider.OnClearListener. A public static reference to the live instance, set in
 * onCreateView and cleared in onDestroyView, lets the static refreshData redraw the list from
 * outside, for instance from QueueFragment after it records a play. onAttach keeps the host cast
 * to MainActivity along with an inflater. Clicking a recent video plays it through PlayerService,
 * starting and binding the service if needed. Removal and clearing go through the recent provider.
 */
package com.music.player.for_.tube.view.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.mp3player.R;
import com.music.player.for_.tube.Global;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.model.RecentVideo;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.repository.RecentDataProvider;
import com.music.player.for_.tube.view.activity.MainActivity;
import com.music.player.for_.tube.view.adapter.RecentVideoAdapter;

public class RecentViewFragment extends BaseFragment implements RecentVideoAdapter.OnTrackClickedListener, RecentDataProvider.OnClearListener {
    private static final String TAG = "RecentViewFragment";

    /**
     * Filled by ButterKnife.bind in onCreateView, so it is null before that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecentVideoAdapter recentVideoAdapter;
    /**
     * Public and static; it is non-null only while this fragment's view exists.
     */
    public static RecentViewFragment recentViewFragment;
    protected LayoutInflater mLayoutInflater;
    protected MainActivity mMainActivity;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState
    ) {
        final View rootView = inflater
                .inflate(R.layout.fragment_recent, container, false);

        mLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);

        // Must run before mRecyclerView is used on the next lines, since the field is filled by
        // this bind.
        ButterKnife.bind(this, rootView);
        recentViewFragment = this;
        mRecyclerView.setLayoutManager(mLayoutManager);
        recentVideoAdapter = new RecentVideoAdapter();
        recentVideoAdapter.setOnTrackClickedListener(this);
        // This fragment is handed to the adapter as its clear listener; its OnClear then redraws
        // the list.
        recentVideoAdapter.setOnClearListener(this);
        mRecyclerView.setAdapter(recentVideoAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recentViewFragment = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity; any other activity throws
        // ClassCastException here.
        mMainActivity = (MainActivity) activity;
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public void onTrackClicked(final RecentVideo video) {
        if (video != null) {
            if (TubeApplication.getPlayerService() == null) {
                Intent intent = new Intent(TubeApplication.getContext(),
                        PlayerService.class);
                intent.setAction(Global.ACTION.STARTFOREGROUND_ACTION);
                TubeApplication.getContext().startService(intent);
                TubeApplication.getContext().bindService(intent,
                        new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                PlayerService.getPlayerService().startVideo(video.getYoutubeVideo());
                                TubeApplication.getContext().unbindService(this);
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                TubeApplication.getContext().unbindService(this);
                            }
                        }, Context.BIND_NOT_FOREGROUND);
            } else {
                PlayerService.getPlayerService().startVideo(video.getYoutubeVideo());
            }
        }
    }

    @Override
    public void onTrackRemoved(RecentVideo recentVideo) {
        // Only the provider is updated here; no redraw is triggered from this method.
        TubeApplication.getRecentDataProvider().removeVideo(recentVideo);
    }

    public static void refreshData() {
        // Does nothing when no view exists.
        if (recentViewFragment != null) recentViewFragment.notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (recentVideoAdapter != null) recentVideoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This only clears the provider, whose OnClear callback then redraws the list.
     */
    public static void removeAllRecent() {
        TubeApplication.getRecentDataProvider().clear();
    }

    @Override
    public void OnClear() {
        refreshData();
    }
}
