package com.xh.surveytea;

/**
 * The survey window was shown, hidden (the survey goes on) or closed.
 */
public interface OnSurveyListener {
    void onShow();

    void onHide();

    void onClose();
}
