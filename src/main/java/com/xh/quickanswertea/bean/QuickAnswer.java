package com.xh.quickanswertea.bean;

import java.util.List;

/**
 * One quick answer ("快答") of a classroom: its id (the parent of the per-desktop answers), its
 * status (1 running, 2 paused for explaining), its times and its per-desktop answers.
 */
public class QuickAnswer {

    private String quickId;
    private String parentAnswerId;
    private String desktopId;
    private int status;
    private long startTime;
    private long currentTime;
    private int pageStatus;
    private List<SubQuickAnswer> subQuickAnswerList;

    public String getQuickId() {
        return quickId;
    }

    public String getParentAnswerId() {
        return parentAnswerId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** Time of the server (or teacher) clock when this state was taken. */
    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getPageStatus() {
        return pageStatus;
    }

    public void setPageStatus(int pageStatus) {
        this.pageStatus = pageStatus;
    }

    public List<SubQuickAnswer> getSubQuickAnswerList() {
        return subQuickAnswerList;
    }

    public void setSubQuickAnswerList(List<SubQuickAnswer> subQuickAnswerList) {
        this.subQuickAnswerList = subQuickAnswerList;
    }

    @Override
    public String toString() {
        return "QuickAnswer{quickId='" + quickId + "', parentAnswerId='" + parentAnswerId + "', status=" + status
                + ", startTime=" + startTime + ", currentTime=" + currentTime + ", pageStatus=" + pageStatus
                + ", subQuickAnswerList=" + subQuickAnswerList + '}';
    }
}
