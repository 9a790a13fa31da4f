/*
 * Carries a group name, class id and user id through setters only, so nothing in this class reads
 * them back.
 */
package com.xh.requestbean;

/**
 * Creates (classId 0) or renames the teacher's self-built group.
 */
public class BuildSelfRequestBean {

    private String className;
    private long classId;
    private long userId;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
