package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * "More" popup menu: a column of text rows opened at a screen point. A row click closes the menu
 * and goes to the OnItemClickListener.
 */
public class XhExtendMenu extends FilterMenuWindow {

    public interface OnItemClickListener {
        void onClick(View view, int position, MenuBean item);
    }

    private final LinearLayout mList;
    private OnItemClickListener mListener;
    private boolean mDefaultColor = true;

    /** A menu shown over the activity's window. */
    public XhExtendMenu(Context context) {
        this(context, ((android.app.Activity) context).getWindow().getDecorView());
    }

    public XhExtendMenu(Context context, View anchor) {
        this(context, anchor, new LinearLayout(context));
    }

    private XhExtendMenu(Context context, View anchor, LinearLayout list) {
        super(context, anchor, list);
        mList = list;
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(Color.WHITE);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** true (the default): every row in the menu's text colour; false: each row in its item's textColor. */
    public void setDefaultColor(boolean defaultColor) {
        mDefaultColor = defaultColor;
    }

    public void items(List<MenuBean> items) {
        items(ViewGroup.LayoutParams.WRAP_CONTENT, items);
    }

    /** @param width width of the rows in px */
    public void items(int width, List<MenuBean> items) {
        mList.removeAllViews();
        Context context = mList.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final MenuBean bean = items.get(i);
            TextView row = new TextView(context);
            row.setText(bean.getMenuName());
            row.setTextColor(mDefaultColor ? Color.parseColor("#333333") : bean.getTextColor());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onClick(v, position, bean);
                }
            });
            mList.addView(row, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
