/*
 * Shows the current queue from the shared tracks provider in a RecyclerView, through a
 * QueueAdapter wrapped by a drag-and-drop manager. It follows the same static-instance pattern as
 * PlaylistsFragment, which lets loadVideo and refreshData act on the live fragment from elsewhere.
 * A clicked track is played through PlayerService, starting and binding the service first when
 * needed, and the list is refreshed after playback starts. The same video is recorded in the
 * recent-videos provider, and RecentViewFragment is redrawn.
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
import com.music.player.for_.tube.model.RecentVideo;
import com.music.player.for_.tube.player.PlayerService;
import com.music.player.for_.tube.view.adapter.QueueAdapter;

public class QueueFragment extends BaseFragment implements QueueAdapter.OnTrackClickedListener {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    /**
     * Set in onCreateView and cleared in onDestroyView; the static entry points do nothing while
     * it is null.
     */
    private static QueueFragment queueFragment;

    /**
     * Plays a video as if its row were clicked. With no live fragment nothing happens, not even
     * the recent entry.
     */
    public static void loadVideo(PlayListVideo video) {
        if (queueFragment != null) queueFragment.onTrackClicked(video);
    }

    /**
     * When the service is not running, it is started and bound, and the video plays once it
     * connects. Either way the video is recorded as recent.
     */
    public void onTrackClicked(final PlayListVideo video) {
        if (video != null) {
            if (TubeApplication.getPlayerService() == null) {
                Intent intent = new Intent(TubeApplication.getContext(), PlayerService.class);
                intent.setAction(Global.ACTION.STARTFOREGROUND_ACTION);
                TubeApplication.getContext().startService(intent);
                TubeApplication.getContext().bindService(intent,
                        new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                PlayerService.getPlayerService().startVideo(video.getYoutubeVideo());
                                // On the start-and-bind path, the refresh runs only after the
                                // connection arrives and playback has started.
                                refresh();
                                TubeApplication.getContext().unbindService(this);
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                TubeApplication.getContext().unbindService(this);
                            }
                        }, Context.BIND_NOT_FOREGROUND);
            } else {
                PlayerService.getPlayerService().startVideo(video.getYoutubeVideo());
                refresh();
            }
            // The recent entry is added right away, before the service connects on the
            // start-and-bind path.
            RecentVideo recentVideo = new RecentVideo();
            recentVideo.initWithYoutubeVideo(video.getYoutubeVideo());
            TubeApplication.getRecentDataProvider().addVideo(recentVideo);
            RecentViewFragment.refreshData();
        }
    }

    /**
     * Deletes the track from the shared tracks provider and redraws the queue.
     */
    public void onTrackRemoved(PlayListVideo video) {
        TubeApplication.getPlaylistTracksDataProvider().removeVideo(video);
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = mLayoutInflater
                .inflate(R.layout.fragment_currentqueue, container, false);

        mRecyclerView = rootView
                .findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);

        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();

        // The cast requires the shadow resource to be a nine-patch image.
        final NinePatchDrawable drawable = (NinePatchDrawable) ContextCompat
                .getDrawable(getContext(),
                        R.drawable.material_shadow_z3);
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(drawable);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Published before setAdapter, so refresh in that gap finds mAdapter null and skips.
        queueFragment = this;
        setAdapter();
        return rootView;
    }

    public static void refreshData() {
        if (queueFragment != null) queueFragment.refresh();
    }

    private void setAdapter() {
        final QueueAdapter adapter = new QueueAdapter();
        // The wrapped adapter goes to the RecyclerView, and the unwrapped one is kept for
        // notifications.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(adapter);
        mRecyclerView.setAdapter(mWrappedAdapter); // requires *wrapped* adapter
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
        mAdapter = adapter;
        mAdapter.setOnTrackClickedListener(this);
    }

    private void refresh() {
        // Skipped when called before onCreateView has created the adapter.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so loadVideo and refreshData become no-ops once the view is gone.
        queueFragment = null;
    }

    private QueueAdapter mAdapter;
}
