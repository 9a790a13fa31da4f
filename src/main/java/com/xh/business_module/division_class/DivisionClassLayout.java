package com.xh.business_module.division_class;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.commbean.ClassRoomShowBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of class tabs (DivisionClassManager's class list) at the left of a tool panel; each tab
 * shows its count of submissions and a red mark when new ones arrived. Clicking a tab selects it;
 * clicking the selected one again asks to scroll to the top. Nothing is shown without tabs.
 */
public class DivisionClassLayout {

    public interface OnClassClickListener {
        void onClassClick(ClassRoomShowBean classRoomShowBean);

        void onScrollTop();
    }

    private final List<TextView> tabs = new ArrayList<>();
    private final List<ClassRoomShowBean> beans = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();
    private boolean submitType;
    private int selected = -1;

    public void register(ViewGroup parent, OnClassClickListener listener) {
        List<ClassRoomShowBean> list = DivisionClassManager.getInstance().getClassList();
        if (list.size() < 2) {
            return;
        }
        Context context = parent.getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < list.size(); i++) {
            ClassRoomShowBean bean = list.get(i);
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            final int index = i;
            tab.setOnClickListener(v -> {
                if (index == selected) {
                    listener.onScrollTop();
                } else {
                    select(index);
                    listener.onClassClick(bean);
                }
            });
            beans.add(bean);
            counts.add(0);
            tabs.add(tab);
            column.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            refresh(i, false);
        }
        parent.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        select(0);
    }

    /** Tabs count submissions (true) rather than people. */
    public void setSubmitType(boolean submitType) {
        this.submitType = submitType;
        for (int i = 0; i < tabs.size(); i++) {
            refresh(i, false);
        }
    }

    /** The count of the tab of this desktop; isSetRed marks it as having new submissions. */
    public void setAllSubmitCount(String desktopId, int count, boolean isSetRed) {
        for (int i = 0; i < beans.size(); i++) {
            if (TextUtils.equals(beans.get(i).getDeskTopId(), desktopId)) {
                counts.set(i, count);
                refresh(i, isSetRed);
            }
        }
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
            if (i == index) {
                refresh(i, false);
            }
        }
    }

    private void refresh(int i, boolean red) {
        TextView tab = tabs.get(i);
        String unit = submitType ? "份" : "人";
        tab.setText(beans.get(i).getTitle() + " " + counts.get(i) + unit + (red ? " ●" : ""));
        tab.setVisibility(View.VISIBLE);
    }
}
