/*
 * Records one resource of the teacher: its kind and convert state, where its file or unpacked
 * archive was saved, and for which task and classroom. Identity rests on sourceId alone, because
 * equals and hashCode read only that field. So two entries with the same source id but different
 * paths, classrooms or download times count as one in a HashSet or as a HashMap key.
 */
package com.xh.business_module.db;

/**
 * A resource file of the teacher (image, audio, video, document, PPT, PDF, courseware) and where it was downloaded to.
 */
public class ResourceInfo {
    private String sourceId;
    private String name;
    /** 1: 视频, 2: 音频, 3: 文档, 5: PPT, 6: 云课件, 7: 图片, 8: PDF */
    private int type;
    private int appSubType;
    private int convertStatus;
    private String zipUrl;
    /** path of the file inside an unpacked archive */
    private String localPath;
    private String downloadFilePath;
    private String taskId;
    /** the classroom it was downloaded for */
    private String classroomId;
    private long downloadTime;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAppSubType() {
        return appSubType;
    }

    public void setAppSubType(int appSubType) {
        this.appSubType = appSubType;
    }

    public int getConvertStatus() {
        return convertStatus;
    }

    public void setConvertStatus(int convertStatus) {
        this.convertStatus = convertStatus;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /** Two entries are the same resource when their source ids are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test also lets subclasses match and turns a null argument into false.
        if (!(o instanceof ResourceInfo)) {
            return false;
        }
        String other = ((ResourceInfo) o).sourceId;
        // Two entries whose source ids are both null count as equal, which agrees with hashCode
        // giving 0 for a null id.
        return sourceId == null ? other == null : sourceId.equals(other);
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals. Since both use only sourceId, changing sourceId on an
        // entry already stored in a hash set or map makes it unfindable there.
        return sourceId == null ? 0 : sourceId.hashCode();
    }
}
