/*
 * Edits the child constraints of one ConstraintLayout through a single ConstraintSet. The outer
 * object owns that set, and every ConstraintBegin it hands out shares it. begin() copies the
 * layout's current constraints into the set, and the builder methods change only the set. Calling
 * begin() again re-clones the layout, which throws away any changes that were chained but not
 * committed.
 */
package com.xh.common.util;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * Changes the constraints of a ConstraintLayout's children in code: begin(), chain the changes,
 * then commit() applies them to the layout.
 */
public class ConstraintUtil {

    private final ConstraintLayout mLayout;
    /**
     * Reused by every begin(). Each clone call overwrites it with the layout's current state.
     */
    private final ConstraintSet mSet = new ConstraintSet();

    public ConstraintUtil(ConstraintLayout layout) {
        mLayout = layout;
    }

    /** Starts from the layout's current constraints. */
    public ConstraintBegin begin() {
        mSet.clone(mLayout);
        return new ConstraintBegin();
    }

    /**
     * It is an inner (non-static) class, so each builder writes into its outer object's mSet and
     * commits to that object's mLayout. Every method returns this so calls can be chained.
     */
    public class ConstraintBegin {

        public ConstraintBegin Left_toLeftOf(int viewId, int toViewId) {
            // connect sets one anchor, here the left edge of viewId to the left edge of toViewId.
            // Passing ConstraintSet.PARENT_ID as toViewId pins the view to the parent.
            mSet.connect(viewId, ConstraintSet.LEFT, toViewId, ConstraintSet.LEFT);
            return this;
        }

        public ConstraintBegin Left_toRightOf(int viewId, int toViewId) {
            mSet.connect(viewId, ConstraintSet.LEFT, toViewId, ConstraintSet.RIGHT);
            return this;
        }

        public ConstraintBegin Right_toLeftOf(int viewId, int toViewId) {
            mSet.connect(viewId, ConstraintSet.RIGHT, toViewId, ConstraintSet.LEFT);
            return this;
        }

        public ConstraintBegin Right_toRightOf(int viewId, int toViewId) {
            mSet.connect(viewId, ConstraintSet.RIGHT, toViewId, ConstraintSet.RIGHT);
            return this;
        }

        public ConstraintBegin Top_toTopOf(int viewId, int toViewId) {
            mSet.connect(viewId, ConstraintSet.TOP, toViewId, ConstraintSet.TOP);
            return this;
        }

        public ConstraintBegin Bottom_toBottomOf(int viewId, int toViewId) {
            mSet.connect(viewId, ConstraintSet.BOTTOM, toViewId, ConstraintSet.BOTTOM);
            return this;
        }

        public ConstraintBegin setWidth(int viewId, int width) {
            // width is in pixels, or ConstraintSet.WRAP_CONTENT or MATCH_CONSTRAINT.
            mSet.constrainWidth(viewId, width);
            return this;
        }

        public ConstraintBegin setHeight(int viewId, int height) {
            mSet.constrainHeight(viewId, height);
            return this;
        }

        public ConstraintBegin setHorizontalChainStyle(int viewId, int chainStyle) {
            mSet.setHorizontalChainStyle(viewId, chainStyle);
            return this;
        }

        public ConstraintBegin setMarginLeft(int viewId, int margin) {
            // The margin only moves the view when its left side is connected, for example after
            // Left_toLeftOf.
            mSet.setMargin(viewId, ConstraintSet.LEFT, margin);
            return this;
        }

        public ConstraintBegin setMarginRight(int viewId, int margin) {
            mSet.setMargin(viewId, ConstraintSet.RIGHT, margin);
            return this;
        }

        public void commit() {
            // Writes every constraint held in the set to the layout's children. Calling commit
            // again reapplies the same set.
            mSet.applyTo(mLayout);
        }
    }
}
