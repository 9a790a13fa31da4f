package com.xh.commbean;

/**
 * Broadcast when a classroom switched into or out of school mode (its server on the school box).
 */
public class UpdateSchoolModeBean {
    private String classroomId;
    private int serverClassId;
    private boolean schoolMode;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public int getServerClassId() {
        return serverClassId;
    }

    public void setServerClassId(int serverClassId) {
        this.serverClassId = serverClassId;
    }

    public boolean isSchoolMode() {
        return schoolMode;
    }

    public void setSchoolMode(boolean schoolMode) {
        this.schoolMode = schoolMode;
    }
}
