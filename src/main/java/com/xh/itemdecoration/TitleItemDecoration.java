/*
 * Adds a letter band above the first student of each section in a list and paints the letter into
 * it. getItemOffsets reserves a band-high gap above each item whose section differs from the item
 * before it, and onDraw paints the band and letter into that gap. Both decide through
 * isFirstOfSection, which reads mData through sectionOf, so bands only line up with rows while
 * mData has the same order and size as the adapter's data.
 */
package com.xh.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.Student;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Section titles of an alphabetical student list: a band with the first letter above the first
 * student of each letter ("#" for names that don't start with a letter). update() must get the
 * same list the adapter shows.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTitleHeight;
    private final float mDensity;
    private int mMarginLeft;
    /**
     * Starts empty so that offsets and drawing find no sections before update() is first called.
     */
    private List<Student> mData = new ArrayList<>();

    public TitleItemDecoration(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        // 32 dp converted to pixels: at density 2.0 the band is 64 px high.
        mTitleHeight = (int) (32 * mDensity);
        mMarginLeft = (int) (16 * mDensity);
        mBgPaint.setColor(Color.parseColor("#F5F5F5"));
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void update(List<Student> data) {
        // Keeps the given list itself, not a copy, so later changes to that list are seen on the
        // next layout; null becomes an empty list, which gives no bands.
        mData = data == null ? new ArrayList<>() : data;
    }

    /** Left margin of the title text, in dp. */
    public void setDefaultMarginLeft(int dp) {
        mMarginLeft = (int) (dp * mDensity);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the top offset changes, pushing the first item of a section down by one band height
        // so the band fits above it.
        outRect.set(0, isFirstOfSection(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Every visible child is checked, but only first-of-section children get a band, drawn
            // in the gap their offset reserved, between child.getTop() minus the band height and
            // child.getTop().
            if (!isFirstOfSection(position)) {
                continue;
            }
            int bottom = child.getTop();
            int top = bottom - mTitleHeight;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, mBgPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Centres the text vertically, because fm.top is negative and fm.bottom positive. With
            // a 64 px band, fm.top -30 and fm.bottom 8, the baseline is at top + (64 - 8 + 30) / 2
            // = top + 43.
            float baseline = top + (mTitleHeight - fm.bottom - fm.top) / 2f;
            c.drawText(sectionOf(position), parent.getPaddingLeft() + mMarginLeft, baseline, mTextPaint);
        }
    }

    private boolean isFirstOfSection(int position) {
        // Covers NO_POSITION (-1), which getChildAdapterPosition returns for views leaving the
        // adapter, and positions past a list shorter than the adapter's.
        if (position < 0 || position >= mData.size()) {
            return false;
        }
        return position == 0 || !sectionOf(position).equals(sectionOf(position - 1));
    }

    private String sectionOf(int position) {
        String letters = mData.get(position).getLetters();
        if (letters == null || letters.isEmpty()) {
            return "#";
        }
        // Locale.ROOT keeps the upper-casing the same in every device language. For example
        // "zhang" gives "Z", while "3abc" or a letter outside A–Z gives "#".
        char first = letters.toUpperCase(Locale.ROOT).charAt(0);
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
