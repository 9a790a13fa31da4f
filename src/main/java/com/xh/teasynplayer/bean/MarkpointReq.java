/*
 * Serializable body for saving one timeline dot; it has the same fields as MarkpointRes but no
 * attachment list. It is a plain holder: the setters accept any value and nothing is checked here.
 */
package com.xh.teasynplayer.bean;

import java.io.Serializable;

/**
 * A dot to save on a courseware's timeline (new one when cwpMarkpointId is empty).
 */
public class MarkpointReq implements Serializable {

    private String cwpMarkpointId;
    private String taskId;
    /**
     * Position on the timeline as an int, so the largest offset is 2147483647 ms, about 24.8 days.
     */
    private int offset;
    /**
     * Tool or material code of the dot, read with the same codes as MarkpointRes.eventType.
     */
    private int eventType;
    private String materialTaskId;
    private String imageUrl;
    private String title;

    public String getCwpMarkpointId() {
        return cwpMarkpointId;
    }

    public void setCwpMarkpointId(String cwpMarkpointId) {
        this.cwpMarkpointId = cwpMarkpointId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getMaterialTaskId() {
        return materialTaskId;
    }

    public void setMaterialTaskId(String materialTaskId) {
        this.materialTaskId = materialTaskId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
