/*
 * Creates the three quick tool buttons, adds them to the button layout and registers each one with
 * a show rule, a doing rule and an enable rule. The overridden layout calls then act on these
 * rules or on the buttons directly.
 */
package com.xh.hoverbtntea.rule.coursemaker;

import android.content.Context;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtntea.rule.smart.BtnSmartDoingRule;
import com.xh.hoverbtntea.rule.smart.BtnSmartEnableRule;
import com.xh.hoverbtntea.rule.smart.BtnSmartShowRule;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;

/**
 * Course-maker layout (dot editing in the courseware preview): the three tools that can be placed
 * as dots. The new-dot mode may switch all of them off at once.
 */
public class BtnCourseMakerHelper extends BaseBtnLayoutHelper {

    private final BtnSmartShowRule mBodyRule = new BtnSmartShowRule(3);
    private final BtnSmartDoingRule mDoingRule = new BtnSmartDoingRule();
    private final BtnSmartEnableRule mEnableRule = new BtnSmartEnableRule();
    private final BaseBtnView[] mViews;

    public BtnCourseMakerHelper(Context context, BtnLayout btnLayout) {
        super(context, btnLayout);
        mViews = new BaseBtnView[]{new QuickBtnView(context), new QuickChoiceBtnView(context),
                new QuickWriteBtnView(context)};
        // Each button joins all three rules, so setShowBody, getDoingBtnView and clearAll cover
        // the same three buttons.
        for (BaseBtnView view : mViews) {
            btnLayout.addView(view);
            mBodyRule.addBtnView(view);
            mDoingRule.addCheckedView(view);
            mEnableRule.addBtnView(view);
        }
    }

    @Override
    public void setShowBody(boolean isShowBody) {
        mBodyRule.setIsShow(isShowBody);
    }

    @Override
    public void setAllBtnEnable(boolean enable) {
        // Sets the buttons directly rather than through the enable rule.
        for (BaseBtnView view : mViews) {
            view.setEnable(enable);
        }
    }

    @Override
    public void setRestAllBtn() {
        for (BaseBtnView view : mViews) {
            // Unlike setAllBtnEnable(true), this also returns each button to NORMAL status.
            view.setEnable(true);
            view.setStatus(BaseBtnView.BtnStatus.NORMAL, true);
        }
    }

    @Override
    public BaseBtnView getDoingBtnView() {
        return mDoingRule.getDoingBtnView();
    }

    @Override
    public void clearAll() {
        // Only the enable rule is cleared; the show and doing rules keep their buttons.
        mEnableRule.clearAll();
    }
}
