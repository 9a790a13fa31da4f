package com.xh.business_module.bean;

/**
 * Keep-sync heartbeat the teacher sends to the student devices: the task the class is synced to
 * (taskType 0 = none) and the quick tool that is open (toolType 0 = none).
 */
public class Heartbeat {

    private String taskId;
    private int taskType;
    private String toolId;
    private int toolType;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getToolId() {
        return toolId;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }

    public int getToolType() {
        return toolType;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    @Override
    public String toString() {
        return "Heartbeat{taskId=" + taskId + ", taskType=" + taskType + ", toolId=" + toolId + ", toolType=" + toolType + "}";
    }
}
