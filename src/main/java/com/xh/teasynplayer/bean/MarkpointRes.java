/*
 * A timeline dot as the server returns it, carried in the list of DotListBean. It holds the dot's
 * position, the tool or material it starts, and any attached materials. It is Serializable, so it
 * can be passed whole inside a Bundle or Intent. The nested MarkAttacthmentRes is Serializable
 * too, since serializing a dot also writes the elements of its attachment list.
 */
package com.xh.teasynplayer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A dot on a courseware's timeline: at offset (ms) the player stops and a class tool (eventType:
 * 3 material, 5 quick choice, 8 quick answer, 10 quick write, ...) or material starts.
 */
public class MarkpointRes implements Serializable {

    private String cwpMarkpointId;
    private String taskId;
    /**
     * Kept as an int of ms, so the largest offset that fits is 2147483647 ms, about 24.8 days.
     */
    private int offset;
    private int eventType;
    private String materialTaskId;
    private String imageUrl;
    private String title;
    /**
     * Starts null, and nothing here replaces it with an empty list, so readers must check for null
     * before iterating.
     */
    private List<MarkAttacthmentRes> cwpMarkAttacthmentResList;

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

    public List<MarkAttacthmentRes> getCwpMarkAttacthmentResList() {
        return cwpMarkAttacthmentResList;
    }

    public void setCwpMarkAttacthmentResList(List<MarkAttacthmentRes> cwpMarkAttacthmentResList) {
        this.cwpMarkAttacthmentResList = cwpMarkAttacthmentResList;
    }

    /**
     * Prints only the id, offset, eventType and materialTaskId, for example MarkpointRes{id=a1,
     * offset=5000, eventType=8, materialTaskId=null}. taskId, title, imageUrl and the attachments
     * are left out.
     */
    @Override
    public String toString() {
        return "MarkpointRes{id=" + cwpMarkpointId + ", offset=" + offset + ", eventType=" + eventType
                + ", materialTaskId=" + materialTaskId + "}";
    }

    /**
     * Material attached to a dot.
     */
    public static class MarkAttacthmentRes implements Serializable {
        /**
         * Id of the material task this attachment points to; name is the label that goes with it.
         */
        private String materialTaskId;
        private String name;

        public String getMaterialTaskId() {
            return materialTaskId;
        }

        public void setMaterialTaskId(String materialTaskId) {
            this.materialTaskId = materialTaskId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
