/*
 * Refresh callback that SwipeToLoadLayout adapts to SwipeRefreshLayout's listener.
 */
package com.xh.common.widget.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
