package com.xh.hoverbtntea.rule.smart;

import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * While one registered tool runs, the other registered buttons are disabled; when none runs all
 * are enabled again.
 */
public class BtnSmartEnableRule {

    private final List<BaseBtnView> viewList = new ArrayList<>();

    private final OnBtnStatusHelper.OnBtnStatusListener mStatusListener = (status, view) -> refreshEnable();

    public void addBtnView(BaseBtnView view) {
        if (view != null && !viewList.contains(view)) {
            viewList.add(view);
            view.addBtnStatusListener(mStatusListener);
        }
        refreshEnable();
    }

    private void refreshEnable() {
        BaseBtnView doing = null;
        for (BaseBtnView view : viewList) {
            if (view.isDoing()) {
                doing = view;
                break;
            }
        }
        for (BaseBtnView view : viewList) {
            view.setEnable(doing == null || doing == view);
        }
    }

    /**
     * False disables every registered button; true enables them again as the running tool allows.
     */
    public void setAllEnable(boolean enable) {
        if (enable) {
            refreshEnable();
            return;
        }
        for (BaseBtnView view : viewList) {
            view.setEnable(false);
        }
    }

    public void clearAll() {
        for (BaseBtnView view : viewList) {
            view.removeBtnStatusListener(mStatusListener);
            view.setEnable(true);
        }
        viewList.clear();
    }
}
