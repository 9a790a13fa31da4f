/*
 * A popup offering two choices, 10 and 15, shown as check views. Picking one checks and highlights
 * it, closes the popup, then hands the value to the registered listener. Callers use setNum to
 * show the current value when the popup opens.
 */
package com.xh.questiontea.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.questiontea.R;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.base.XhBaseApplication;

import frame.view.check.CheckTextView;

public class QuesItemLimitPopup extends PopupWindow {

    private OnLimitChangeListener onLimitChangeListener;
    private CheckTextView ctvLimit10;
    private CheckTextView ctvLimit15;

    /**
     * The width comes from a dimension resource, and the height is converted from 130 dp using the
     * application context. The content view is built first, so both check views exist before any
     * setNum call.
     */
    public QuesItemLimitPopup(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_180);
        int height = DisplayUtil.dp2px(XhBaseApplication.getXhBaseApplication(), 130);
        setContentView(genLayoutView(context));
        setWidth(width);
        setHeight(height);
        setOutsideTouchable(true);
    }

    private View genLayoutView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ques_tea_item_limit_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ctvLimit10 = view.findViewById(R.id.ctv_limit_10);
        ctvLimit15 = view.findViewById(R.id.ctv_limit_15);
        // Each option passes its fixed value through chooseNums, which also handles dismissal.
        ctvLimit10.setOnClickListener(v -> {
            chooseNums(10);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ctvLimit15.setOnClickListener(v -> {
            chooseNums(15);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Both options are reset to unchecked and transparent first, so at most one is ever
     * highlighted. Any value other than 10 or 15 leaves both cleared. For example, setNum(15)
     * after setNum(10) unchecks 10 and checks 15.
     */
    public void setNum(int num) {
        ctvLimit10.setCheck(false);
        ctvLimit15.setCheck(false);
        ctvLimit10.setBackgroundColor(Color.TRANSPARENT);
        ctvLimit15.setBackgroundColor(Color.TRANSPARENT);
        switch (num) {
            case 10:
                ctvLimit10.setCheck(true);
                ctvLimit10.setBackgroundColor(0xFFF8F8F8);
                break;
            case 15:
                ctvLimit15.setCheck(true);
                ctvLimit15.setBackgroundColor(0xFFF8F8F8);
                break;
            default:
                break;
        }
    }

    /**
     * The selection is shown and the popup dismissed before the listener runs. With no listener
     * set, the choice only updates the two views.
     */
    private void chooseNums(int num) {
        setNum(num);
        dismiss();
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onLimitChange(num);
        }
    }

    public interface OnLimitChangeListener {
        void onLimitChange(int ques_limit);
    }

    public void setOnLimitChangeListener(OnLimitChangeListener onLimitChangeListener) {
        this.onLimitChangeListener = onLimitChangeListener;
    }

    public void clearOnLimitChangeListener() {
        onLimitChangeListener = null;
    }
}
