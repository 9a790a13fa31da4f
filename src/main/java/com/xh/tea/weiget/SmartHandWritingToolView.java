package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.weiget.HandWritingToolView;

/**
 * Handwriting tool bar of the teacher's boards, with the gesture switch callable from code.
 */
public class SmartHandWritingToolView extends HandWritingToolView {

    public SmartHandWritingToolView(Context context) {
        super(context);
    }

    public SmartHandWritingToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartHandWritingToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void toggleSwitchGesture(boolean on) {
        toggleSwitchGesture(on, false);
    }

    /**
     * @param showTip tells the user which mode is on
     */
    public void toggleSwitchGesture(boolean on, boolean showTip) {
        setGesture(on);
        if (showTip) {
            ToastUtils.showShort(on ? "已切换到手势模式" : "已切换到书写模式");
        }
    }
}
