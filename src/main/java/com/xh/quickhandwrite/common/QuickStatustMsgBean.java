package com.xh.quickhandwrite.common;

/**
 * Quick-write state message: quickStatus of the running quick write.
 */
public class QuickStatustMsgBean {

    private int quickStatus;

    public int getQuickStatus() {
        return quickStatus;
    }

    public void setQuickStatus(int quickStatus) {
        this.quickStatus = quickStatus;
    }
}
