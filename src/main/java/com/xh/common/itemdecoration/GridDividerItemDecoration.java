package com.xh.common.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of one width between the cells of a grid (none on the outer edges), painted in one
 * colour.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final Paint mPaint = new Paint();

    /**
     * @param space gap in px
     * @param color colour of the gaps
     */
    public GridDividerItemDecoration(int space, int color) {
        mSpace = space;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            outRect.set(0, position == 0 ? 0 : mSpace, 0, 0);
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        int spanCount = manager.getSpanCount();
        int column = lookup.getSpanIndex(position, spanCount);
        int spanSize = lookup.getSpanSize(position);
        int row = lookup.getSpanGroupIndex(position, spanCount);
        // each cell gives up the same total width, so the cells stay equal
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + spanSize) * mSpace / spanCount;
        outRect.top = row > 0 ? mSpace : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mPaint.getColor() == Color.TRANSPARENT) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, offsets);
            // the strips between the decorated bounds and the child
            c.drawRect(offsets.left, offsets.top, child.getLeft(), offsets.bottom, mPaint);
            c.drawRect(child.getRight(), offsets.top, offsets.right, offsets.bottom, mPaint);
            c.drawRect(child.getLeft(), offsets.top, child.getRight(), child.getTop(), mPaint);
        }
    }
}
