/*
 * Immutable request value holding a classroom id and its new start and end times, which are read
 * back through getters; toString prints all three.
 */
package com.xh.smartclasstch.courselib.entity.req;

/**
 * New study time of one course classroom (request body of changeCourseEndTime). -1 means no limit.
 */
public class ChangeCourseTime {

    private String classroomId;
    private long courseEndTIme;
    private long courseStartTime;

    /**
     * The arguments go end time first, then start time, the reverse of the getter order. Swapping
     * two long arguments compiles fine but stores the times the wrong way round.
     */
    public ChangeCourseTime(String classroomId, long courseEndTIme, long courseStartTime) {
        this.classroomId = classroomId;
        this.courseEndTIme = courseEndTIme;
        this.courseStartTime = courseStartTime;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public long getCourseEndTIme() {
        return courseEndTIme;
    }

    public long getCourseStartTime() {
        return courseStartTime;
    }

    @Override
    public String toString() {
        return "ChangeCourseTime{classroomId=" + classroomId + ", courseEndTIme=" + courseEndTIme
                + ", courseStartTime=" + courseStartTime + "}";
    }
}
