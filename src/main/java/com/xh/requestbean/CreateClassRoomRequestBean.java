/*
 * Request body for creating a classroom, filled through setters. classIds and stuIds are kept by
 * reference, so changing a list after its setter changes what the bean carries. startTime and
 * endTime have setters but no getters, unlike the other fields.
 */
package com.xh.requestbean;

import java.util.ArrayList;

/**
 * Creates a classroom for the given classes and students.
 */
public class CreateClassRoomRequestBean {
    /**
     * An int user id, whereas BuildSelfRequestBean and UpdateClassRequestBean take a long; ids
     * beyond int range cannot be carried here.
     */
    private int userId;
    private String classroomName;
    private String folderId;
    private int subject;
    /**
     * Class ids are Long; the list stays null if setClassIds is never called.
     */
    private ArrayList<Long> classIds;
    /**
     * Student ids kept apart from classIds; null unless setStuIds is called.
     */
    private ArrayList<Long> stuIds;
    /** Recycle the teacher's recent finished classrooms automatically. */
    private boolean isAutoRecycled;
    /** 0 normal, 1 home-school. */
    private int classroomMode;
    /** 0 private, 1 public. */
    private int isPublic;
    private int versionCode;
    /** The chosen class time (ms); 0 when none was chosen. */
    private long startTime;
    /**
     * End of the chosen time, set without a getter alongside startTime; 0 when never set.
     */
    private long endTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public ArrayList<Long> getClassIds() {
        return classIds;
    }

    public void setClassIds(ArrayList<Long> classIds) {
        this.classIds = classIds;
    }

    public ArrayList<Long> getStuIds() {
        return stuIds;
    }

    public void setStuIds(ArrayList<Long> stuIds) {
        this.stuIds = stuIds;
    }

    public boolean getIsAutoRecycled() {
        return isAutoRecycled;
    }

    public void setIsAutoRecycled(boolean isAutoRecycled) {
        this.isAutoRecycled = isAutoRecycled;
    }

    public int getClassroomMode() {
        return classroomMode;
    }

    public void setClassroomMode(int classroomMode) {
        this.classroomMode = classroomMode;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
