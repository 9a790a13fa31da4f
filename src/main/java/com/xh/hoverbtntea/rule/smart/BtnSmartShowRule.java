package com.xh.hoverbtntea.rule.smart;

import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * One show condition, keyed by its type: setIsShow stores the condition under that key on every
 * registered button. A button shows only while all its stored conditions are true.
 */
public class BtnSmartShowRule {

    private final int type;
    private final List<BaseBtnView> viewList = new ArrayList<>();

    public BtnSmartShowRule(int type) {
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
