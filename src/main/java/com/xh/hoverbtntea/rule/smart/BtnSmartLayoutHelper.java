/*
 * Creates the eight smart-class buttons, adds them to the layout, and groups them into rule
 * objects, each holding the buttons it controls. Every public setter forwards one boolean to its
 * rule, inverting it where the rule shows buttons only when a condition is false. getDoingBtnView
 * asks the doing rule for the button in progress, and clearAll releases the mutex, enable and
 * class-status rules.
 */
package com.xh.hoverbtntea.rule.smart;

import android.content.Context;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.btn.BlackBoardBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;
import com.xh.hoverbtntea.view.btn.ScreenRecordingBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;

public class BtnSmartLayoutHelper extends BaseBtnLayoutHelper {
    private static final String TAG = "BtnSmartLayoutHelper";

    //上课中显示的按钮
    private BtnSmartShowRule mBtnSmartClassRule;

    //同步排课
    private BtnSmartShowRule mBtnSmartSyncRule;

    //学生列表显示时隐藏的按钮
    private BtnSmartShowRule mBtnSmartCloudRule;

    //随身体展示切换显示的按钮
    private BtnSmartShowRule mBtnSmartMixShowRule;

    //连麦
    private BtnSmartShowRule mBtnSmartLinkClassRule;
    private BtnSmartDoingRule mBtnSmartDoingRule;
    private BtnSmartEnableRule mBtnSmartEnableRule;

    //上课中隐藏的按钮
    private BtnSmartShowRule mBtnStudyStatusRule;

    //作答模式下隐藏的按钮
    private BtnSmartAnswerModeRule mBtnSmartAnswerModeRule;

    private ClassStatusSmartRule mClassStatusRule;

    private BtnSmartMutexRule mBtnMutexHelper;
    private final SmartStudyingRule smartStudyingRule;

    /**
     * Buttons are added to btnLayout in this order before any rule is built. The same view object
     * can belong to several rules, so one button's visibility can be driven by more than one
     * setter.
     */
    public BtnSmartLayoutHelper(Context context, BtnLayout btnLayout) {
        super(context, btnLayout);
        PrepareBtnView prepareBtnView = new PrepareBtnView(context);
        btnLayout.addView(prepareBtnView);
        BlackBoardBtnView blackBoardBtnView = new BlackBoardBtnView(context);
        btnLayout.addView(blackBoardBtnView);
        StudentListBtnView studentListBtnView = new StudentListBtnView(context);
        btnLayout.addView(studentListBtnView);
        SurveyBtnView surveyBtnView = new SurveyBtnView(context);
        btnLayout.addView(surveyBtnView);
        QuickBtnView quickBtnView = new QuickBtnView(context);
        btnLayout.addView(quickBtnView);
        QuickChoiceBtnView quickChoiceBtnView = new QuickChoiceBtnView(context);
        btnLayout.addView(quickChoiceBtnView);
        QuickWriteBtnView quickWriteBtnView = new QuickWriteBtnView(context);
        btnLayout.addView(quickWriteBtnView);
        ScreenRecordingBtnView screenRecordingBtnView = new ScreenRecordingBtnView(context);
        btnLayout.addView(screenRecordingBtnView);
        // Shown while class is in progress; setIsClassDoing passes its flag through unchanged.
        mBtnSmartClassRule = new BtnSmartShowRule(1);
        mBtnSmartClassRule.addBtnView(studentListBtnView);
        mBtnSmartClassRule.addBtnView(surveyBtnView);
        mBtnSmartClassRule.addBtnView(quickBtnView);
        mBtnSmartClassRule.addBtnView(quickChoiceBtnView);
        mBtnSmartClassRule.addBtnView(quickWriteBtnView);

        mBtnSmartMixShowRule = new BtnSmartShowRule(3);
        mBtnSmartMixShowRule.addBtnView(prepareBtnView);
        mBtnSmartMixShowRule.addBtnView(blackBoardBtnView);
        mBtnSmartMixShowRule.addBtnView(studentListBtnView);
        mBtnSmartMixShowRule.addBtnView(surveyBtnView);
        mBtnSmartMixShowRule.addBtnView(quickBtnView);
        mBtnSmartMixShowRule.addBtnView(quickChoiceBtnView);
        mBtnSmartMixShowRule.addBtnView(quickWriteBtnView);

        // Has no button views, so setIsSync changes only this rule's own state.
        mBtnSmartSyncRule = new BtnSmartShowRule(4);

        mBtnSmartCloudRule = new BtnSmartShowRule(8);
        mBtnSmartCloudRule.addBtnView(quickBtnView);
        mBtnSmartCloudRule.addBtnView(quickWriteBtnView);
        mBtnSmartCloudRule.addBtnView(surveyBtnView);
        mBtnSmartCloudRule.addBtnView(quickChoiceBtnView);

        // Registers the seven buttons other than screen recording with the mutex rule.
        mBtnMutexHelper = new BtnSmartMutexRule();
        mBtnMutexHelper.addMutexView(prepareBtnView);
        mBtnMutexHelper.addMutexView(studentListBtnView);
        mBtnMutexHelper.addMutexView(blackBoardBtnView);
        mBtnMutexHelper.addMutexView(surveyBtnView);
        mBtnMutexHelper.addMutexView(quickBtnView);
        mBtnMutexHelper.addMutexView(quickChoiceBtnView);
        mBtnMutexHelper.addMutexView(quickWriteBtnView);

        // The prepare and screen-recording buttons are not registered, so setAllBtnEnable leaves
        // them as they are.
        mBtnSmartEnableRule = new BtnSmartEnableRule();
        mBtnSmartEnableRule.addBtnView(blackBoardBtnView);
        mBtnSmartEnableRule.addBtnView(studentListBtnView);
        mBtnSmartEnableRule.addBtnView(surveyBtnView);
        mBtnSmartEnableRule.addBtnView(quickBtnView);
        mBtnSmartEnableRule.addBtnView(quickChoiceBtnView);
        mBtnSmartEnableRule.addBtnView(quickWriteBtnView);

        // Only these five are consulted by getDoingBtnView when looking for a button still in
        // progress.
        mBtnSmartDoingRule = new BtnSmartDoingRule();
        mBtnSmartDoingRule.addCheckedView(studentListBtnView);
        mBtnSmartDoingRule.addCheckedView(surveyBtnView);
        mBtnSmartDoingRule.addCheckedView(quickBtnView);
        mBtnSmartDoingRule.addCheckedView(quickChoiceBtnView);
        mBtnSmartDoingRule.addCheckedView(quickWriteBtnView);


        mBtnSmartAnswerModeRule = new BtnSmartAnswerModeRule(5);
        mBtnSmartAnswerModeRule.addBtnView(surveyBtnView);
        mBtnSmartAnswerModeRule.addBtnView(quickBtnView);
        mBtnSmartAnswerModeRule.addBtnView(quickWriteBtnView);
        mBtnSmartAnswerModeRule.addBtnView(surveyBtnView);

        // When the class-status rule fires this callback, BtnPopupManager refreshes the buttons.
        mClassStatusRule = new ClassStatusSmartRule(surveyBtnView, () -> {
            BtnPopupManager.getInstance().refreshBtn();
        });

        mBtnSmartLinkClassRule = new BtnSmartShowRule(6);

        mBtnStudyStatusRule = new BtnSmartShowRule(7);
        mBtnStudyStatusRule.addBtnView(blackBoardBtnView);
        mBtnStudyStatusRule.addBtnView(surveyBtnView);
        mBtnStudyStatusRule.addBtnView(quickBtnView);
        mBtnStudyStatusRule.addBtnView(quickChoiceBtnView);
        mBtnStudyStatusRule.addBtnView(quickWriteBtnView);

        // Only the prepare button reads the studying flag, through the listener that
        // SmartStudyingRule attaches.
        smartStudyingRule = new SmartStudyingRule();
        smartStudyingRule.addMutexView(prepareBtnView);
    }


    @Override
    public void setIsClassDoing(boolean isDoing) {
        mBtnSmartClassRule.setIsShow(isDoing);
    }

    @Override
    public void setIsSync(BtnLayout btnLayout, boolean isSync) {
        mBtnSmartSyncRule.setIsShow(isSync);
    }

    /**
     * 根据学生列表设置状态
     */
    @Override
    public void setStudentListViewStatus(boolean isShow, boolean isCloud) {
        //学生列表显示时隐藏按钮
        mBtnSmartCloudRule.setIsShow(!isShow);
    }

    /**
     * 设置展开身体或者收回时显示或隐藏按钮
     */
    @Override
    public void setShowBody(boolean isShowBody) {
        super.setShowBody(isShowBody);
        mBtnSmartMixShowRule.setIsShow(isShowBody);

    }


    @Override
    public void setLinkClassRule(boolean isLinkClass) {
        super.setLinkClassRule(isLinkClass);
        // Inverted, so entering a linked class sets this rule's show flag to false. The rule has
        // no buttons attached.
        mBtnSmartLinkClassRule.setIsShow(!isLinkClass);
    }

    @Override
    public void setAllBtnEnable(boolean enable) {
        mBtnSmartEnableRule.setAllEnable(enable);
    }

    @Override
    public void setStudying(boolean isStudying) {
        super.setStudying(isStudying);
        // One call updates two rules: the listed buttons are hidden while studying, and the
        // prepare button's studying flag is set.
        mBtnStudyStatusRule.setIsShow(!isStudying);
        smartStudyingRule.setStudying(isStudying);
    }

    @Override
    public void setAnswerMode(boolean isAnswerMode) {
        super.setAnswerMode(isAnswerMode);
        // Inverted: answer mode hides the survey, quick and quick-write buttons.
        mBtnSmartAnswerModeRule.setIsShow(!isAnswerMode);
    }

    @Override
    public BaseBtnView getDoingBtnView() {
        return mBtnSmartDoingRule.getDoingBtnView();
    }

    /**
     * mBtnMutexHelper is null-checked, but the enable and class-status rules are cleared without a
     * check; all three are assigned in the constructor.
     */
    @Override
    public void clearAll() {
        if (mBtnMutexHelper != null) {
            mBtnMutexHelper.clear();
        }
        mBtnSmartEnableRule.clearAll();
        mClassStatusRule.clearAll();
    }
}
