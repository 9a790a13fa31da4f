package com.xh.commbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A desktop of the class desk: the whole class (all students) or one class of a multi-class classroom.
 */
public class ClassRoomShowBean implements MultiItemEntity {
    private String title;
    private String deskTopId;
    private long classId;
    /** 学生人数 */
    private int totalNum;
    /** the desktop of all the students */
    private boolean allStudent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public boolean isAllStudent() {
        return allStudent;
    }

    public void setAllStudent(boolean allStudent) {
        this.allStudent = allStudent;
    }

    /** Row type in the desktop lists: 1 for the whole class, 2 for one class. */
    @Override
    public int getItemType() {
        return allStudent ? 1 : 2;
    }

    @Override
    public String toString() {
        return "ClassRoomShowBean{title='" + title + "', deskTopId='" + deskTopId + "', totalNum=" + totalNum + "}";
    }
}
