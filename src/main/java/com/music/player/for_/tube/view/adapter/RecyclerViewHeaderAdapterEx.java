/*
 * The header shifts every item by one position: getItemCount adds one row, get subtracts one, and
 * getItemViewType marks only row 0 as the header. Subclasses fill list through appendList, read it
 * through get, and supply the view holders.
 */
package com.music.player.for_.tube.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose first row (position 0, view type 0) is a header; the items (view type 1) follow it.
 */
public abstract class RecyclerViewHeaderAdapterEx<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Holds the items without the header, so list index i is shown at adapter position i + 1.
     */
    protected List<T> list = new ArrayList<>();
    private final Context context;

    public RecyclerViewHeaderAdapterEx(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public T get(int position) {
        // Adapter position 3 maps to list index 2. Position 0 is the header and would ask for
        // index -1, which throws.
        return list.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still reports one row.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Notifies only when rows were added: a notify rebinds the last row, which asks for another
     * page, so an empty page must not notify.
     */
    public void appendList(List<T> items) {
        if (items != null && !items.isEmpty()) {
            list.addAll(items);
            notifyDataSetChanged();
        }
    }
}
