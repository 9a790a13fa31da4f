/*
 * Keeps one studying flag and attaches a single shared listener to every registered view. Each
 * view reads the flag whenever it calls isStudying, so setStudying takes effect without notifying
 * the views.
 */
package com.xh.hoverbtntea.rule.smart;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

public class SmartStudyingRule {
    private static final String TAG = "BtnBeforeStatusHelper";
    private boolean isStudying = false;
    private List<BaseBtnView> viewList;

    public void addMutexView(BaseBtnView view) {
        HLog.d(TAG, "BaseBtnView: " + view);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(view);
        view.addOnStudyingStatusListener(mOnBtnBeforeStatusListener);
    }

    private BaseBtnView.OnStudyingStatusListener mOnBtnBeforeStatusListener = new BaseBtnView.OnStudyingStatusListener() {
        @Override
        public boolean isStudying() {
            return SmartStudyingRule.this.isStudying;
        }

    };

    /**
     * Drops only the list. The listener stays attached to views already registered, and they keep
     * reading the current flag.
     */
    public void clear() {
        HLog.d(TAG, "clear: ");
        viewList = null;
    }

    public void setStudying(boolean studying) {
        isStudying = studying;
    }
}
