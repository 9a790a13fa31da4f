/*
 * All four fields are set once in the constructor and only read afterwards, as there are no
 * setters.
 */
package com.xh.business_module.bean;

/**
 * A synchronized scene that starts: teacher area size, scene type and task.
 */
public class ToolsSyncBean {

    private int width;
    private int height;
    private int type;
    private String taskId;

    /**
     * No argument is checked, so a null taskId or a zero size is stored as given.
     */
    public ToolsSyncBean(int width, int height, int type, String taskId) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.taskId = taskId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public String getTaskId() {
        return taskId;
    }
}
