package com.xh.desktop.review.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the review table: equal-width text cells, one per column.
 */
public class ReviewRankView extends LinearLayout {

    private final List<View> mChildViews = new ArrayList<>();

    public ReviewRankView(Context context) {
        this(context, null);
    }

    public ReviewRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds num cells after the present ones.
     */
    public void setChildNum(int num) {
        for (int i = 0; i < num; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mChildViews.add(cell);
        }
    }

    public List<View> getChildViews() {
        return mChildViews;
    }

    public void removeChildView() {
        removeAllViews();
        mChildViews.clear();
    }

    /**
     * @param type 0 for a plain row, 1 for a shaded one
     */
    public void setBackgroundShadowColor(int color, int type) {
        setBackgroundColor(color);
    }
}
