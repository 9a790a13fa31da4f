/*
 * Adds paging to a SwipeRefreshLayout. A pull calls the listener's onRefresh, and scrolling down
 * to the end of the first RecyclerView child calls onLoadMore. watchList ties the scroll listener
 * to that child, both when a listener is set and when a child is added. mLoadingMore blocks repeat
 * requests until the caller calls finishLoadMore, and finishRefresh ends the pull animation.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that also asks for the next page when its list is scrolled to the end.
 * A load in progress is not asked again until finishLoadMore().
 */
public class SimpleRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshLoadMoreListener mListener;
    /**
     * Set when a load-more request starts and cleared only by finishLoadMore.
     */
    private boolean mLoadingMore;
    /**
     * The RecyclerView that currently has the scroll listener, so it can be detached when another
     * list is found.
     */
    private RecyclerView mWatched;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Asks only while scrolling down and only once the list cannot scroll further down.
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                loadMore();
            }
        }
    };

    public SimpleRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public SimpleRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
        setOnRefreshListener(() -> {
            if (mListener != null) {
                mListener.onRefresh();
            }
        });
        // Also runs here because the children may have been added before the listener was set.
        watchList();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        watchList();
    }

    /**
     * Watches only the first RecyclerView child; a different list takes the listener from the old
     * one, and the same list is not registered twice.
     */
    private void watchList() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) getChildAt(i);
                if (rv != mWatched) {
                    if (mWatched != null) {
                        mWatched.removeOnScrollListener(mScrollListener);
                    }
                    mWatched = rv;
                    rv.addOnScrollListener(mScrollListener);
                }
                return;
            }
        }
    }

    private void loadMore() {
        // Skips while a load is already running or a pull refresh is in progress.
        if (mListener != null && !mLoadingMore && !isRefreshing()) {
            mLoadingMore = true;
            mListener.onLoadMore();
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore() {
        // Must be called after each load, even a failed one, or no further load-more requests are
        // made.
        mLoadingMore = false;
    }
}
