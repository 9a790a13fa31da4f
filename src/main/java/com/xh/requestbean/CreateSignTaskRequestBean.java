/*
 * Holds the target classroom and desktop, the user, a task type, a sign type and an advance flag,
 * each behind a plain getter and setter with no checks.
 */
package com.xh.requestbean;

/**
 * A sign (roll call) task to create on the class desktop.
 */
public class CreateSignTaskRequestBean {
    private String classroomId;
    private String desktopId;
    /**
     * An int, as in CreateResRequestBean and DragSortRequestBean.
     */
    private int userId;
    /**
     * taskType and signType are separate ints; values outside the listed sign types are stored as
     * given.
     */
    private int taskType;
    /** 1: 上课签到, 3: 下课点到 */
    private int signType;
    /**
     * false unless setAdvance(true) is called.
     */
    private boolean advance;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public boolean isAdvance() {
        return advance;
    }

    public void setAdvance(boolean advance) {
        this.advance = advance;
    }
}
