package com.xh.business_module.db;

/**
 * A task on a classroom desktop, as the server returns it.
 */
public class TaskDetail {
    private String taskId;
    private int taskType;
    private String content;
    private String classroomId;

    public String getTaskId() {
        return taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getContent() {
        return content;
    }

    public String getClassroomId() {
        return classroomId;
    }

    @Override
    public String toString() {
        return "TaskDetail{taskId='" + taskId + "', taskType=" + taskType + ", content='" + content
                + "', classroomId='" + classroomId + "'}";
    }
}
