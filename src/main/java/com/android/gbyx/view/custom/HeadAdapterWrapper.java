/*
 * Wraps another adapter and shows header views before its rows. View type, holder creation,
 * binding and count are all routed by position: positions below the header count belong to
 * headers, and later positions are shifted down and passed to the inner adapter.
 */
package com.android.gbyx.view.custom;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts header views above another adapter's rows. Row positions count the headers, so the
 * wrapped adapter's row i is at position i + the number of headers.
 */
public class HeadAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A header's view type is this base plus its index, e.g. the second header is 100001. The
     * inner adapter's own types must stay below this value, or they would be taken for headers.
     */
    private static final int TYPE_HEAD_BASE = 100000;
    private final RecyclerView.Adapter inner;
    private final java.util.List<View> heads = new java.util.ArrayList<>();

    public HeadAdapterWrapper(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    public void addHeadView(View view) {
        heads.add(view);
        // The whole set is notified, since every inner row's position moves by one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < heads.size() ? TYPE_HEAD_BASE + position : inner.getItemViewType(position - heads.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEAD_BASE) {
            // The holder only wraps the header's own view; the anonymous subclass is needed
            // because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(heads.get(viewType - TYPE_HEAD_BASE)) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Headers need no binding. Other positions are shifted by the header count, e.g. with 2
        // headers position 5 binds inner row 3.
        if (position >= heads.size()) {
            inner.onBindViewHolder(holder, position - heads.size());
        }
    }

    @Override
    public int getItemCount() {
        return heads.size() + inner.getItemCount();
    }
}
