package com.xh.smartclasstch.courselib.entity.req;

import java.io.Serializable;

/**
 * One lecture of a batch use: its name, the classroom it is prepared in and its course number.
 */
public class BatchUseCourseInfo implements Serializable {

    private String name;
    private String prepareClassroomId;
    private String courseNo;

    public BatchUseCourseInfo(String name, String prepareClassroomId, String courseNo) {
        this.name = name;
        this.prepareClassroomId = prepareClassroomId;
        this.courseNo = courseNo;
    }

    public String getName() {
        return name;
    }

    public String getPrepareClassroomId() {
        return prepareClassroomId;
    }

    public String getCourseNo() {
        return courseNo;
    }
}
