package com.xh.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around every item: half of each gap on either side, so neighbours are a full gap apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontal;
    private final int mVertical;

    /**
     * @param horizontal gap between items side by side, px
     * @param vertical   gap between items one above the other, px
     */
    public SpaceItemDecoration(int horizontal, int vertical) {
        mHorizontal = horizontal;
        mVertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mHorizontal / 2, mVertical / 2, mHorizontal - mHorizontal / 2, mVertical - mVertical / 2);
    }
}
