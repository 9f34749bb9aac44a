/*
 * Wraps a RecyclerView, created in the constructor and filling the layout, as the single child of
 * a SwipeRefreshLayout. Callers set its adapter through getRecyclerView and end each refresh with
 * stopRefresh.
 */
package com.galvera.mobile.base.widget.qdcrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A RecyclerView with pull-to-refresh, and a switch for loading more at the end of the list.
 */
public class QDCRecyclerView extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;
    private boolean loadMoreEnable;
    private boolean loadingMore;

    public QDCRecyclerView(Context context) {
        this(context, null);
    }

    public QDCRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRefreshEnable(boolean enable) {
        // Disabling the SwipeRefreshLayout turns off the pull gesture; the list itself still
        // scrolls.
        setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void stopRefresh() {
        // Hides the refresh spinner; the layout keeps spinning until this is called.
        setRefreshing(false);
    }

    public void stopLoadingMore() {
        loadingMore = false;
    }
}
