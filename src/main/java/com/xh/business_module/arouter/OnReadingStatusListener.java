package com.xh.business_module.arouter;

/**
 * Events of the tutor reading tool.
 */
public interface OnReadingStatusListener {
    void onSubmitNum(int rate, int all, int submitNum, String entity, int state);

    void doStatus(String readingId, int status);
}
