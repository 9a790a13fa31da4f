package com.xh.hoverbtntea.rule.smart;

import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the button whose tool is running among the registered ones.
 */
public class BtnSmartDoingRule {

    private final List<BaseBtnView> viewList = new ArrayList<>();

    public void addCheckedView(BaseBtnView view) {
        if (view != null && !viewList.contains(view)) {
            viewList.add(view);
        }
    }

    /**
     * @return the first running button, or null when none runs
     */
    public BaseBtnView getDoingBtnView() {
        for (BaseBtnView view : viewList) {
            if (view.isDoing()) {
                return view;
            }
        }
        return null;
    }
}
