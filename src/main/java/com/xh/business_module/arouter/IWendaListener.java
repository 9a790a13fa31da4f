package com.xh.business_module.arouter;

/**
 * Whether a question-and-answer ("wenda") session is running.
 */
public interface IWendaListener {
    void onWendaStatusChange(boolean isStartWenda);
}
