/*
 * Carries an audio sync command and the playback state the receiver follows, as plain fields with
 * accessors. Nothing is checked: unset ints and floats read 0, the flag reads false and strings
 * read null.
 */
package com.xh.commbean;

/**
 * Audio sync command from the teacher: command 0 = sync, 1 = cancel, with the play state to follow.
 */
public class RecordSoundSyncBean {

    /**
     * Left unset, command reads 0, the sync value, so an unfilled bean is taken as sync rather
     * than cancel.
     */
    private int command;
    private String desktopId;
    private String sourceId;
    private String taskId;
    private String subTaskId;
    private int taskStatus;
    private String memo;
    private int timeLength;
    private int currentProgress;
    /**
     * The speed starts at 0 when the sender leaves it out, so it is not a ready default for
     * playback.
     */
    private float currentSpeed;
    /**
     * This flag defaults to false, so a command that omits it describes paused playback.
     */
    private boolean play;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(float currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
