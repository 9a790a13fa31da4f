package com.xh.business_module.synchronous.bean;

/**
 * A sign task started during sync: signType 1 = sign in at class start, 2 = sign out.
 */
public class SynchronousSignBean {

    private String taskId;
    private int signType;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }
}
