/*
 * Creates seven buttons, adds them to the button layout and registers all of them with the class,
 * body, mutex and enable rules. Smaller groups go to the cloud, answer-mode and doing rules, and a
 * class-status rule on the survey button asks BtnPopupManager to refresh. The seats table button
 * is kept in a field so the linked-class flag can be passed to it directly; every other setter
 * forwards one flag to one rule.
 */
package com.xh.hoverbtntea.rule.percent;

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
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.btn.BlackBoardBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;
import com.xh.hoverbtntea.view.btn.SeatsTableBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;

/**
 * Linked-class layout: student list, seats table, blackboard and the class tools. Buttons show
 * only during class with the body open; in a linked class the seats table is switched to link
 * mode and hides.
 */
public class BtnPercentLayoutHelper extends BaseBtnLayoutHelper {

    private final BtnSmartShowRule mClassRule = new BtnSmartShowRule(1);
    private final BtnSmartShowRule mBodyRule = new BtnSmartShowRule(3);
    private final BtnSmartShowRule mCloudRule = new BtnSmartShowRule(8);
    private final BtnSmartAnswerModeRule mAnswerModeRule = new BtnSmartAnswerModeRule(5);
    private final BtnSmartDoingRule mDoingRule = new BtnSmartDoingRule();
    private final BtnSmartEnableRule mEnableRule = new BtnSmartEnableRule();
    private final BtnSmartMutexRule mMutexRule = new BtnSmartMutexRule();
    private final ClassStatusSmartRule mClassStatusRule;
    private final SeatsTableBtnView mSeatsTableBtnView;

    public BtnPercentLayoutHelper(Context context, BtnLayout btnLayout) {
        super(context, btnLayout);
        StudentListBtnView studentListBtnView = new StudentListBtnView(context);
        mSeatsTableBtnView = new SeatsTableBtnView(context);
        BlackBoardBtnView blackBoardBtnView = new BlackBoardBtnView(context);
        SurveyBtnView surveyBtnView = new SurveyBtnView(context);
        QuickBtnView quickBtnView = new QuickBtnView(context);
        QuickChoiceBtnView quickChoiceBtnView = new QuickChoiceBtnView(context);
        QuickWriteBtnView quickWriteBtnView = new QuickWriteBtnView(context);
        BaseBtnView[] all = {studentListBtnView, mSeatsTableBtnView, blackBoardBtnView, surveyBtnView,
                quickBtnView, quickChoiceBtnView, quickWriteBtnView};
        for (BaseBtnView view : all) {
            btnLayout.addView(view);
            // Unlike the online layout, every button here, blackboard included, joins the class
            // and enable rules.
            mClassRule.addBtnView(view);
            mBodyRule.addBtnView(view);
            mMutexRule.addMutexView(view);
            mEnableRule.addBtnView(view);
        }
        // Blackboard is the only button left out of the doing check.
        for (BaseBtnView view : new BaseBtnView[]{studentListBtnView, mSeatsTableBtnView, surveyBtnView,
                quickBtnView, quickChoiceBtnView, quickWriteBtnView}) {
            mDoingRule.addCheckedView(view);
        }
        // Survey and the three quick tools form the cloud group, driven by the student-list state.
        mCloudRule.addBtnView(surveyBtnView);
        mCloudRule.addBtnView(quickBtnView);
        mCloudRule.addBtnView(quickChoiceBtnView);
        mCloudRule.addBtnView(quickWriteBtnView);
        // Quick choice is not in the answer-mode group.
        mAnswerModeRule.addBtnView(surveyBtnView);
        mAnswerModeRule.addBtnView(quickBtnView);
        mAnswerModeRule.addBtnView(quickWriteBtnView);
        // The class-status rule watches the survey button and calls refreshBtn on BtnPopupManager
        // through this callback.
        mClassStatusRule = new ClassStatusSmartRule(surveyBtnView, () -> BtnPopupManager.getInstance().refreshBtn());
    }

    @Override
    public void setIsClassDoing(boolean isDoing) {
        mClassRule.setIsShow(isDoing);
    }

    @Override
    public void setLinkClassRule(boolean isLinkClass) {
        // Goes to the button itself, not to a rule.
        mSeatsTableBtnView.setLinkMode(isLinkClass);
    }

    @Override
    public void setStudentListViewStatus(boolean isShow, boolean isCloud) {
        // Inverted: showing the student list passes false to the cloud group.
        mCloudRule.setIsShow(!isShow);
    }

    @Override
    public void setShowBody(boolean isShowBody) {
        mBodyRule.setIsShow(isShowBody);
    }

    @Override
    public void setAllBtnEnable(boolean enable) {
        // Goes through the enable rule, which holds all seven buttons.
        mEnableRule.setAllEnable(enable);
    }

    @Override
    public void setAnswerMode(boolean isAnswerMode) {
        // Inverted as well: entering answer mode passes false.
        mAnswerModeRule.setIsShow(!isAnswerMode);
    }

    @Override
    public BaseBtnView getDoingBtnView() {
        return mDoingRule.getDoingBtnView();
    }

    @Override
    public void clearAll() {
        // The class, body, cloud, answer-mode and doing rules are not cleared here.
        mMutexRule.clear();
        mEnableRule.clearAll();
        mClassStatusRule.clearAll();
    }
}
