/*
 * Carries one task resource and how it is to be opened, as plain mutable fields with a getter and
 * a setter each. There is no logic: nothing checks that the fields agree, and an unset field reads
 * as 0, false or null. The teacher canvas fields match those of GetNoteCacheDataResponseBean, but
 * teaScaleSize defaults to 0 where that bean's teaScale defaults to 1, so code that copies from it
 * must set the scale explicitly.
 */
package com.xh.business_module.pushmsgservice;

import com.xh.commbean.RecordSoundSyncBean;

/**
 * A task file to open once it is downloaded (PPT, PDF, audio, courseware), with how to open it; sent with "action_socket_download_ppt_resource".
 */
public class PptProgressBean {
    private String taskId;
    private String subTaskId;
    private String deskTopId;
    private String resourceId;
    /**
     * An int code with no values defined in this class; it is 0 when never set.
     */
    private int resourceType;
    private String taskMemo;
    /**
     * A separate int from status below. Both read 0 until set, so a 0 cannot tell an unset value
     * from one that was sent.
     */
    private int taskStatus;
    private int status;
    /** seconds (audio) */
    private int timeLength;
    /** pages of the PPT */
    private int originTotalNumber;
    /**
     * A bare int that is stored and read back unchanged; this class gives its values no meaning.
     */
    private int openFrom;
    /**
     * Kept apart from formPrepare; setting one leaves the other as it was.
     */
    private boolean fromPrepareDeskTop;
    /** opened from the prepare tool */
    private boolean formPrepare;
    /** the students follow */
    private boolean autoSyn;
    /**
     * fromDot, sync and autoSyn are three independent flags, and nothing keeps them consistent
     * with each other.
     */
    private boolean fromDot;
    private boolean sync;
    /**
     * Width and height are set one at a time, and nothing checks that both are given or that they
     * are positive.
     */
    private int teaAreaWidth;
    private int teaAreaHeight;
    /**
     * A float factor with a default of 0, so any size multiplied by it before it is set comes out
     * as 0.
     */
    private float teaScaleSize;
    private String wordsGroupId;
    /**
     * May be null. The setter stores the caller's object itself, so later changes to that object
     * show through this bean.
     */
    private RecordSoundSyncBean recordSoundSyncBean;

    /**
     * Getters return the stored values as they are, with no defaults applied and no copies made.
     */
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

    public String getDeskTopId() {
        return deskTopId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getTaskMemo() {
        return taskMemo;
    }

    public void setTaskMemo(String taskMemo) {
        this.taskMemo = taskMemo;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public int getOriginTotalNumber() {
        return originTotalNumber;
    }

    public void setOriginTotalNumber(int originTotalNumber) {
        this.originTotalNumber = originTotalNumber;
    }

    public int getOpenFrom() {
        return openFrom;
    }

    public void setOpenFrom(int openFrom) {
        this.openFrom = openFrom;
    }

    public boolean isFromPrepareDeskTop() {
        return fromPrepareDeskTop;
    }

    public void setFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        this.fromPrepareDeskTop = fromPrepareDeskTop;
    }

    public boolean isFormPrepare() {
        return formPrepare;
    }

    public void setFormPrepare(boolean formPrepare) {
        this.formPrepare = formPrepare;
    }

    public boolean isAutoSyn() {
        return autoSyn;
    }

    public void setAutoSyn(boolean autoSyn) {
        this.autoSyn = autoSyn;
    }

    public boolean isFromDot() {
        return fromDot;
    }

    public void setFromDot(boolean fromDot) {
        this.fromDot = fromDot;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public float getTeaScaleSize() {
        return teaScaleSize;
    }

    public void setTeaScaleSize(float teaScaleSize) {
        this.teaScaleSize = teaScaleSize;
    }

    public String getWordsGroupId() {
        return wordsGroupId;
    }

    public void setWordsGroupId(String wordsGroupId) {
        this.wordsGroupId = wordsGroupId;
    }

    public RecordSoundSyncBean getRecordSoundSyncBean() {
        return recordSoundSyncBean;
    }

    public void setRecordSoundSyncBean(RecordSoundSyncBean recordSoundSyncBean) {
        this.recordSoundSyncBean = recordSoundSyncBean;
    }
}
