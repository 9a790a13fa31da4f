package com.xh.business_module.db;

/**
 * A class or student group of the teacher, kept in the local database.
 * classType: 0 administrative class, 1 own group, 2 school class, 3 added class, 4 grade, 11 self-built.
 */
public class ClassDetail {
    private long classId;
    private String className;
    private int classType;
    private int memberNum;
    /** the assistant teacher who brings this class into a linked classroom */
    private String assistantTeacherName;
    // list state only, not stored
    private boolean select;
    private int adapterPosition;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public String getAssistantTeacherName() {
        return assistantTeacherName;
    }

    public void setAssistantTeacherName(String assistantTeacherName) {
        this.assistantTeacherName = assistantTeacherName;
    }
}
