package com.xh.business_module.arouter;

/**
 * Status of the quick-choice button: 1 idle, 2 running, 3 hidden, 4 not available.
 */
public interface OnQuickChoiceViewStatusListener {
    void onQuickChoiceStatusChange(int status);
}
