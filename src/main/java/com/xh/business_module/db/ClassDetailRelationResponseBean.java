/*
 * Describes one participant of a classroom, which is either a whole class or a lone student, as
 * the kind given by labelType. It also holds the desktop ids it has in a linked classroom, the
 * assistant teacher who brought it and its students as nested Student entries. It is a plain
 * holder with no checks and no shared state, and no order of calls is needed; strings and the list
 * stay null and numbers stay 0 until set.
 */
package com.xh.business_module.db;

import java.util.ArrayList;

/**
 * One class (or one single student) taking part in a classroom, with its students.
 */
public class ClassDetailRelationResponseBean {
    /** 班级 id; 单独的学生为学生 id */
    private long labelId;
    private String labelName;
    /** 1: 班级, 2: 单独的学生 */
    private int labelType;
    /** 本班在联课中的台面 */
    private String desktopId;
    private String parentDesktopId;
    private long assistantTeacherId;
    /** 联课中带来本班的助教 */
    private String assistantTeacherName;
    /**
     * With no initializer this is null until set, so loops over getStudents() need a null check
     * first.
     */
    private ArrayList<Student> students;

    /**
     * When matching entries, compare labelType as well as this id, since the one field holds class
     * ids and student ids.
     */
    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getParentDesktopId() {
        return parentDesktopId;
    }

    public void setParentDesktopId(String parentDesktopId) {
        this.parentDesktopId = parentDesktopId;
    }

    public long getAssistantTeacherId() {
        return assistantTeacherId;
    }

    public void setAssistantTeacherId(long assistantTeacherId) {
        this.assistantTeacherId = assistantTeacherId;
    }

    public String getAssistantTeacherName() {
        return assistantTeacherName;
    }

    /**
     * Returns the stored list itself, so edits through it change this entry.
     */
    public ArrayList<Student> getStudents() {
        return students;
    }

    /**
     * Keeps the caller's list reference as given.
     */
    public void setStudents(ArrayList<Student> students) {
        this.students = students;
    }

    /**
     * A student of the class.
     */
    public static class Student {
        private long userId;
        private String userName;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
