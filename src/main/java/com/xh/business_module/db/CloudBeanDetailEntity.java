/*
 * Records, for one cloud courseware task keyed by taskId, when its timer began and how long it
 * runs; it is a plain holder whose numbers stay 0 until set.
 */
package com.xh.business_module.db;

/**
 * Timer of a cloud courseware task sent to the class desktop.
 */
public class CloudBeanDetailEntity {
    private String taskId;
    private long startTime;
    /** 毫秒 */
    private long duration;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
