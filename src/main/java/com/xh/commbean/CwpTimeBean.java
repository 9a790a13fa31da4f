package com.xh.commbean;

/**
 * A student's viewing report of a courseware video task.
 */
public class CwpTimeBean {
    private String taskId;
    private long userId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
