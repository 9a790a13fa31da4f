/*
 * Builds its whole view tree in code: a dimmed full-size frame holding a fixed-width white panel
 * at the end edge, with a title row and a scrolling column of one row per dot. setData copies the
 * list and rebuilds every row. Each row's buttons hand their dot to a single
 * OnDotListStatusListener, and the close button hands it a copy of the whole list. Progress and
 * max are only stored for callers to read back. Closing also hides the panel through
 * DotListManager, and every attach to a window asks the listener to reset.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xh.teasynplayer.bean.MarkpointRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Panel over the player listing the courseware's dots by time, each with edit, material and
 * remove actions, and a close button.
 */
public class DotListLayout extends FrameLayout {

    public interface OnDotListStatusListener {
        void editDot(MarkpointRes markpointRes);

        void closeDotList(List<MarkpointRes> markpointResList);

        void removeDot(MarkpointRes markpointRes);

        void addAttachment(MarkpointRes markpointRes);

        void resetDotListLayout();
    }

    private final LinearLayout mListView;
    private final TextView mTitleView;
    private OnDotListStatusListener mListener;
    /**
     * Rows capture these entries, so each button reports the object that was passed to the last
     * setData.
     */
    private final List<MarkpointRes> mData = new ArrayList<>();
    private int mProgress;
    private int mMax;

    public DotListLayout(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        // Being clickable makes the dimmed frame consume touches, so they do not reach the player
        // underneath.
        setClickable(true);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        panel.setPadding(pad, pad, pad, pad);
        LinearLayout head = new LinearLayout(context);
        head.setOrientation(LinearLayout.HORIZONTAL);
        mTitleView = new TextView(context);
        head.addView(mTitleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            if (mListener != null) {
                // Passes a copy, so a later setData cannot change the list the listener received.
                mListener.closeDotList(new ArrayList<>(mData));
            }
            // The listener runs first, while the panel is still shown.
            com.xh.teasynplayer.tea.manager.DotListManager.getInstance().hide();
        });
        head.addView(close);
        panel.addView(head);
        ScrollView scrollView = new ScrollView(context);
        mListView = new LinearLayout(context);
        mListView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mListView);
        // Zero height with weight 1 makes the list take all the height left under the title row,
        // and it scrolls within that.
        panel.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LayoutParams params = new LayoutParams(dp(420), LayoutParams.MATCH_PARENT, Gravity.END);
        addView(panel, params);
    }

    public void setOnDotListStatusListener(OnDotListStatusListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds every row from scratch; null gives an empty list and a count of 0 in the title.
     */
    public void setData(List<MarkpointRes> list, int progress, int max) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        mProgress = progress;
        mMax = max;
        mTitleView.setText("打点列表·" + mData.size());
        mListView.removeAllViews();
        for (MarkpointRes res : mData) {
            mListView.addView(row(res));
        }
    }

    public int getProgress() {
        return mProgress;
    }

    public int getMax() {
        return mMax;
    }

    private View row(MarkpointRes res) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(8), 0, dp(8));
        TextView time = new TextView(getContext());
        // Whole seconds, truncated: offset 125500 gives 125 s and "02:05"; minutes are not wrapped
        // into hours, so 3700 s shows as "61:40".
        int seconds = res.getOffset() / 1000;
        time.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60)
                + (res.getTitle() == null ? "" : " " + res.getTitle()));
        row.addView(time, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(action("编辑", v -> {
            if (mListener != null) {
                mListener.editDot(res);
            }
        }));
        row.addView(action("材料", v -> {
            if (mListener != null) {
                mListener.addAttachment(res);
            }
        }));
        row.addView(action("删除", v -> {
            if (mListener != null) {
                mListener.removeDot(res);
            }
        }));
        return row;
    }

    private TextView action(String text, OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(dp(8), 0, dp(8), 0);
        view.setOnClickListener(listener);
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null) {
            // Runs on every attach, so each time the panel is shown the listener gets a reset
            // call.
            mListener.resetDotListLayout();
        }
    }

    /**
     * Truncates toward zero: 5 dp at density 1.5 gives 7 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
