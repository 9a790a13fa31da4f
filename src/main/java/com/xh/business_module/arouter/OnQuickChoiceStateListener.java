package com.xh.business_module.arouter;

/**
 * Events of the quick-choice tool. State 1 is idle, 2 running.
 */
public interface OnQuickChoiceStateListener {

    void onSubmitNum(int rate, int all, int submitNum, String rightAnswer, int state);

    void isShowBtn(boolean isShowBtn);

    void onStatusChange(int status);
}
