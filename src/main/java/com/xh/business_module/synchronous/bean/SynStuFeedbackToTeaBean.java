package com.xh.business_module.synchronous.bean;

/**
 * A student device reports that it joined the synchronized scene and needs its current state.
 */
public class SynStuFeedbackToTeaBean {

    private String stuIds;
    private String taskId;

    public String getStuIds() {
        return stuIds;
    }

    public void setStuIds(String stuIds) {
        this.stuIds = stuIds;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
