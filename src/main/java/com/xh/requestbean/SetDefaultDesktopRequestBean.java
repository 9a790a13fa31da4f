/*
 * Carries a desktop id and task id, the user, and the chosen default desktop's id and name, each
 * through a plain getter and setter.
 */
package com.xh.requestbean;

/**
 * The class desktop a prepare task is sent to by default.
 */
public class SetDefaultDesktopRequestBean {
    private String desktopId;
    private String taskId;
    /**
     * An int user id, 0 until set.
     */
    private int userId;
    /**
     * Stored apart from desktopId; setting one leaves the other unchanged.
     */
    private String defaultDesktopId;
    /**
     * Kept beside defaultDesktopId; nothing here checks that the name matches the id.
     */
    private String defaultDesktopName;

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDefaultDesktopId() {
        return defaultDesktopId;
    }

    public void setDefaultDesktopId(String defaultDesktopId) {
        this.defaultDesktopId = defaultDesktopId;
    }

    public String getDefaultDesktopName() {
        return defaultDesktopName;
    }

    public void setDefaultDesktopName(String defaultDesktopName) {
        this.defaultDesktopName = defaultDesktopName;
    }
}
