/*
 * Request content for placing a resource task. Classroom, desktop, file name, source and user each
 * have a getter and setter, while toolType, type and the three URLs are set-only. Its JSON can
 * serve as the content of a CreateTaskRequestBean.
 */
package com.xh.requestbean;

/**
 * Task content for a resource (file, courseware, PDF...) placed on a classroom desktop.
 */
public class CreateResRequestBean {
    /**
     * String ids, of the same type as the classroomId and desktopId in the sign task request.
     */
    private String classroomId;
    private String desktopId;
    private String fileName;
    private String sourceId;
    private int userId;
    /**
     * toolType and type are separate int codes with no range check; each stays 0 until set.
     */
    private int toolType;
    private int type;
    /**
     * zipUrl, cwpUrl and fileUrl are set independently, so any of them may stay null while the
     * others are filled.
     */
    private String zipUrl;
    private String cwpUrl;
    private String fileUrl;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setCwpUrl(String cwpUrl) {
        this.cwpUrl = cwpUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
