/*
 * Shows a list of genres as coloured tiles in a RecyclerView and reports a tapped tile to one
 * registered listener. The caller supplies the data with setGenreList and the listener with
 * setOnGenreClickedListener. Each bind sets the genre's display name, a font and a fresh random
 * background, then wires a click that passes on the genre's topic rather than its name.
 */
package com.music.player.for_.tube.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ajts.androidmads.fontutils.FontUtils;
import com.music.mp3player.R;
import com.music.player.for_.tube.model.GenersBean;
import com.music.player.for_.tube.moreapps.utils.CommanUtils;
import com.music.player.for_.tube.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExplorerAdapter extends RecyclerView.Adapter<ExplorerAdapter.MyViewHolder> {
    /**
     * Starts empty, so the grid shows no tiles until setGenreList replaces it.
     */
    private List<GenersBean> genreNameList = new ArrayList<>();
    private Activity activity;
    private Context context;

    public OnGenreClickedListener onGenreClickedListener;

    CommanUtils commanUtils;
    FontUtils fontUtils;

    /**
     * Only the Activity constructor sets up the font helpers that onBindViewHolder uses.
     */
    public ExplorerAdapter() {

    }

    public ExplorerAdapter(Context context) {
        this.context = context;
    }


    public ExplorerAdapter(Activity activity) {
        this.activity = activity;
        commanUtils = new CommanUtils(activity);
        fontUtils = new FontUtils();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.explorer_item, parent, false));
    }

    public void setOnGenreClickedListener(OnGenreClickedListener onGenreClickedListener) {
        this.onGenreClickedListener = onGenreClickedListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txtGenre.setText(genreNameList.get(position).name);
        fontUtils.applyFontToView(holder.txtGenre, commanUtils.robotLight());
        // A new colour is drawn on each bind, so a tile can change colour when it scrolls back
        // into view.
        holder.relativeGird.setBackgroundColor(Utils.randomColor());

        // Captured per bind so the click reports the topic of the row shown now, not of a recycled
        // position.
        final String genre = genreNameList.get(position).topic;

        holder.layoutGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set are silently dropped.
                if (onGenreClickedListener != null) {
                    onGenreClickedListener.OnGenreClicked(genre);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return genreNameList.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it show up directly in the grid.
     */
    public List<GenersBean> getGenreList() {
        return genreNameList;
    }

    /**
     * Swaps the list without notifying the RecyclerView; the caller has to trigger a refresh.
     */
    public void setGenreList(ArrayList<GenersBean> genreNameList) {
        this.genreNameList = genreNameList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_genre)
        LinearLayout layoutGenre;
        @BindView(R.id.txt_genre)
        TextView txtGenre;
        @BindView(R.id.relative_gird)
        RelativeLayout relativeGird;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnGenreClickedListener {
        void OnGenreClicked(String genre);
    }
}
