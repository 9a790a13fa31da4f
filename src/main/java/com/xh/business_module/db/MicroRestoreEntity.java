/*
 * Holds one finished micro-class recording until it can be joined to its task. taskId names the
 * task and localPath the file on the device, fileUrl holds where it sits once uploaded, and
 * recordType and duration are also kept; as a plain holder, fileUrl stays null until set.
 */
package com.xh.business_module.db;

/**
 * A finished micro-class recording waiting to be attached to its task once uploaded.
 */
public class MicroRestoreEntity {

    private String taskId;
    private int recordType;
    private String localPath;
    private String fileUrl;
    private long duration;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
