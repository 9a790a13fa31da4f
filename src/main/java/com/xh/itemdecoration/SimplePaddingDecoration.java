package com.xh.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1dp gap below every row of a list, so the rows read as separate lines.
 */
public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

    private final int mGap;

    public SimplePaddingDecoration(Context context) {
        mGap = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mGap);
    }
}
