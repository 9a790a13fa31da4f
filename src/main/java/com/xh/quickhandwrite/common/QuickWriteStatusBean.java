package com.xh.quickhandwrite.common;

/**
 * Status of a quick write: 1 started, 2 closed, 3 hidden, 4 paused, 5 closed with material.
 */
public class QuickWriteStatusBean {

    private String quickWriteId;
    private int status;

    public QuickWriteStatusBean(String quickWriteId, int status) {
        this.quickWriteId = quickWriteId;
        this.status = status;
    }

    public String getQuickWriteId() {
        return quickWriteId;
    }

    public int getStatus() {
        return status;
    }
}
