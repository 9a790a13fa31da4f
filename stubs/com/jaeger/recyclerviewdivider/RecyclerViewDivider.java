// Stand-in for the RecyclerViewDivider library (not served): a divider line ItemDecoration made with a Builder.
package com.jaeger.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** Style bits: lines between items, after the last item, before the first item. */
    public static final int STYLE_BETWEEN = 1;
    public static final int STYLE_END = 2;
    public static final int STYLE_START = 4;

    private final int orientation;
    private final int style;
    private final int size;
    private final int marginLeft;
    private final int marginRight;
    private final Paint paint = new Paint();

    private RecyclerViewDivider(Builder b) {
        float density = b.context.getResources().getDisplayMetrics().density;
        orientation = b.orientation;
        style = b.style;
        size = Math.max(1, Math.round(b.sizeDp * density));
        marginLeft = Math.round(b.marginLeftDp * density);
        marginRight = Math.round(b.marginRightDp * density);
        paint.setColor(b.color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int before = position == 0 && has(STYLE_START) ? size : 0;
        int after = lineAfter(position, count) ? size : 0;
        if (orientation == VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (orientation == VERTICAL) {
                int left = parent.getPaddingLeft() + marginLeft;
                int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
                int bottom = (int) (child.getBottom() + child.getTranslationY());
                int top = (int) (child.getTop() + child.getTranslationY());
                if (position == 0 && has(STYLE_START)) {
                    c.drawRect(left, top - size, right, top, paint);
                }
                if (lineAfter(position, count)) {
                    c.drawRect(left, bottom, right, bottom + size, paint);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int left = (int) (child.getLeft() + child.getTranslationX());
                int right = (int) (child.getRight() + child.getTranslationX());
                if (position == 0 && has(STYLE_START)) {
                    c.drawRect(left - size, top, left, bottom, paint);
                }
                if (lineAfter(position, count)) {
                    c.drawRect(right, top, right + size, bottom, paint);
                }
            }
        }
    }

    private boolean lineAfter(int position, int count) {
        return position == count - 1 ? has(STYLE_END) : has(STYLE_BETWEEN);
    }

    private boolean has(int bit) {
        return (style & bit) != 0;
    }

    public static class Builder {
        private final Context context;
        private int orientation = VERTICAL;
        private int style = STYLE_BETWEEN;
        private int color = 0xFFE4E4E4;
        private float sizeDp = 1f;
        private float marginLeftDp;
        private float marginRightDp;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setColorRes(int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** Line thickness in dp. */
        public Builder setSize(float sizeDp) {
            this.sizeDp = sizeDp;
            return this;
        }

        /** Start inset of the line in dp (vertical lists). */
        public Builder setMarginLeft(float marginDp) {
            this.marginLeftDp = marginDp;
            return this;
        }

        /** End inset of the line in dp (vertical lists). */
        public Builder setMarginRight(float marginDp) {
            this.marginRightDp = marginDp;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
