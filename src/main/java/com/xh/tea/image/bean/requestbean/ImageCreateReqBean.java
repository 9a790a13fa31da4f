/*
 * Carries the images of an image task and the classroom, desktop and name it is created with. The
 * constructor sets only the list; the other fields are set through setters.
 */
package com.xh.tea.image.bean.requestbean;

import com.xh.business_module.db.MaterialInfoDetailEntity;

import java.util.List;

/**
 * Task content for an image task: the pictures, in order, and where the task goes.
 */
public class ImageCreateReqBean {
    private List<MaterialInfoDetailEntity> imageList;
    private String classroomId;
    private String desktopId;
    private String name;

    public ImageCreateReqBean(List<MaterialInfoDetailEntity> imageList) {
        // Keeps the list passed in rather than a copy, so later changes to the caller's list show
        // up here.
        this.imageList = imageList;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
