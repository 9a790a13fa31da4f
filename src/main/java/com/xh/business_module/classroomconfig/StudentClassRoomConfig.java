package com.xh.business_module.classroomconfig;

import com.xh.business_module.desktophelper.UpClassStateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Classroom state of a desktop that takes part in a class on the student side (the assistant and
 * the simple big-screen desktops): the classroom, its presenting teacher, the desktops it listens
 * to and the addresses of the class socket. Reset by clearAllConfig() when the desktop closes.
 */
public class StudentClassRoomConfig {

    private static final StudentClassRoomConfig INSTANCE = new StudentClassRoomConfig();

    public static StudentClassRoomConfig getInstance() {
        return INSTANCE;
    }

    private StudentClassRoomConfig() {
    }

    private String classRoomId = "";
    private String classRoomName = "";
    private int teacherId;
    private String teacherName = "";
    private String currentClassRoomDeskTopId = "";
    private List<String> allDeskTopIds = new ArrayList<>();
    private String taskId = "";
    private boolean schoolMode;
    private String schoolModeBoxIpAddress = "";
    private String studentForTeacherLocalAddress = "";
    private boolean smallClass;
    private boolean formal;

    public void clearAllConfig() {
        classRoomId = "";
        classRoomName = "";
        teacherId = 0;
        teacherName = "";
        currentClassRoomDeskTopId = "";
        allDeskTopIds = new ArrayList<>();
        taskId = "";
        schoolMode = false;
        schoolModeBoxIpAddress = "";
        studentForTeacherLocalAddress = "";
        smallClass = false;
        formal = false;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public void setClassRoomName(String classRoomName) {
        this.classRoomName = classRoomName;
    }

    /**
     * The presenting teacher the messages of this desktop go to.
     */
    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCurrentClassRoomDeskTopId() {
        return currentClassRoomDeskTopId;
    }

    public void setCurrentClassRoomDeskTopId(String currentClassRoomDeskTopId) {
        this.currentClassRoomDeskTopId = currentClassRoomDeskTopId;
    }

    public void setAllDeskTopIds(List<String> allDeskTopIds) {
        this.allDeskTopIds = allDeskTopIds == null ? new ArrayList<>() : allDeskTopIds;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isSchoolMode() {
        return schoolMode;
    }

    public void setSchoolMode(boolean schoolMode) {
        this.schoolMode = schoolMode;
    }

    public String getSchoolModeBoxIpAddress() {
        return schoolModeBoxIpAddress;
    }

    public void setSchoolModeBoxIpAddress(String schoolModeBoxIpAddress) {
        this.schoolModeBoxIpAddress = schoolModeBoxIpAddress;
    }

    /**
     * The school box the class socket goes through: the school-mode box, none outside school mode.
     */
    public String getBoxIpAddress() {
        return schoolMode ? schoolModeBoxIpAddress : "";
    }

    /**
     * The teacher device's own address when it serves the class locally ("" when it does not).
     */
    public String getStudentForTeacherLocalAddress() {
        return studentForTeacherLocalAddress;
    }

    public void setStudentForTeacherLocalAddress(String studentForTeacherLocalAddress) {
        this.studentForTeacherLocalAddress = studentForTeacherLocalAddress;
    }

    public boolean isSmallClass() {
        return smallClass;
    }

    public void setSmallClass(boolean smallClass) {
        this.smallClass = smallClass;
    }

    public void setFormal(boolean formal) {
        this.formal = formal;
    }

    /**
     * true once the class of this classroom has ended.
     */
    public boolean classIsOver() {
        return UpClassStateHelper.isEndUpClass();
    }
}
