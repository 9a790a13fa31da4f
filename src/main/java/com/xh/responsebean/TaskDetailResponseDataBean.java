package com.xh.responsebean;

import com.xh.business_module.db.TaskDetail;
import java.util.ArrayList;

/**
 * The tasks of a desktop changed after the asked table version (all of them for version 0), the ids deleted since, and the new version t.
 */
public class TaskDetailResponseDataBean {
    private ArrayList<TaskDetail> page;
    /** tasks changed by the publisher of the course the classroom came from */
    private ArrayList<TaskDetail> teaChangeList;
    private ArrayList<String> teaChangeListOfDeleted;
    private long t;
    private ClassDetailResponseDataBean classroomDetail;

    public ArrayList<TaskDetail> getPage() {
        return page;
    }

    public void setPage(ArrayList<TaskDetail> page) {
        this.page = page;
    }

    public ArrayList<TaskDetail> getTeaChangeList() {
        return teaChangeList;
    }

    public void setTeaChangeList(ArrayList<TaskDetail> teaChangeList) {
        this.teaChangeList = teaChangeList;
    }

    public ArrayList<String> getTeaChangeListOfDeleted() {
        return teaChangeListOfDeleted;
    }

    public void setTeaChangeListOfDeleted(ArrayList<String> teaChangeListOfDeleted) {
        this.teaChangeListOfDeleted = teaChangeListOfDeleted;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public ClassDetailResponseDataBean getClassroomDetail() {
        return classroomDetail;
    }

    public void setClassroomDetail(ClassDetailResponseDataBean classroomDetail) {
        this.classroomDetail = classroomDetail;
    }

    @Override
    public String toString() {
        return "TaskDetailResponseDataBean{page=" + (page == null ? 0 : page.size()) + ", teaChangeList="
                + (teaChangeList == null ? 0 : teaChangeList.size()) + ", deleted=" + teaChangeListOfDeleted + ", t=" + t + "}";
    }
}
