package com.xh.responsebean;

/**
 * Number of students not scored yet.
 */
public class UnScoredBean {
    private int totalNumber;

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
