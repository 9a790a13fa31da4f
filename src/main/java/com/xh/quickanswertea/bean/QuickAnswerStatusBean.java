package com.xh.quickanswertea.bean;

/**
 * A quick-answer status change for the synced players: the page status (QuickAnswerTeaManager
 * codes; 4 a failed start, 6 a failed automatic start), the quick answer id and whether it was
 * closed by force.
 */
public class QuickAnswerStatusBean {

    private final int status;
    private final String quickAnswerId;
    private final boolean forceClose;

    public QuickAnswerStatusBean(int status, String quickAnswerId, boolean forceClose) {
        this.status = status;
        this.quickAnswerId = quickAnswerId;
        this.forceClose = forceClose;
    }

    public int getStatus() {
        return status;
    }

    public String getQuickAnswerId() {
        return quickAnswerId;
    }

    public boolean isForceClose() {
        return forceClose;
    }
}
