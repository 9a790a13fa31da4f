/*
 * Holds one row of a video-viewing report as Gson fills it: the student's id and name, the time
 * watched and a finished flag, with plain accessors.
 */
package com.xh.responsebean;

/**
 * One student's viewing time of a courseware video.
 */
public class CwpViewedChildListResponseBean {
    private long userId;
    private String userName;
    /** 毫秒 */
    private long viewedTime;
    /**
     * finished is sent as its own flag; nothing here derives it from viewedTime.
     */
    private boolean finished;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getViewedTime() {
        return viewedTime;
    }

    public void setViewedTime(long viewedTime) {
        this.viewedTime = viewedTime;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
