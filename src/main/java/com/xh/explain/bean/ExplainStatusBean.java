package com.xh.explain.bean;

/**
 * Status of a student's explanation on the class screen: 1 closed, 2 open, 3 paused.
 */
public class ExplainStatusBean {

    private int status;

    public ExplainStatusBean(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
