package com.xh.business_module.bean;

import java.util.ArrayList;

/**
 * A student device asking the teacher to resend what the class is synced to.
 */
public class ClassRoomTaskSyncRecovery {

    private String classRoomId;
    private int studentId;

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    /**
     * The users the answer goes to: the asking student.
     */
    public ArrayList<Integer> getUserIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(studentId);
        return ids;
    }
}
