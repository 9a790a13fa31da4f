/*
 * Lays out its visible children as a vertical column of equal, fixed-size items, ignoring each
 * child's own measured size. After FrameLayout's normal layout, onLayout places every visible
 * child again, using the item size and spacing from setItemInfo and the origin from
 * setChildLayout. setSize resizes the group itself through its layout params.
 */
package com.xh.hoverbtn.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.business_module.log.LLog;

/**
 * @Description: 固定宽高的Group布局，用于悬浮按钮的下拉
 */
public class KeepSizeGroup extends FrameLayout {
    private static final String TAG = "KeepSizeGroup";

    private int itemWidth;
    private int itemHeight;
    private int itemSpace;


    private int layoutLeft;
    private int layoutTop;

    public KeepSizeGroup(@NonNull Context context) {
        super(context);
    }

    public KeepSizeGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepSizeGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before layout. With the default zeros, every child is placed with zero width
     * and height.
     */
    public void setItemInfo(int width, int height, int space) {
        itemWidth = width;
        itemHeight = height;
        itemSpace = space;
    }

    /**
     * Does nothing while the group has no layout params, for example before it is added to a
     * parent.
     */
    public void setSize(int width, int height) {
        LLog.d(TAG, "setSize: width = " + width + " height = " + height);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies the new origin at once instead of waiting for the next layout pass.
     */
    public void setChildLayout(int left, int top) {
        LLog.d(TAG, "setChildLayout: left = " + left + " top = " + top);
        layoutLeft = left;
        layoutTop = top;
        refreshChildInfo();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        refreshChildInfo();
    }

    /**
     * INVISIBLE and GONE children take no slot, so the visible ones stay packed. With children
     * visible, gone, visible, the third child uses slot 1.
     */
    private void refreshChildInfo() {
        int count = getChildCount();
        int totalIndex = 0;
        for (int index = 0; index < count; index++) {
            View childAt = getChildAt(index);
            if (childAt.getVisibility() == View.VISIBLE) {
                int top = getChildTop(totalIndex);
                int bottom = top + itemHeight;
                childAt.layout(layoutLeft, top, layoutLeft + itemWidth, bottom);
                totalIndex++;
            }
        }
    }

    /**
     * Example: layoutTop 10, itemHeight 56 and itemSpace 8 give slot 2 a top of 10 + 2 * 64 = 138.
     */
    private int getChildTop(int index) {
        return layoutTop + index * (itemHeight + itemSpace);
    }

}
