/*
 * Sets a top gap on each list row, converting the dp size to pixels every time offsets are asked
 * for.
 */
package com.xh.recycledecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the rows of a vertical list (dp), also above the first row unless turned off.
 */
public class LinearManagerSpaceItem extends RecyclerView.ItemDecoration {

    private final int spaceDp;
    private boolean needFirstSpace = true;

    public LinearManagerSpaceItem(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    public void setNeedFirstSpace(boolean needFirstSpace) {
        this.needFirstSpace = needFirstSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rounds dp to px: 8 dp at density 2.75 gives 22.5, cast to 22.
        int space = (int) (spaceDp * view.getResources().getDisplayMetrics().density + 0.5f);
        int position = parent.getChildAdapterPosition(view);
        // Only top is set, so the last row gets no gap below it.
        outRect.top = position == 0 && !needFirstSpace ? 0 : space;
    }
}
