package com.xh.hoverbtntea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.hoverbtntea.view.base.BaseBtnView;

/**
 * Column of floating buttons. Only buttons whose rules make them valid are shown; the last shown
 * one gets the rounded bottom corner. The panel body is shown while at least one button is.
 */
public class KeepSizeGroup extends LinearLayout {

    private int paddingTop;
    private int paddingBottom;
    private int itemSpace;

    public KeepSizeGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public KeepSizeGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public KeepSizeGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * @param top    space above the first button
     * @param bottom space below the last button
     * @param space  space between two buttons
     */
    public void setItemSpace(Context context, int top, int bottom, int space) {
        paddingTop = top;
        paddingBottom = bottom;
        itemSpace = space;
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
        updateItemMargins();
        requestLayout();
    }

    private void updateItemMargins() {
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof BaseBtnView) || child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.topMargin = ((BaseBtnView) child).getMarginTop(getContext()) + (first ? 0 : itemSpace);
            child.setLayoutParams(params);
            first = false;
        }
    }

    @Override
    public void addView(View child) {
        if (child instanceof BaseBtnView) {
            BaseBtnView btnView = (BaseBtnView) child;
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    btnView.getItemHeight(getContext()));
            params.topMargin = btnView.getMarginTop(getContext()) + (getChildCount() > 0 ? itemSpace : 0);
            super.addView(child, params);
        } else {
            super.addView(child);
        }
    }

    /**
     * Shows the valid buttons, hides the others and marks the last shown one.
     *
     * @return whether any button is shown
     */
    public boolean isShowBody() {
        BaseBtnView last = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof BaseBtnView)) {
                continue;
            }
            BaseBtnView btnView = (BaseBtnView) child;
            boolean valid = btnView.isValid();
            btnView.setVisibility(valid ? VISIBLE : GONE);
            btnView.setIsLast(false);
            if (valid) {
                last = btnView;
            }
        }
        if (last != null) {
            last.setIsLast(true);
        }
        updateItemMargins();
        return last != null;
    }

    /**
     * Applies the fold progress to every button.
     */
    public void setValue(float value) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseBtnView) {
                ((BaseBtnView) child).setValue(value);
            }
        }
    }

    public void clearAll() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseBtnView) {
                ((BaseBtnView) child).clearAll();
            }
        }
        removeAllViews();
    }
}
