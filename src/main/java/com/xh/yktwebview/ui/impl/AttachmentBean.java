package com.xh.yktwebview.ui.impl;

/**
 * A file attached to a course or lecture: its name, where it is on this device (once chosen or
 * downloaded) and its online url (once uploaded).
 */
public class AttachmentBean {

    private String fileName;
    private String localPath;
    private String onlineUrl;

    public AttachmentBean() {
    }

    public AttachmentBean(String fileName, String localPath, String onlineUrl) {
        this.fileName = fileName;
        this.localPath = localPath;
        this.onlineUrl = onlineUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    @Override
    public String toString() {
        return "AttachmentBean{fileName=" + fileName + ", localPath=" + localPath + ", onlineUrl=" + onlineUrl + "}";
    }
}
