package com.xh.business_module.db;

/**
 * A screenshot the app was asked to take: its id, type (0: of the screen in front), status
 * (0 waiting, 1 taken), the classroom and, once taken, the image file.
 */
public class ScreenshotBean {

    private String id;
    private int type;
    private int currentStatus;
    private String classRoomId;
    private String path;

    public ScreenshotBean() {
    }

    public ScreenshotBean(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "ScreenshotBean{id='" + id + "', type=" + type + ", currentStatus=" + currentStatus
                + ", classRoomId='" + classRoomId + "', path='" + path + "'}";
    }
}
