package com.xh.hoverbtntea.rule.smart;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one registered tool runs at a time: before a button starts its tool, the running tools of
 * the other registered buttons are closed. The flag the button passes says whether the class
 * voice may go on while they close.
 */
public class BtnSmartMutexRule {
    private static final String TAG = "BtnSmartMutexRule";

    private final List<BaseBtnView> viewList = new ArrayList<>();

    public void addMutexView(BaseBtnView view) {
        if (view == null || viewList.contains(view)) {
            return;
        }
        viewList.add(view);
        view.addBtnBeforeStatusListener(before -> closeOthers(view, before));
    }

    private void closeOthers(BaseBtnView starting, boolean isContinueLiveChat) {
        for (BaseBtnView view : new ArrayList<>(viewList)) {
            if (view != starting && view.isDoing()) {
                HLog.d(TAG, "close " + view.getDescribe() + " before " + starting.getDescribe());
                view.forceClose(isContinueLiveChat);
            }
        }
    }

    public void clear() {
        for (BaseBtnView view : viewList) {
            view.addBtnBeforeStatusListener(null);
        }
        viewList.clear();
    }
}
