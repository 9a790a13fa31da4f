/*
 * A container that lays student-name tags out left to right and wraps them onto new lines.
 * addChildView replaces all tags with one TextView per student, each of which reports its position
 * and student to the click listener. onMeasure and onLayout follow the same wrap rule, moving a
 * tag to a new line when it would pass the width and the line already holds a tag, with the
 * spacing between tags and between lines.
 */
package com.xh.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.common.bean.StudentAnswerInfo;

import java.util.List;

/**
 * Student names as tags that wrap onto new lines.
 */
public class TagsLayout extends ViewGroup {

    /**
     * Gap in pixels between tags on a line and between lines, 8 dp.
     */
    private final int spacing;
    private OnTagClickListener onTagClickListener;

    public TagsLayout(Context context) {
        this(context, null);
    }

    public TagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    /**
     * Shows one tag per student, replacing the tags shown before.
     */
    public void addChildView(List<StudentAnswerInfo> students) {
        // Old tags are removed first, so each call shows only the given students; null leaves the
        // layout empty.
        removeAllViews();
        if (students == null) {
            return;
        }
        for (int i = 0; i < students.size(); i++) {
            final StudentAnswerInfo info = students.get(i);
            // Index captured per tag so its click reports its own position.
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(info.getStuName());
            tag.setTextColor(Color.parseColor("#333333"));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(dp(12), dp(4), dp(12), dp(4));
            tag.setBackgroundColor(Color.parseColor("#F2F4F7"));
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, info);
                }
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, no tag wraps and everything goes on one line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only if the line already holds a tag, so a tag wider than the limit still gets
            // a line of its own. Example: limit 300, spacing 10, tags 120 wide: after two tags
            // lineWidth is 260, and 260 + 120 > 300 moves the third down.
            if (!unbounded && lineWidth > 0 && lineWidth + w > maxWidth) {
                totalHeight += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // lineWidth includes the spacing after each tag, which is why widest subtracts it
            // again.
            lineWidth += w + spacing;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, lineWidth - spacing);
        }
        totalHeight += lineHeight;
        // With a bounded width the layout takes the full limit; unbounded, it is as wide as its
        // widest line.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY || !unbounded ? maxWidth : widest;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wrapping is checked against the layout's own width.
        int maxWidth = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as in onMeasure, so tags land on the lines that were measured.
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(int dp) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 8 dp at density 1.5 gives 12.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Receives the tapped view, its index in the list passed to addChildView, and that student.
     */
    public interface OnTagClickListener {
        void onTagClick(View view, int position, StudentAnswerInfo info);
    }
}
