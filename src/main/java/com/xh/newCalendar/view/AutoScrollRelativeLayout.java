package com.xh.newCalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page body whose top view scrolls away while the list inside is scrolled up, and comes back
 * when the list, at its top, is pulled down. It takes part in the list's nested scrolling; each
 * gesture ends with the top fully shown or fully hidden, and the scroll-end listeners hear which.
 */
public class AutoScrollRelativeLayout extends RelativeLayout {

    public interface OnScrollEndListener {
        /** @param isShow whether the top view is shown */
        void onScrollEnd(boolean isShow);
    }

    private View topView;
    private boolean topScrollEnable;
    private final List<OnScrollEndListener> scrollEndListeners = new ArrayList<>();

    public AutoScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view that scrolls away. */
    public void setView(View topView) {
        this.topView = topView;
    }

    /** Off: the top view comes back and stays. */
    public void setTopScrollEnable(boolean enable) {
        topScrollEnable = enable;
        if (!enable) {
            resumeTopDefault();
        }
    }

    /** Shows the top view again. */
    public void resumeTopDefault() {
        scrollTo(0, 0);
    }

    public void addOnScrollEndListener(OnScrollEndListener listener) {
        if (!scrollEndListeners.contains(listener)) {
            scrollEndListeners.add(listener);
        }
    }

    public void removeOnScrollEndListener(OnScrollEndListener listener) {
        scrollEndListeners.remove(listener);
    }

    private int maxOffset() {
        return topView == null ? 0 : topView.getHeight();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return topScrollEnable && topView != null && (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // the list moving up first hides the top view
        if (dy > 0 && getScrollY() < maxOffset()) {
            int step = Math.min(dy, maxOffset() - getScrollY());
            scrollBy(0, step);
            consumed[1] = step;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // the list is at its top and still pulled down: the top view comes back
        if (dyUnconsumed < 0 && getScrollY() > 0) {
            scrollBy(0, Math.max(dyUnconsumed, -getScrollY()));
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        scrollTo(0, getScrollY() * 2 >= maxOffset() ? maxOffset() : 0);
        boolean isShow = getScrollY() == 0;
        for (OnScrollEndListener listener : new ArrayList<>(scrollEndListeners)) {
            listener.onScrollEnd(isShow);
        }
    }
}
