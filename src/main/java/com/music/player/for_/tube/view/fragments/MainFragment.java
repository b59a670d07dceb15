/*
 * Hosts the main tabbed ViewPager and a dialog for managing playlists. onCreateView builds the
 * pager and attaches two tab strips to it. The SlidingTabLayout is styled and then hidden, and the
 * SmartTabLayout is the one left visible. Page selections from either strip reach
 * PageChangeListener, which records currentTab and asks MainActivity to adjust its menu. The
 * add-playlist menu item opens a dialog whose rows are read straight from the shared playlists
 * data provider. There a playlist can be created, removed or picked. Picking one loads its tracks
 * through a DBTask, sorts them by order, stores them in the tracks provider and refreshes
 * PlaylistsFragment.
 */
package com.music.player.for_.tube.view.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.music.mp3player.R;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.model.PlayListVideo;
import com.music.player.for_.tube.model.Playlist;
import com.music.player.for_.tube.repository.DBTask;
import com.music.player.for_.tube.utils.SettingsManager;
import com.music.player.for_.tube.utils.Utils;
import com.music.player.for_.tube.view.activity.MainActivity;
import com.music.player.for_.tube.view.design.SlidingTabLayout;
import com.music.player.for_.tube.view.design.ViewPagerAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainFragment extends FragmentEx {

    private ViewPagerAdapter adapter;
    private ViewPager pager;
    private SlidingTabLayout tabs;

    /**
     * Written only by PageChangeListener.onPageSelected, so it stays 0 until a page selection is
     * reported.
     */
    private int currentTab = 0;

    /**
     * Reads the pager's live position instead of currentTab, and falls back to 0 when onCreateView
     * has not yet created the pager.
     */
    public int getFragmentIndex() {
        if (pager != null) {
            return pager.getCurrentItem();
        }
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without this the fragment's menu items are not delivered, and onOptionsItemSelected
        // would never see menu_add_playlist.
        setHasOptionsMenu(true);
        // Inflates through the mLayoutInflater field rather than the inflater argument.
        View rootView = mLayoutInflater.inflate(R.layout.tabs_fragment, container, false);
        // The child fragment manager keeps the page fragments nested inside this fragment rather
        // than in the activity's manager.
        adapter = new ViewPagerAdapter(mMainActivity, getChildFragmentManager());

        pager = rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // With a limit of 3, ViewPager keeps up to three pages on each side of the current one
        // alive instead of destroying them when they scroll away.
        pager.setOffscreenPageLimit(3);
        tabs = rootView.findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabView(R.layout.custom_tab);
        tabs.setCustomTabColorizer(new IndicatorColorizer());

        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new PageChangeListener());
        // The sliding strip is still wired to the pager but hidden, so the SmartTabLayout below is
        // the strip the user sees; each strip gets its own PageChangeListener and both update the
        // same currentTab.
        tabs.setVisibility(View.GONE);

        SmartTabLayout viewPagerTab =  rootView.findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(pager);
        viewPagerTab.setOnPageChangeListener(new PageChangeListener());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Only this item is handled here; every other id falls through to the superclass.
            case R.id.menu_add_playlist:
                showPlaylistDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows the playlist dialog. Its list adapter keeps no copy of the data, so after
     * each add or remove a notifyDataSetChanged is enough to redraw from the provider. The dialog
     * is created and shown before the close, more and item-click listeners are attached.
     */
    public void showPlaylistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        View view = mLayoutInflater.inflate(R.layout.playlist_dialog, null);

        final EditText newPlaylistEdit = view.findViewById(R.id.new_playlist_edit);
        final View closeButton = view.findViewById(R.id.close_button);
        final View moreButton = view.findViewById(R.id.more_button);
        final PlaylistDialogAdapter adapter = new PlaylistDialogAdapter();
        ImageView addBtn = view.findViewById(R.id.imgAddPlayList);

        final ListView playlists = view
                .findViewById(R.id.playlists);
        playlists.setAdapter(adapter);

        newPlaylistEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard Done action on a non-empty field creates a playlist. Anything
                // else returns false, so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE && v.getText().length() > 0) {
                    // A new playlist is built with id -1, the typed name and a count of 0, exactly
                    // as the add button below does, and handed to the provider as is.
                    Playlist playlist = new Playlist();
                    playlist.id = -1;
                    playlist.name = v.getText().toString();
                    playlist.video_count = 0;
                    TubeApplication.getPlaylistsDataProvider().addPlaylist(playlist);
                    // The dialog adapter's getCount reads the provider, so this redraw picks up
                    // the new row.
                    adapter.notifyDataSetChanged();
                    // Clearing the field means a second Done press on the same text finds it empty
                    // and falls to the false branch, instead of adding a duplicate.
                    v.setText("");

                    // Guarded because the static MainActivity instance may be absent.
                    if (MainActivity.getInstance() != null)
                        MainActivity.getInstance().showInterstitial();
                } else {
                    return false;
                }
                return true;
            }
        });

        builder.setView(view);
        // Mirrors the Done-key path; with an empty field the click does nothing at all.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newPlaylistEdit.getText().toString().length() > 0) {
                    Playlist playlist = new Playlist();
                    playlist.id = -1;
                    playlist.name = newPlaylistEdit.getText().toString();
                    playlist.video_count = 0;
                    TubeApplication.getPlaylistsDataProvider().addPlaylist(playlist);
                    adapter.notifyDataSetChanged();
                    newPlaylistEdit.setText("");
                    if (MainActivity.getInstance() != null)
                        MainActivity.getInstance().showInterstitial();

                }
            }
        });

        final AlertDialog dialog = builder.create();
        // On dismiss, each row view still attached to the list has any pending Picasso load
        // cancelled and its bitmap cleared, so no thumbnail load finishes into a row of a closed
        // dialog. Rows that are not attached are not visited.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                for (int i = 0; i < playlists.getChildCount(); i++) {
                    ImageView artwork = (ImageView) playlists.getChildAt(i).findViewById(R.id.artwork_image);
                    if (artwork != null) {
                        TubeApplication.getPicasso().cancelRequest(artwork);
                        artwork.setImageBitmap(null);
                    }
                }
            }
        });
        dialog.show();

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Flips the remove-button visibility on every row at once through the adapter.
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.toggleShowRemoveButtons();
            }
        });

        playlists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the provider directly, the same way getView does,
                // so row and playlist stay matched.
                final Playlist playlist = TubeApplication.getPlaylistsDataProvider().getItem(position);

                // The dialog closes before the tracks are loaded; the load result goes to the
                // tracks provider and not to this dialog.
                dialog.dismiss();

                new DBTask() {

                    private List<PlayListVideo> tracks;

                    @Override
                    public void getData() {
                        tracks = PlayListVideo.getYoutubeVideos(playlist.id);
                        // Ascending by order, e.g. tracks with orders 3, 1, 2 end up as 1, 2, 3.
                        Collections.sort(tracks, new VideoOrderComparator());
                    }

                    @Override
                    public void onDataReceived() {
                        TubeApplication.getPlaylistTracksDataProvider().setData(tracks);
                        // Stores the chosen id. The dialog's remove button later reloads the
                        // tracks provider from this stored id.
                        SettingsManager.setPlaylistID(playlist.id);
                        PlaylistsFragment.refreshData();
                    }

                    class VideoOrderComparator implements Comparator<PlayListVideo> {

                        @Override
                        public int compare(PlayListVideo track1, PlayListVideo track2) {
                            // Three-way comparison that yields -1, 0 or 1. Tracks with equal order
                            // keep their loaded relative position because Collections.sort is
                            // stable.
                            if (track1.order < track2.order) {
                                return -1;
                            } else if (track1.order > track2.order) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    }
                }.execute();

            }
        });

    }

    /**
     * List adapter for the dialog that reads count and rows from the shared playlists provider by
     * position; it holds no list of its own, only the remove-button flag.
     */
    public class PlaylistDialogAdapter extends BaseAdapter {

        /**
         * False for each new adapter, so every freshly opened dialog starts with remove buttons
         * hidden.
         */
        private boolean mShowRemoveButtons;

        public void toggleShowRemoveButtons() {
            mShowRemoveButtons = !mShowRemoveButtons;
            notifyDataSetChanged();
        }

        public int getCount() {
            return TubeApplication.getPlaylistsDataProvider().getCount();
        }

        /**
         * @see android.widget.Adapter#getItem(int)
         */
        public Object getItem(int position) {
            return null;
        }

        /**
         * @see android.widget.Adapter#getItemId(int)
         */
        public long getItemId(int position) {
            return 0;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // Captured as final so the row's remove listener deletes the playlist this row was
            // bound to.
            final Playlist model = TubeApplication.getPlaylistsDataProvider().getItem(
                    position);
            View view = convertView;
            // A recycled row is reused as is, so every piece of per-row state below must be reset
            // on each bind.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.playlist_dialog_item, parent, false);
            }

            View removeButton = view.findViewById(R.id.remove_button);
            // Set on every bind, in both directions, because a recycled row would otherwise keep
            // the previous flag's visibility.
            if (mShowRemoveButtons) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.GONE);
            }

            TextView titleView = view.findViewById(R.id.text_title);
            TextView countView = view.findViewById(R.id.text_count);
            // A new listener per bind, so a recycled row never removes the playlist it showed
            // earlier.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TubeApplication.getPlaylistsDataProvider().removePlaylist(model);
                    PlaylistDialogAdapter.this.notifyDataSetChanged();
                    // After removal, the tracks provider is reloaded from the playlist id stored
                    // in SettingsManager, and PlaylistsFragment is redrawn.
                    TubeApplication.getPlaylistTracksDataProvider().setData(
                            PlayListVideo.getYoutubeVideos(SettingsManager
                                    .getPlaylistID()));
                    PlaylistsFragment.refreshData();
                    if (MainActivity.getInstance() != null)
                        MainActivity.getInstance().showInterstitial();

                }
            });
            ImageView artworkView = view.findViewById(R.id.artwork_image);
            // Cancelling the old request and clearing the image keeps a recycled row from showing
            // or receiving a previous playlist's thumbnail; rows without a thumbnail stay blank.
            TubeApplication.getPicasso().cancelRequest(artworkView);
            artworkView.setImageBitmap(null);

            titleView.setText(model.name);
            // Always the plural suffix, e.g. a count of 1 shows "1 Songs".
            countView.setText(model.video_count + " Songs");

            String thumb = model.thumbnail;
            // 50 dp is converted to pixels, and the thumbnail is resized to that square and
            // center-cropped to fill it.
            int thumbSize = (int) Utils.dpToPx(50);
            if (thumb != null && thumb.length() > 0) {
                TubeApplication
                        .getPicasso()
                        .load(thumb)
                        .resize(thumbSize, thumbSize).centerCrop()
                        .into(artworkView);
            }

            return view;
        }

    }

    /**
     * Gives the same white indicator for every tab position.
     */
    class IndicatorColorizer implements SlidingTabLayout.TabColorizer {

        @Override
        public int getIndicatorColor(int position) {
            return Color.WHITE;
        }
    }

    /**
     * Only selection is acted on; scroll and state callbacks are left empty.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            mMainActivity.handleMenuChanges(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public void setCurrentTab(int position) {
    }

    /**
     * Returns the value recorded by PageChangeListener, unlike getFragmentIndex, which asks the
     * pager directly.
     */
    public int getCurrentTab() {
        return this.currentTab;
    }

}
