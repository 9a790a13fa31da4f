/*
 * Set-only request for a group's student changes: user and class ids as long, plus two id lists.
 */
package com.xh.requestbean;

import java.util.ArrayList;

/**
 * Students added to and removed from a self-built group.
 */
public class UpdateClassRequestBean {

    private long userId;
    private long classId;
    private ArrayList<Long> addIds;
    /**
     * Either list stays null if its setter is not called.
     */
    private ArrayList<Long> delIds;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setAddIds(ArrayList<Long> addIds) {
        this.addIds = addIds;
    }

    public void setDelIds(ArrayList<Long> delIds) {
        this.delIds = delIds;
    }
}
