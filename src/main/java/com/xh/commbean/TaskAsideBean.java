package com.xh.commbean;

/**
 * The task an aside (narration) setting was changed for.
 */
public class TaskAsideBean {
    private String taskId;
    private long taskType;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getTaskType() {
        return taskType;
    }

    public void setTaskType(long taskType) {
        this.taskType = taskType;
    }
}
