/*
 * Carries a memo string and an int visibility flag through plain getters and setters.
 */
package com.xh.requestbean;

/**
 * A task's new name.
 */
public class SetTaskMemoRequestBean {
    private String memo;
    /**
     * An int, not a boolean; 0 unless set.
     */
    private int isMemoVisible;

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getIsMemoVisible() {
        return isMemoVisible;
    }

    public void setIsMemoVisible(int isMemoVisible) {
        this.isMemoVisible = isMemoVisible;
    }
}
