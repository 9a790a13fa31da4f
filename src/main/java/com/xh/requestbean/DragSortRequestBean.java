/*
 * Carries a desktop id, a user id and the ordered task id list for a reorder, each through a plain
 * getter and setter.
 */
package com.xh.requestbean;

import java.util.ArrayList;

/**
 * The desktop's task ids in their new order.
 */
public class DragSortRequestBean {
    private String desktopId;
    private int userId;
    /**
     * Stored by reference, so later edits to the passed list change the request.
     */
    private ArrayList<String> taskIds;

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

    public ArrayList<String> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(ArrayList<String> taskIds) {
        this.taskIds = taskIds;
    }
}
