package com.xh.smartclasstch.courselib.entity.req;

import java.util.ArrayList;

/**
 * The classrooms a request is about (body of updateClassroomCourseClosed).
 */
public class ClassroomListParam {

    private ArrayList<String> classroomIds;

    public ClassroomListParam(ArrayList<String> classroomIds) {
        this.classroomIds = classroomIds;
    }

    public ArrayList<String> getClassroomIds() {
        return classroomIds;
    }
}
