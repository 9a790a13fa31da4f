package com.xh.commbean;

import java.io.Serializable;

/**
 * A student of the classroom's roster. Two beans are equal when they are the same student.
 */
public class ClassRoomStuListBean implements Serializable {

    private long stuUserId;
    private String stuName;
    private String letters;

    public ClassRoomStuListBean() {
    }

    public ClassRoomStuListBean(long stuUserId, String stuName, String letters) {
        this.stuUserId = stuUserId;
        this.stuName = stuName;
        this.letters = letters;
    }

    public long getStuUserId() {
        return stuUserId;
    }

    public String getStuName() {
        return stuName;
    }

    /** Initials of the name, for sorting and search. */
    public String getLetters() {
        return letters;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClassRoomStuListBean && ((ClassRoomStuListBean) o).stuUserId == stuUserId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(stuUserId);
    }
}
