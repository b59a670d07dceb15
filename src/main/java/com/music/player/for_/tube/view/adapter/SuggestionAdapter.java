/*
 * Shows a list of suggestion strings, one text row each. A tap on a row calls MainActivity's
 * search view to set and submit that string, so the search starts as if the user had entered it.
 */
package com.music.player.for_.tube.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.music.mp3player.R;
import com.music.player.for_.tube.view.activity.MainActivity;

import java.util.ArrayList;

/**
 * Search suggestions; tapping one submits it in the search view as if typed.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    private final Context context;
    private ArrayList<String> suggestionList = new ArrayList<>();

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify; the caller refreshes the view.
     */
    public void setSuggestionList(ArrayList<String> suggestionList) {
        // The caller's list object itself is kept, so later changes the caller makes to that list
        // show up once it notifies the adapter.
        this.suggestionList = suggestionList;
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the context given to the constructor, not the parent's.
        return new SuggestionViewHolder(LayoutInflater.from(context).inflate(R.layout.suggestion_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        final String suggestion = suggestionList.get(position);
        holder.txtSuggestion.setText(suggestion);
        holder.txtSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument of SearchView.setQuery submits the query at once.
                // MainActivity.getInstance() must not be null when a row is tapped.
                MainActivity.getInstance().searchView.setQuery(suggestion, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return suggestionList.size();
    }

    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        final TextView txtSuggestion;

        SuggestionViewHolder(View itemView) {
            super(itemView);
            txtSuggestion = (TextView) itemView.findViewById(R.id.txt_suggestion);
        }
    }
}
