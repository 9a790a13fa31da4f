/*
 * Read-only holder for student and class lists, a subject code, a source package name, a task
 * type, a source id and name, image URLs and a classroom name; it has only getters, with no setter
 * or constructor that assigns the fields.
 */
package com.xh.smartclasstch.homepage.bean;

import com.xh.business_module.db.ClassDetail;

import java.util.ArrayList;

public class FromYzyHomeworkReviewBean {
    private ArrayList<StudentBean> studentList;

    private ArrayList<ClassDetail> classList;
    /**
     * 科目
     */
    private int subject;

    /**
     * 包（文件夹）名称
     */
    private String fromPackageName;

    private int taskType;
    private String sourceId;
    private ArrayList<String> imageUrls;
    private String sourceName;
    private String classroomName;


    /**
     * Like the other list getters, returns the stored list itself rather than a copy, so a
     * caller's changes to it are visible through this bean.
     */
    public ArrayList<StudentBean> getStudentList() {
        return studentList;
    }

    public ArrayList<ClassDetail> getClassList() {
        return classList;
    }

    public int getSubject() {
        return subject;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getClassroomName() {
        return classroomName;
    }
}
