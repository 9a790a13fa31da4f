package com.xh.common.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.xh.smartclasstch.R;

/**
 * Load-more footer of the class and course lists: loading, failed (tap to retry), no more.
 */
public class CourseListLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.course_list_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.course_list_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.course_list_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.course_list_load_more_end;
    }
}
