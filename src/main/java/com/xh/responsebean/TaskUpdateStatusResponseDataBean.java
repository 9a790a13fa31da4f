/*
 * Holds three plain values with getters and setters and no checks; haveUpdate and updateStatus are
 * set separately, so nothing here keeps them consistent.
 */
package com.xh.responsebean;

import java.util.ArrayList;

/**
 * Update state of the prepare desktop against its published course.
 */
public class TaskUpdateStatusResponseDataBean {
    private boolean haveUpdate;
    private int updateStatus;
    /**
     * Null until setUpdatedTaskIds runs; the getter returns the same list, so changes to it show
     * in this bean.
     */
    private ArrayList<String> updatedTaskIds;

    public boolean isHaveUpdate() {
        return haveUpdate;
    }

    public void setHaveUpdate(boolean haveUpdate) {
        this.haveUpdate = haveUpdate;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public ArrayList<String> getUpdatedTaskIds() {
        return updatedTaskIds;
    }

    public void setUpdatedTaskIds(ArrayList<String> updatedTaskIds) {
        this.updatedTaskIds = updatedTaskIds;
    }
}
