package com.xh.requestbean;

/**
 * Creates a task in a classroom: content is the JSON of the task's own request (image, resource...).
 */
public class CreateTaskRequestBean {
    private String content;
    private int taskType;
    /** Send the task to the students at once. */
    private boolean immediatelySend;

    public CreateTaskRequestBean(String content, int taskType) {
        this.content = content;
        this.taskType = taskType;
    }

    public boolean getImmediatelySend() {
        return immediatelySend;
    }

    public void setImmediatelySend(boolean immediatelySend) {
        this.immediatelySend = immediatelySend;
    }
}
