package com.xh.moduleconfig.survey;

/**
 * Shown, hidden and closed events of the classroom survey panel.
 */
public interface OnISurveyListener {
    void onShow();

    void onHide();

    void onClose();
}
