package com.xh.requestbean;

/**
 * Query of the teacher's classroom list. Sent with GET, so its fields become query parameters.
 */
public class ClassListRequestBean {
    private static final int REQUEST_TYPE_ALL = 0;
    private static final int REQUEST_TYPE_CALENDAR = 1;

    /** Index of the first item wanted. */
    private int offset;
    private int size;
    /** List type: 3 recycle bin, 4 archive, 2 preset classrooms, anything else the normal list. */
    private int type;
    /** Class-time window, end exclusive; 0 for none. */
    private long toTime;
    private long fromTime;
    /** Sort rule (type of the chosen package filter item). */
    private int order;
    /** Folder whose classrooms are wanted; empty for the top level. */
    private String folderId;
    /** JSON list of FilterItem (class id, creation-time and class-time ranges). */
    private String filters;
    private boolean showAi;
    /** Only course items (course folders, course classrooms). */
    private boolean needCourse;
    /** 0 the list (folders and classrooms), 1 the calendar (classrooms of the time window). */
    private int requestType;
    private String subject;
    /** Classroom to leave out of the answer. */
    private String filterClassroomId;
    private boolean showArchive;
    private Boolean courseClosed;

    public ClassListRequestBean() {
    }

    public ClassListRequestBean(int offset, int size, int type, long toTime, long fromTime, int order, String folderId, String filters) {
        this.offset = offset;
        this.size = size;
        this.type = type;
        this.toTime = toTime;
        this.fromTime = fromTime;
        this.order = order;
        this.folderId = folderId;
        this.filters = filters;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setShowAi(boolean showAi) {
        this.showAi = showAi;
    }

    public boolean getNeedCourse() {
        return needCourse;
    }

    public void setNeedCourse(boolean needCourse) {
        this.needCourse = needCourse;
    }

    public void setRequestTypeAll() {
        requestType = REQUEST_TYPE_ALL;
    }

    public void setRequestTypeCalendar() {
        requestType = REQUEST_TYPE_CALENDAR;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setFilterClassroomId(String filterClassroomId) {
        this.filterClassroomId = filterClassroomId;
    }

    public void setShowArchive(boolean showArchive) {
        this.showArchive = showArchive;
    }

    public Boolean getCourseClosed() {
        return courseClosed;
    }

    public void setCourseClosed(Boolean courseClosed) {
        this.courseClosed = courseClosed;
    }
}
