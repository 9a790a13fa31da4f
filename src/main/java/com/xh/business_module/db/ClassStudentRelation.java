package com.xh.business_module.db;

import com.xh.business_module.dbhelper.StudentDaoHelper;

/**
 * Membership of a student in a class or group, kept in the local database.
 */
public class ClassStudentRelation {
    private long classId;
    private long stuId;
    private int operate;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    /** The student of this relation, read from the local database; null when not stored. */
    public Student getStudent() {
        return StudentDaoHelper.getInstance().queryStudentByStudentId(stuId);
    }
}
