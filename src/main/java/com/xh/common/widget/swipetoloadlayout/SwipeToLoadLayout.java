/*
 * A SwipeRefreshLayout that accepts this package's OnRefreshListener and adapts it to the
 * library's own listener type.
 */
package com.xh.common.widget.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around its target (child id swipe_target).
 */
public class SwipeToLoadLayout extends SwipeRefreshLayout {

    private boolean loadingMore;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(com.xh.common.widget.swipetoloadlayout.OnRefreshListener listener) {
        // Null clears the library listener. Otherwise a method reference forwards each refresh to
        // onRefresh.
        super.setOnRefreshListener(listener == null ? null : listener::onRefresh);
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
}
