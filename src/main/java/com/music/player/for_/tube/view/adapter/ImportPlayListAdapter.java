/*
 * Holds the import rows in a list that grows one entry at a time through appendPlayList and is
 * emptied with clear. Each row shows the text before the last comma, and a tap hands the full
 * entry to the registered listener.
 */
package com.music.player.for_.tube.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.music.mp3player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's playlists offered for import. Entries are "name,id"; a row shows the name and a
 * tap reports the whole entry.
 */
public class ImportPlayListAdapter extends RecyclerView.Adapter<ImportPlayListAdapter.PlayListViewHolder> {

    private final List<String> playLists = new ArrayList<>();
    private OnPlayListItemClickedListener onPlayListItemClickedListener;

    public void setOnPlayListItemClickedListener(OnPlayListItemClickedListener listener) {
        onPlayListItemClickedListener = listener;
    }

    public void appendPlayList(String playList) {
        playLists.add(playList);
        // Only the new last row is announced, so existing rows are not rebound. For example, the
        // third append inserts at index 2.
        notifyItemInserted(playLists.size() - 1);
    }

    public void clear() {
        playLists.clear();
        // After emptying, the whole set is reported changed because every row is gone.
        notifyDataSetChanged();
    }

    @Override
    public PlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.import_playlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayListViewHolder holder, int position) {
        final String playList = playLists.get(position);
        // The name is cut at the last comma, so a name that has commas of its own survives: "Road,
        // trip,PL9" shows as "Road, trip". Every entry must contain a comma, because without one
        // lastIndexOf returns -1 and substring throws.
        holder.txtPlayListName.setText(playList.substring(0, playList.lastIndexOf(',')));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before any row can be tapped, because the click calls
                // it without a null check.
                onPlayListItemClickedListener.onPlayListItemClicked(playList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return playLists.size();
    }

    public interface OnPlayListItemClickedListener {
        void onPlayListItemClicked(String playList);
    }

    public static class PlayListViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPlayListName;

        PlayListViewHolder(View itemView) {
            super(itemView);
            txtPlayListName = (TextView) itemView.findViewById(R.id.txt_playlist_name);
        }
    }
}
