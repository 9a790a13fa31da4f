package com.xh.business_module.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Item menu of a list row: a column of text items opened at a screen point. An item click closes
 * the menu and goes to the OnItemClickListener with the item's position.
 */
public class XhFloatMenu extends FilterMenuWindow {

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    private static final int DEFAULT_COLOR = Color.parseColor("#333333");
    private static final int DEFAULT_SIZE_SP = 18;

    private final LinearLayout mList;
    private OnItemClickListener mListener;
    private boolean mWrapContent;

    public XhFloatMenu(Activity activity) {
        this(activity, activity.getWindow().getDecorView(), new LinearLayout(activity));
    }

    /**
     * A menu opened over the window of the anchor view (the context may be the application).
     */
    public XhFloatMenu(Context context, View anchor) {
        this(context, anchor, new LinearLayout(context));
    }

    private XhFloatMenu(Context context, View anchor, LinearLayout list) {
        super(context, anchor, list);
        mList = list;
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(Color.WHITE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Rows as wide as their text (otherwise all as wide as the widest). */
    public void setWrapContent(boolean wrapContent) {
        mWrapContent = wrapContent;
    }

    public void items(String... names) {
        items(DEFAULT_COLOR, 0, names);
    }

    /**
     * @param textSizeSp 0 for the default size
     */
    public void items(int textColor, int textSizeSp, String... names) {
        mList.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mList.getResources().getDisplayMetrics());
        for (int i = 0; i < names.length; i++) {
            final int position = i;
            TextView row = new TextView(mList.getContext());
            row.setText(names[i]);
            row.setTextColor(textColor);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp > 0 ? textSizeSp : DEFAULT_SIZE_SP);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onClick(v, position);
                }
            });
            int width = mWrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            mList.addView(row, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void items(List<String> names) {
        items(names.toArray(new String[0]));
    }

    public void items(int textColor, int textSizeSp, List<String> names) {
        items(textColor, textSizeSp, names.toArray(new String[0]));
    }

    public int getMenuItemListSize() {
        return mList.getChildCount();
    }

    /**
     * @param dimBehind unused: the menu never dims the screen behind it
     */
    public void show(Point point, boolean dimBehind) {
        show(point);
    }

    /**
     * Opens the menu beside a view: its top left corner at this raw screen point (the view's
     * right side).
     */
    public void showAtViewRight(Point point) {
        show(point);
    }
}
