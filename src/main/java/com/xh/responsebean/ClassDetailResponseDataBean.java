/*
 * Holds one classroom's detail as the data of ClassDetailResponseBean: ids and names, the
 * desktops, the joined classes and extra students, the class state, a set of time values, sign-out
 * flags and counters. Each field sits behind a plain getter and setter with no checks and no
 * derived values, so a field that is never set keeps the Java default (0, false or null). Some
 * flags have more than one reader: openAdvanceSignOut is returned by three getters and
 * historyClass by two.
 */
package com.xh.responsebean;

import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.menu.AuthModifyModel;
import java.util.ArrayList;
import java.util.List;

/**
 * A classroom as the desktop reads it: its desktops, classes, class state and times.
 */
public class ClassDetailResponseDataBean {
    /**
     * A String id, null until set; the resource and sign task requests take a classroomId of the
     * same type.
     */
    private String classroomId;
    private String classroomName;
    private long createTime;
    /**
     * An int subject code, the same type as in CreateClassRoomRequestBean and unlike the String
     * subject of ClassListRequestBean.
     */
    private int subject;
    /**
     * A String, like the folderId of ClassListRequestBean and CreateClassRoomRequestBean.
     */
    private String folderId;
    /** 2: 正式课 */
    private int classroomType;
    /**
     * A separate int from classroomType and classroomMode; no codes are given for it here.
     */
    private int classroomForm;
    /** 1: 小班, 2: 联班 */
    private int classroomMode;
    /**
     * An int flag rather than a boolean; 0 if never set.
     */
    private int isPublic;
    /** 备课台面 */
    private String backupDesktopId;
    /** 上课台面 */
    private String allDesktopId;
    /** 联课时本班的子台面 */
    private String subDesktopId;
    /** 上课的班级 */
    private ArrayList<ClassDetailRelationResponseBean> relations;
    /** 单独加入的学生 */
    private ArrayList<ClassDetailRelationResponseBean> extraStudents;
    /**
     * Stored on its own; nothing here keeps it equal to the student counts in relations or
     * extraStudents.
     */
    private int stuNumber;
    /**
     * Null when absent; the getter returns the stored list itself, so a caller that edits it edits
     * this bean.
     */
    private List<Long> compeleteStuIds;
    /** 0: 未上课, 1: 上课中, 2: 已下课, 3: 暂停 */
    private int attendClass;
    /**
     * An independent flag; startTime and endTime keep whatever they were set to even when it is
     * false.
     */
    private boolean setClassTime;
    private long startTime;
    private long endTime;
    /**
     * Stored beside the planned startTime and endTime; nothing here compares them or derives one
     * from another.
     */
    private long realStartTime;
    private long realEndTime;
    /**
     * remainTime, delayTime and intervalTime are plain longs; none is recomputed from the others
     * or from the clock.
     */
    private long remainTime;
    private long delayTime;
    private long intervalTime;
    /** 分钟 */
    private long timeLimit;
    /**
     * A long, not a boolean, so read it as a number; it is stored apart from timeLimit.
     */
    private long hasTimeLimit;
    /**
     * totalLength, recentClassroomLength and timeLength are three separate longs, and no unit is
     * given for them here.
     */
    private long totalLength;
    private long recentClassroomLength;
    private long timeLength;
    /**
     * An int separate from attendClass; no codes are listed for it.
     */
    private int timeStatus;
    private boolean toBeContinued;
    /**
     * existSignOutInProgress and openAdvanceSignOut are independent flags, and both default to
     * false.
     */
    private boolean existSignOutInProgress;
    private boolean openAdvanceSignOut;
    private boolean share;
    /**
     * applyNum and hasNewApply are stored apart, and nothing here keeps them consistent.
     */
    private int applyNum;
    private boolean hasNewApply;
    /**
     * hasNewMsg and hasNewNotes are ints, not booleans, despite the has prefix.
     */
    private int hasNewMsg;
    private int hasNewNotes;
    private int backLinkStatus;
    private int invalid;
    private boolean historyClass;
    /**
     * versionCode and versionName come as an int and String pair; CreateClassRoomRequestBean
     * carries only the int.
     */
    private int versionCode;
    private String versionName;
    private int pointMode;
    /**
     * endForCwpLockedTime and endForCwpLockedExpired are two separate longs; nothing here compares
     * either one with the clock.
     */
    private long endForCwpLockedTime;
    private long endForCwpLockedExpired;
    private boolean orderFree;
    /**
     * The course center window, held apart from startTime and endTime.
     */
    private long courseCenterStartTime;
    private long courseCenterEndTime;
    private String courseIntro;
    /**
     * A single String, not a list; this bean does no parsing of it.
     */
    private String attachments;
    private AuthModifyModel.AuthBean authority;
    /** not from the server: the class desktop's task count when editing */
    private int beginDeskTaskSize;
    /**
     * false unless setIsPreSet is called.
     */
    private boolean isPreSet;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public int getClassroomType() {
        return classroomType;
    }

    public void setClassroomType(int classroomType) {
        this.classroomType = classroomType;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public void setClassroomForm(int classroomForm) {
        this.classroomForm = classroomForm;
    }

    /**
     * The codes documented on this field (1, 2) differ from those on classroomMode in
     * CreateClassRoomRequestBean (0, 1), so check them before copying a value between the two
     * beans.
     */
    public int getClassroomMode() {
        return classroomMode;
    }

    public void setClassroomMode(int classroomMode) {
        this.classroomMode = classroomMode;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getBackupDesktopId() {
        return backupDesktopId;
    }

    public void setBackupDesktopId(String backupDesktopId) {
        this.backupDesktopId = backupDesktopId;
    }

    public String getAllDesktopId() {
        return allDesktopId;
    }

    public void setAllDesktopId(String allDesktopId) {
        this.allDesktopId = allDesktopId;
    }

    public String getSubDesktopId() {
        return subDesktopId;
    }

    public void setSubDesktopId(String subDesktopId) {
        this.subDesktopId = subDesktopId;
    }

    /**
     * Returns the stored list itself, not a copy, or null until it is set.
     */
    public ArrayList<ClassDetailRelationResponseBean> getRelations() {
        return relations;
    }

    public void setRelations(ArrayList<ClassDetailRelationResponseBean> relations) {
        this.relations = relations;
    }

    /**
     * Like getRelations, this returns the stored list or null.
     */
    public ArrayList<ClassDetailRelationResponseBean> getExtraStudents() {
        return extraStudents;
    }

    public void setExtraStudents(ArrayList<ClassDetailRelationResponseBean> extraStudents) {
        this.extraStudents = extraStudents;
    }

    public int getStuNumber() {
        return stuNumber;
    }

    public void setStuNumber(int stuNumber) {
        this.stuNumber = stuNumber;
    }

    public List<Long> getCompeleteStuIds() {
        return compeleteStuIds;
    }

    public void setCompeleteStuIds(List<Long> compeleteStuIds) {
        this.compeleteStuIds = compeleteStuIds;
    }

    /**
     * A bean that never received attendClass returns 0, the first state listed on the field.
     */
    public int getAttendClass() {
        return attendClass;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public boolean isSetClassTime() {
        return setClassTime;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public long getRealEndTime() {
        return realEndTime;
    }

    public void setRealEndTime(long realEndTime) {
        this.realEndTime = realEndTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    /**
     * The value is kept as stored; 45 here is 45 × 60,000 = 2,700,000 ms for a caller that needs
     * milliseconds.
     */
    public long getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public long getHasTimeLimit() {
        return hasTimeLimit;
    }

    public void setHasTimeLimit(long hasTimeLimit) {
        this.hasTimeLimit = hasTimeLimit;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getRecentClassroomLength() {
        return recentClassroomLength;
    }

    public void setRecentClassroomLength(long recentClassroomLength) {
        this.recentClassroomLength = recentClassroomLength;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    public boolean isToBeContinued() {
        return toBeContinued;
    }

    public void setToBeContinued(boolean toBeContinued) {
        this.toBeContinued = toBeContinued;
    }

    public boolean isExistSignOutInProgress() {
        return existSignOutInProgress;
    }

    public void setExistSignOutInProgress(boolean existSignOutInProgress) {
        this.existSignOutInProgress = existSignOutInProgress;
    }

    public boolean isOpenAdvanceSignOut() {
        return openAdvanceSignOut;
    }

    public void setOpenAdvanceSignOut(boolean openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public boolean isHasNewApply() {
        return hasNewApply;
    }

    public void setHasNewApply(boolean hasNewApply) {
        this.hasNewApply = hasNewApply;
    }

    public int getHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(int hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public int getHasNewNotes() {
        return hasNewNotes;
    }

    public void setHasNewNotes(int hasNewNotes) {
        this.hasNewNotes = hasNewNotes;
    }

    public int getBackLinkStatus() {
        return backLinkStatus;
    }

    public void setBackLinkStatus(int backLinkStatus) {
        this.backLinkStatus = backLinkStatus;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    public boolean isHistoryClass() {
        return historyClass;
    }

    public void setHistoryClass(boolean historyClass) {
        this.historyClass = historyClass;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getPointMode() {
        return pointMode;
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }

    public long getEndForCwpLockedTime() {
        return endForCwpLockedTime;
    }

    public void setEndForCwpLockedTime(long endForCwpLockedTime) {
        this.endForCwpLockedTime = endForCwpLockedTime;
    }

    public long getEndForCwpLockedExpired() {
        return endForCwpLockedExpired;
    }

    public void setEndForCwpLockedExpired(long endForCwpLockedExpired) {
        this.endForCwpLockedExpired = endForCwpLockedExpired;
    }

    public boolean isOrderFree() {
        return orderFree;
    }

    public void setOrderFree(boolean orderFree) {
        this.orderFree = orderFree;
    }

    public long getCourseCenterStartTime() {
        return courseCenterStartTime;
    }

    public void setCourseCenterStartTime(long courseCenterStartTime) {
        this.courseCenterStartTime = courseCenterStartTime;
    }

    public long getCourseCenterEndTime() {
        return courseCenterEndTime;
    }

    public void setCourseCenterEndTime(long courseCenterEndTime) {
        this.courseCenterEndTime = courseCenterEndTime;
    }

    public String getCourseIntro() {
        return courseIntro;
    }

    public void setCourseIntro(String courseIntro) {
        this.courseIntro = courseIntro;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public AuthModifyModel.AuthBean getAuthority() {
        return authority;
    }

    public void setAuthority(AuthModifyModel.AuthBean authority) {
        this.authority = authority;
    }

    /**
     * 0 until setBeginDeskTaskSize is called.
     */
    public int getBeginDeskTaskSize() {
        return beginDeskTaskSize;
    }

    public void setBeginDeskTaskSize(int beginDeskTaskSize) {
        this.beginDeskTaskSize = beginDeskTaskSize;
    }

    public void setIsPreSet(boolean isPreSet) {
        this.isPreSet = isPreSet;
    }

    /** The server's field is openAdvanceSignOut; this older name reads the same flag. */
    public boolean isOpenAdvinceSignOut() {
        return openAdvanceSignOut;
    }

    /**
     * The third reader of openAdvanceSignOut, after isOpenAdvanceSignOut and isOpenAdvinceSignOut;
     * all three change together if the field does.
     */
    public boolean getOpenAdvanceSignOut() {
        return openAdvanceSignOut;
    }

    /**
     * The get form of isHistoryClass; both read historyClass.
     */
    public boolean getHistoryClass() {
        return historyClass;
    }

    /**
     * The only getter of isPreSet, since the field name already begins with is.
     */
    public boolean getIsPreSet() {
        return isPreSet;
    }
}
