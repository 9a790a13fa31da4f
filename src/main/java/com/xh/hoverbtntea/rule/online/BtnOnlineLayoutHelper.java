/*
 * Creates seven buttons and adds them all to the button layout. Overlapping subsets are registered
 * with show rules, an answer-mode rule, and doing, enable, mutex and studying rules. A
 * class-status rule on the survey button asks BtnPopupManager to refresh. Each overridden setter
 * forwards one state flag to one or two rules, inverting it for some of them.
 */
package com.xh.hoverbtntea.rule.online;

import android.content.Context;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtntea.rule.smart.BtnSmartAnswerModeRule;
import com.xh.hoverbtntea.rule.smart.BtnSmartDoingRule;
import com.xh.hoverbtntea.rule.smart.BtnSmartEnableRule;
import com.xh.hoverbtntea.rule.smart.BtnSmartMutexRule;
import com.xh.hoverbtntea.rule.smart.BtnSmartShowRule;
import com.xh.hoverbtntea.rule.smart.ClassStatusSmartRule;
import com.xh.hoverbtntea.rule.smart.SmartStudyingRule;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.btn.BlackBoardBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;

/**
 * Default (online class) layout: prepare, blackboard, student list and the four class tools. The
 * class tools show while a class is in progress and the body is open; in a synced cloud page the
 * student list hides them.
 */
public class BtnOnlineLayoutHelper extends BaseBtnLayoutHelper {

    private final BtnSmartShowRule mClassRule = new BtnSmartShowRule(1);
    private final BtnSmartShowRule mBodyRule = new BtnSmartShowRule(3);
    private final BtnSmartShowRule mCloudRule = new BtnSmartShowRule(8);
    private final BtnSmartShowRule mStudyRule = new BtnSmartShowRule(7);
    private final BtnSmartAnswerModeRule mAnswerModeRule = new BtnSmartAnswerModeRule(5);
    private final BtnSmartDoingRule mDoingRule = new BtnSmartDoingRule();
    private final BtnSmartEnableRule mEnableRule = new BtnSmartEnableRule();
    private final BtnSmartMutexRule mMutexRule = new BtnSmartMutexRule();
    private final SmartStudyingRule mStudyingRule = new SmartStudyingRule();
    private final ClassStatusSmartRule mClassStatusRule;

    public BtnOnlineLayoutHelper(Context context, BtnLayout btnLayout) {
        super(context, btnLayout);
        PrepareBtnView prepareBtnView = new PrepareBtnView(context);
        BlackBoardBtnView blackBoardBtnView = new BlackBoardBtnView(context);
        StudentListBtnView studentListBtnView = new StudentListBtnView(context);
        SurveyBtnView surveyBtnView = new SurveyBtnView(context);
        QuickBtnView quickBtnView = new QuickBtnView(context);
        QuickChoiceBtnView quickChoiceBtnView = new QuickChoiceBtnView(context);
        QuickWriteBtnView quickWriteBtnView = new QuickWriteBtnView(context);
        BaseBtnView[] all = {prepareBtnView, blackBoardBtnView, studentListBtnView, surveyBtnView,
                quickBtnView, quickChoiceBtnView, quickWriteBtnView};
        BaseBtnView[] tools = {studentListBtnView, surveyBtnView, quickBtnView, quickChoiceBtnView, quickWriteBtnView};
        // All seven buttons follow the body and mutex rules. Prepare and blackboard stay out of
        // the class, doing and enable groups below, though blackboard is added to enable
        // separately.
        for (BaseBtnView view : all) {
            btnLayout.addView(view);
            mBodyRule.addBtnView(view);
            mMutexRule.addMutexView(view);
        }
        for (BaseBtnView view : tools) {
            mClassRule.addBtnView(view);
            mDoingRule.addCheckedView(view);
            mEnableRule.addBtnView(view);
        }
        mEnableRule.addBtnView(blackBoardBtnView);
        // The student-list state drives this group: survey and the three quick tools, not the
        // student list button itself.
        mCloudRule.addBtnView(surveyBtnView);
        mCloudRule.addBtnView(quickBtnView);
        mCloudRule.addBtnView(quickChoiceBtnView);
        mCloudRule.addBtnView(quickWriteBtnView);
        // Blackboard, survey and the three quick tools form the study group; prepare is tied to
        // the studying rule instead.
        mStudyRule.addBtnView(blackBoardBtnView);
        mStudyRule.addBtnView(surveyBtnView);
        mStudyRule.addBtnView(quickBtnView);
        mStudyRule.addBtnView(quickChoiceBtnView);
        mStudyRule.addBtnView(quickWriteBtnView);
        // The answer-mode group leaves out the quick choice button.
        mAnswerModeRule.addBtnView(surveyBtnView);
        mAnswerModeRule.addBtnView(quickBtnView);
        mAnswerModeRule.addBtnView(quickWriteBtnView);
        mStudyingRule.addMutexView(prepareBtnView);
        // The class-status rule watches only the survey button and calls refreshBtn on
        // BtnPopupManager through this callback.
        mClassStatusRule = new ClassStatusSmartRule(surveyBtnView, () -> BtnPopupManager.getInstance().refreshBtn());
    }

    @Override
    public void setIsClassDoing(boolean isDoing) {
        mClassRule.setIsShow(isDoing);
    }

    @Override
    public void setStudentListViewStatus(boolean isShow, boolean isCloud) {
        // The cloud group gets the opposite of isShow, so showing the student list passes false.
        mCloudRule.setIsShow(!isShow);
    }

    @Override
    public void setShowBody(boolean isShowBody) {
        mBodyRule.setIsShow(isShowBody);
    }

    @Override
    public void setStudying(boolean isStudying) {
        // The study group gets the inverted flag while the studying rule gets it as given, so
        // starting study passes false to one and true to the other.
        mStudyRule.setIsShow(!isStudying);
        mStudyingRule.setStudying(isStudying);
    }

    @Override
    public void setAnswerMode(boolean isAnswerMode) {
        // Inverted: entering answer mode passes false to its group.
        mAnswerModeRule.setIsShow(!isAnswerMode);
    }

    @Override
    public BaseBtnView getDoingBtnView() {
        return mDoingRule.getDoingBtnView();
    }

    @Override
    public void clearAll() {
        // Only the mutex, enable and class-status rules are cleared.
        mMutexRule.clear();
        mEnableRule.clearAll();
        mClassStatusRule.clearAll();
    }
}
