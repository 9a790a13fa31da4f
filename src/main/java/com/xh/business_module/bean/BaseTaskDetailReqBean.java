/*
 * Fills its fields from ClassRoomConfig once, in the constructor; later config changes are not
 * picked up, and the setters can override each value.
 */
package com.xh.business_module.bean;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

/**
 * Request of a task made from nothing but its type, on the desktop shown.
 */
public class BaseTaskDetailReqBean {
    private String classroomId;
    private String desktopId;
    private int userId;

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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public BaseTaskDetailReqBean() {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        classroomId = config.getClassRoomId();
        // Page 0 gives the prepare desktop id and any other page gives the in-class desktop id, so
        // build the bean after the page is switched.
        desktopId = config.getDesktopIdByViewPagerPosition();
        userId = config.getUserId();
    }
}
