package com.xh.business_module.synchronous.bean;

/**
 * What a synced lesson opens on the student side: the sync type (11 = synced video), the resource
 * and its local path, and the teacher's drawing area for the note layer.
 */
public class SynchronousBean {

    private int synType;
    private String path;
    private String desktopId;
    private String taskId;
    private String sourceId;
    private int teaAreaHeight;
    private int teaAreaWidth;
    private float teaScaleSize;
    private boolean recoveryMode;

    public SynchronousBean() {
    }

    public SynchronousBean(int synType, String path) {
        this.synType = synType;
        this.path = path;
    }

    public int getSynType() {
        return synType;
    }

    public void setSynType(int synType) {
        this.synType = synType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public float getTeaScaleSize() {
        return teaScaleSize;
    }

    public void setTeaScaleSize(float teaScaleSize) {
        this.teaScaleSize = teaScaleSize;
    }

    /**
     * true when the sync is resent to a device that asked for recovery.
     */
    public boolean isRecoveryMode() {
        return recoveryMode;
    }

    public void setRecoveryMode(boolean recoveryMode) {
        this.recoveryMode = recoveryMode;
    }
}
