/*
 * Holds one show-condition key and the buttons registered for it. setIsShow pushes its value under
 * that key to each button added so far, so a button added later gets nothing until the next call.
 * Null and repeated registrations are ignored.
 */
package com.xh.hoverbtntea.rule.smart;

import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * Show condition for answer mode, stored under its type on the registered buttons.
 */
public class BtnSmartAnswerModeRule {

    private final int type;
    private final List<BaseBtnView> viewList = new ArrayList<>();

    public BtnSmartAnswerModeRule(int type) {
        this.type = type;
    }

    public void addBtnView(BaseBtnView view) {
        if (view != null && !viewList.contains(view)) {
            viewList.add(view);
        }
    }

    public void setIsShow(boolean isShow) {
        for (BaseBtnView view : viewList) {
            view.setShowArray(type, isShow);
        }
    }
}
