/*
 * Carries a task id and the current user id as the request for a task's detail.
 */
package com.xh.tea.bean.req;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

/**
 * Query of a task's detail.
 */
public class BaseTeaReqBean {
    private String taskId;
    private int userId;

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

    public BaseTeaReqBean(String taskId) {
        this.taskId = taskId;
        // The user id is read from ClassRoomConfig once, at construction; later changes there do
        // not reach this bean unless setUserId is called.
        this.userId = ClassRoomConfig.getInstance().getUserId();
    }

    @Override
    public String toString() {
        return "BaseTeaReqBean{taskId='" + taskId + "', userId=" + userId + "}";
    }
}
