/*
 * Plain holder with a getter and a setter per field and no checks; fields hold Java's zero and
 * null until set.
 */
package com.xh.smartclasstch.homesearch.widget;

import java.util.ArrayList;

/**
 * A class a teacher applies to join a classroom with, and the ids of its students.
 */
public class ApplyClassBean {

    private long classId;
    private int classType;
    private String className;
    private ArrayList<Long> totalIds;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Returns the stored list itself, so changes made through it change the bean; it is null until
     * set.
     */
    public ArrayList<Long> getTotalIds() {
        return totalIds;
    }

    public void setTotalIds(ArrayList<Long> totalIds) {
        this.totalIds = totalIds;
    }
}
