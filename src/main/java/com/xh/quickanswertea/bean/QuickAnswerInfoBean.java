/*
 * Holds the server's reply to a pause or resume request. QuickAnswerViewModel reads only
 * currentStatus from it and passes that on to the toggle listeners; the classroom id, quick answer
 * id and the two times are set but have no getters.
 */
package com.xh.quickanswertea.bean;

/**
 * The countdown state of a quick answer sent to the students (status 1 running, 2 paused).
 */
public class QuickAnswerInfoBean {

    private String classRoomId;
    private String quickAnswerId;
    private int currentStatus;
    private long startTime;
    private long currentTime;

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public void setQuickAnswerId(String quickAnswerId) {
        this.quickAnswerId = quickAnswerId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
