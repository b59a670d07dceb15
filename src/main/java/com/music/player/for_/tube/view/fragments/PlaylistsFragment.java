/*
 * Lists the tracks of the current playlist in a vertical RecyclerView, through a QueueAdapter
 * wrapped by a drag-and-drop manager. While a view exists, a static reference points at this
 * fragment. It is set in onCreateView and cleared in onDestroyView, so refreshData, called from
 * MainFragment's playlist dialog, reaches the live instance or does nothing. Clicking a track
 * plays it through PlayerService, starting and binding the service first when the application has
 * none. Removing a track deletes it from the tracks provider and redraws.
 */
package com.music.player.for_.tube.view.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.music.mp3player.R;
import com.music.player.for_.tube.Global;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.view.adapter.QueueAdapter;

public class PlaylistsFragment extends BaseFragment implements
        QueueAdapter.OnTrackClickedListener {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;

    /**
     * A null video is ignored. With no player service, the service is started with the foreground
     * action and bound with BIND_NOT_FOREGROUND. The video plays once the connection arrives, and
     * the binding is then dropped. The service stays running after the unbind because it was also
     * started with startService.
     */
    public void onTrackClicked(final PlayListVideo video) {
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
                                // Plays through the static PlayerService instance rather than the
                                // IBinder that is passed in.
                                PlayerService.getPlayerService().startVideo(video.getYoutubeVideo());
                                TubeApplication.getContext().unbindService(this);
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                TubeApplication.getContext().unbindService(this);
                            }
                        }, Context.BIND_NOT_FOREGROUND);
            } else {
                // The service already exists, so the video plays immediately without binding.
                PlayerService.getPlayerService().startVideo(video.getYoutubeVideo());
            }
        }
    }

    /**
     * Deletes the track from the shared tracks provider, then asks the adapter to redraw.
     */
    public void onTrackRemoved(PlayListVideo video) {
        TubeApplication.getPlaylistTracksDataProvider().removeVideo(video);
        notifyDataChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = mLayoutInflater
                .inflate(R.layout.fragment_playlists, container, false);

        mRecyclerView = rootView
                .findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);

        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();

        // The shadow resource is cast to NinePatchDrawable, so it must be a nine-patch image.
        final NinePatchDrawable drawable = (NinePatchDrawable) ContextCompat
                .getDrawable(getContext(),
                        R.drawable.material_shadow_z3);
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(drawable);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Published before the adapter exists; until setAdapter runs, mAdapter is null and
        // refreshData does nothing.
        sPlaylistsFragment = this;
        setAdapter();

        return rootView;
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private static PlaylistsFragment sPlaylistsFragment;

    public static void refreshData() {
        if (sPlaylistsFragment != null) sPlaylistsFragment.notifyDataChanged();
    }

    private void setAdapter() {
        final QueueAdapter adapter = new QueueAdapter();
        // The RecyclerView gets the wrapped adapter, while mAdapter keeps the unwrapped one for
        // listener setup and notifications.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(adapter);

        mRecyclerView.setAdapter(mWrappedAdapter); // requires *wrapped* adapter

        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);

        mAdapter = adapter;
        mAdapter.setOnTrackClickedListener(this);
    }

    private void notifyDataChanged() {
        // Null before onCreateView, in which case the call is skipped.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so later refreshData calls do not touch a destroyed view.
        sPlaylistsFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private QueueAdapter mAdapter;
}
