package com.xh.hoverbtntea.rule.smart;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;

/**
 * Keeps the survey button told whether a class is up (it may only start outside class) and runs
 * the given refresh after each change.
 */
public class ClassStatusSmartRule {

    private SurveyBtnView mSurveyBtnView;
    private Runnable mRefresh;

    private final UpClassStateHelper.OnUpClassStateListener mClassStateListener = state -> {
        if (mSurveyBtnView != null) {
            mSurveyBtnView.setClassUp(UpClassStateHelper.isUpClass());
        }
        if (mRefresh != null) {
            mRefresh.run();
        }
    };

    public ClassStatusSmartRule(SurveyBtnView surveyBtnView, Runnable refresh) {
        mSurveyBtnView = surveyBtnView;
        mRefresh = refresh;
        mSurveyBtnView.setClassUp(UpClassStateHelper.isUpClass());
        UpClassStateHelper.getInstance().addUpStateChangeListener(mClassStateListener);
    }

    public void clearAll() {
        UpClassStateHelper.getInstance().removeUpStateChangeListener(mClassStateListener);
        mSurveyBtnView = null;
        mRefresh = null;
    }
}
