package com.xh.business_module.classroomconfig;

import com.xh.business_module.db.ClassDetailRelationResponseBean;

import java.util.ArrayList;

/**
 * Session and classroom state of the running app, one instance per process.
 * The session part (user, school, private domain, start flags) lives as long as the login;
 * the classroom part is set on entering a classroom and reset by clearAllConfig().
 */
public class ClassRoomConfig {

    private static final ClassRoomConfig INSTANCE = new ClassRoomConfig();

    public static ClassRoomConfig getInstance() {
        return INSTANCE;
    }

    private ClassRoomConfig() {
    }

    // ---- session ----
    private int userId;
    private int schoolId;
    private String userName = "";
    private String schoolName = "";
    private String privateDomain = "";
    private long privateUserId;
    private int transferAuth;
    private boolean fromTrainingPlatform;

    // ---- current classroom ----
    private String classRoomId = "";
    private String classroomName = "";
    private String folderId = "";
    private String prepareClassRoomDeskTopId = "";
    private String beginClassRoomDeskTopId = "";
    private String teaSubDesktopId = "";
    private String currentDefaultClassRoomDeskTopId = "";
    private int classRoomViewpagerDefaultPosition;
    private String taskId = "";
    private String lastSynTaskId = "";
    private int currentTaskType;
    private int teaWidth;
    private int teaHeight;
    private boolean schoolMode;
    private String schoolModeBoxIpAddress = "";
    private boolean fromCourse;
    private boolean linkClass;
    private boolean smallClass;
    private boolean formalClass;
    private int formalClassType;
    private int dotStyle;
    private long enterClassRoomTime;
    private boolean isToday;
    private boolean calling;
    private boolean inPlaying;
    /** Set while a player screen is in front; first-commit callers write the field directly. */
    public boolean isPlayAct;
    private boolean paperAnswerViewMode;
    private float scareSize = 1f;
    private float selfScareSize = 1f;
    private boolean sendOpenTask;
    private boolean shouldDing;
    private boolean teaLeavePermission;
    private int prepareToolTaskSize;
    /** 0: 未上课, 1: 上课中, 2: 已下课, 3: 暂停 */
    private int attendClass;
    private int versionCode;
    private boolean beforehandSignState;
    private int classInvalid;
    private long preSetClassTimeLong;
    /** Minutes; a lesson until the teacher picks another length. */
    private int classTimeLong = 45;
    private boolean preSetClass;
    private long startTime;
    private boolean historyClass;
    private int subject;
    private java.util.HashMap<String, String> subTaskIdRelationMap = new java.util.HashMap<>();
    /** Version of the client that made the classroom (ClassRoomVersionUtil.getVersion). */
    public int version;
    public long endForCwpLockedTime;
    public long endForCwpLockedExpired;
    public long hasTimeLimit;
    /** The task the students are made to follow now; null when none. */
    private com.xh.business_module.synchronous.bean.SynchronousBean synTaskInfoBean;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    /**
     * The platform gives the id as a long; school ids fit in an int, which the URLs and beans use.
     */
    public void setSchoolId(long schoolId) {
        this.schoolId = (int) schoolId;
    }

    /**
     * The teacher's display name.
     */
    public String getNickName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getPrivateDomain() {
        return privateDomain;
    }

    public void setPrivateDomain(String privateDomain) {
        this.privateDomain = privateDomain == null ? "" : privateDomain;
    }

    public long getPrivateUserId() {
        return privateUserId;
    }

    public void setPrivateUserId(long privateUserId) {
        this.privateUserId = privateUserId;
    }

    /**
     * 1: the teacher may hand tasks over to others.
     */
    public int getTransferAuth() {
        return transferAuth;
    }

    public void setTransferAuth(int transferAuth) {
        this.transferAuth = transferAuth;
    }

    public boolean isFromTrainingPlatform() {
        return fromTrainingPlatform;
    }

    public void setTrainingPlatform(boolean fromTrainingPlatform) {
        this.fromTrainingPlatform = fromTrainingPlatform;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getPrepareClassRoomDeskTopId() {
        return prepareClassRoomDeskTopId;
    }

    public void setPrepareClassDesktopId(String prepareClassRoomDeskTopId) {
        this.prepareClassRoomDeskTopId = prepareClassRoomDeskTopId;
    }

    public String getBeginClassRoomDeskTopId() {
        return beginClassRoomDeskTopId;
    }

    public void setBeginClassDesktopId(String beginClassRoomDeskTopId) {
        this.beginClassRoomDeskTopId = beginClassRoomDeskTopId;
    }

    public String getTeaSubDesktopId() {
        return teaSubDesktopId;
    }

    public void setTeaSubDesktopId(String teaSubDesktopId) {
        this.teaSubDesktopId = teaSubDesktopId;
    }

    /**
     * A classroom made before small classes: it has no sub desktop to split the class onto.
     */
    public boolean isOldClassRoom() {
        return teaSubDesktopId == null || teaSubDesktopId.isEmpty();
    }

    public String getCurrentDefaultClassRoomDeskTopId() {
        return currentDefaultClassRoomDeskTopId;
    }

    public void setCurrentDefaultClassRoomDeskTopId(String currentDefaultClassRoomDeskTopId) {
        this.currentDefaultClassRoomDeskTopId = currentDefaultClassRoomDeskTopId;
    }

    /**
     * 0: the prepare desktop page is shown, 1: the in-class desktop page.
     */
    public int getClassRoomViewpagerDefaultPosition() {
        return classRoomViewpagerDefaultPosition;
    }

    public void setClassRoomViewpagerDefaultPosition(int classRoomViewpagerDefaultPosition) {
        this.classRoomViewpagerDefaultPosition = classRoomViewpagerDefaultPosition;
    }

    /**
     * The desktop of the page shown: prepare desktop on page 0, in-class desktop otherwise.
     */
    public String getDesktopIdByViewPagerPosition() {
        return classRoomViewpagerDefaultPosition == 0 ? prepareClassRoomDeskTopId : beginClassRoomDeskTopId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setLastSynTaskId(String lastSynTaskId) {
        this.lastSynTaskId = lastSynTaskId;
    }

    public void setCurrentTaskType(int currentTaskType) {
        this.currentTaskType = currentTaskType;
    }

    /**
     * Screen size the classroom's content was made for, set by the status check just before the
     * classroom is entered; clearAllConfig keeps it, as the desktop clears on entry.
     */
    public int getTeaWidth() {
        return teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    void setTeaSize(int teaWidth, int teaHeight) {
        this.teaWidth = teaWidth;
        this.teaHeight = teaHeight;
    }

    public boolean isSchoolMode() {
        return schoolMode;
    }

    public void setSchoolMode(boolean schoolMode) {
        this.schoolMode = schoolMode;
    }

    public String getSchoolModeBoxIpAddress() {
        return schoolModeBoxIpAddress;
    }

    public void setSchoolModeBoxIpAddress(String schoolModeBoxIpAddress) {
        this.schoolModeBoxIpAddress = schoolModeBoxIpAddress;
    }

    public boolean isFromCourse() {
        return fromCourse;
    }

    public void setFromCourse(boolean fromCourse) {
        this.fromCourse = fromCourse;
    }

    public boolean isLinkClass() {
        return linkClass;
    }

    public void setLinkClass(boolean linkClass) {
        this.linkClass = linkClass;
    }

    public boolean isSmallClass() {
        return smallClass;
    }

    public void setSmallClass(boolean smallClass) {
        this.smallClass = smallClass;
    }

    public boolean isFormalClass() {
        return formalClass;
    }

    public void setIsFormalClass(boolean formalClass) {
        this.formalClass = formalClass;
    }

    public void setFormalClassType(int formalClassType) {
        this.formalClassType = formalClassType;
    }

    public int getDotStyle() {
        return dotStyle;
    }

    public void setDotStyle(int dotStyle) {
        this.dotStyle = dotStyle;
    }

    public void setEnterClassRoomTime(long enterClassRoomTime) {
        this.enterClassRoomTime = enterClassRoomTime;
    }

    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    public boolean isCalling() {
        return calling;
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
    }

    public void setInPlaying(boolean inPlaying) {
        this.inPlaying = inPlaying;
    }

    public boolean isPlayAct() {
        return isPlayAct;
    }

    public void setPlayAct(boolean playAct) {
        this.isPlayAct = playAct;
    }

    public boolean isPaperAnswerViewMode() {
        return paperAnswerViewMode;
    }

    /** A synchronized scene (courseware, ppt, pdf, blackboard) runs on the students' screens. */
    public boolean isSynState() {
        return com.xh.communits.OnSyncStatusHelper.getInstance().isSync();
    }

    /** Scale of the synchronized scene on the students' screens (1: same as the teacher's area). */
    public void setScareSize(float scareSize) {
        this.scareSize = scareSize;
    }

    /** Scale of the synchronized scene's area on the teacher's own screen. */
    public void setSelfScareSize(float selfScareSize) {
        this.selfScareSize = selfScareSize;
    }

    public void setPaperAnswerViewMode(boolean paperAnswerViewMode) {
        this.paperAnswerViewMode = paperAnswerViewMode;
    }

    public boolean isSendOpenTask() {
        return sendOpenTask;
    }

    public void setIsSendOpenTask(boolean sendOpenTask) {
        this.sendOpenTask = sendOpenTask;
    }

    public boolean isShouldDing() {
        return shouldDing;
    }

    public void setShouldDing(boolean shouldDing) {
        this.shouldDing = shouldDing;
    }

    public boolean getTeaLeavePermission() {
        return teaLeavePermission;
    }

    public void putTeaLeavePermission(boolean teaLeavePermission) {
        this.teaLeavePermission = teaLeavePermission;
    }

    public void setPrepareToolTaskSize(int prepareToolTaskSize) {
        this.prepareToolTaskSize = prepareToolTaskSize;
    }

    public int getAttendClass() {
        return attendClass;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** Whether the classroom lets the class end early with a sign. */
    public void setBeforehandSignState(boolean beforehandSignState) {
        this.beforehandSignState = beforehandSignState;
    }

    public int getClassInvalid() {
        return classInvalid;
    }

    public void setClassInvalid(int classInvalid) {
        this.classInvalid = classInvalid;
    }

    /** Length in minutes of the class time last chosen on the create page. */
    public void setClassTimeLong(int classTimeLong) {
        this.classTimeLong = classTimeLong;
    }

    public int getClassTimeLong() {
        return classTimeLong;
    }

    /** Minutes of a preset class. */
    public int getPreSetClassTimeLong() {
        return (int) preSetClassTimeLong;
    }

    public void setPreSetClassTimeLong(long preSetClassTimeLong) {
        this.preSetClassTimeLong = preSetClassTimeLong;
    }

    public boolean getIsPresetClass() {
        return preSetClass;
    }

    public void setIsPreSetClass(boolean preSetClass) {
        this.preSetClass = preSetClass;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setHistoryClass(boolean historyClass) {
        this.historyClass = historyClass;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    /** Sub task ids of the task opened last, by sub desktop id (linked classes). */
    public void setSubTaskIdRelationMap(java.util.HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap == null ? new java.util.HashMap<>() : subTaskIdRelationMap;
    }

    /** Classrooms of form 6 (one class, one lesson) run without a class start or sign. */
    public boolean isOutLineClass() {
        return formalClassType == 6;
    }

    /** Audio and micro-lesson tasks can't be recorded while in class. */
    public boolean createAudioUpClassEnable() {
        return !com.xh.business_module.desktophelper.UpClassStateHelper.checkUpClass();
    }

    /**
     * The big-screen account that goes with the teacher: the teacher's id followed by 001; 0 (no
     * big screen) when that number does not fit an int.
     */
    public int getBigScreenUserId() {
        long bigScreenUserId = Long.parseLong(userId + "001");
        return bigScreenUserId > Integer.MAX_VALUE ? 0 : (int) bigScreenUserId;
    }

    /** Address of the school box in school mode, "" otherwise. */
    public String getBoxIpAddress() {
        return schoolMode ? schoolModeBoxIpAddress : "";
    }

    public void setSynTaskInfoBean(com.xh.business_module.synchronous.bean.SynchronousBean synTaskInfoBean) {
        this.synTaskInfoBean = synTaskInfoBean;
    }

    /** Forgets the video call / playing state of the classroom. */
    public void resetVideo() {
        calling = false;
        inPlaying = false;
        isPlayAct = false;
    }

    // ---- course classroom (form 6) ----
    private boolean previewMode;
    private ArrayList<ClassDetailRelationResponseBean> tempExtraStudents = new ArrayList<>();

    /** A course is being previewed: its tasks open as previews and nothing is marked as seen. */
    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    /** Single students added to the current classroom for this class only, not yet saved to it. */
    public ArrayList<ClassDetailRelationResponseBean> getTempExtraStudents() {
        return tempExtraStudents;
    }

    /**
     * Resets the classroom part before another classroom (or a create page) starts.
     * The session part and the entry screen size stay.
     */
    public void clearAllConfig() {
        classRoomId = "";
        classroomName = "";
        folderId = "";
        prepareClassRoomDeskTopId = "";
        beginClassRoomDeskTopId = "";
        teaSubDesktopId = "";
        currentDefaultClassRoomDeskTopId = "";
        classRoomViewpagerDefaultPosition = 0;
        taskId = "";
        lastSynTaskId = "";
        currentTaskType = 0;
        schoolMode = false;
        schoolModeBoxIpAddress = "";
        fromCourse = false;
        linkClass = false;
        smallClass = false;
        formalClass = false;
        formalClassType = 0;
        dotStyle = 0;
        enterClassRoomTime = 0L;
        isToday = false;
        calling = false;
        inPlaying = false;
        isPlayAct = false;
        paperAnswerViewMode = false;
        sendOpenTask = false;
        shouldDing = false;
        teaLeavePermission = false;
        prepareToolTaskSize = 0;
        attendClass = 0;
        versionCode = 0;
        beforehandSignState = false;
        classInvalid = 0;
        preSetClassTimeLong = 0L;
        preSetClass = false;
        startTime = 0L;
        historyClass = false;
        subject = 0;
        subTaskIdRelationMap = new java.util.HashMap<>();
        version = 0;
        endForCwpLockedTime = 0L;
        endForCwpLockedExpired = 0L;
        hasTimeLimit = 0L;
        synTaskInfoBean = null;
        previewMode = false;
        tempExtraStudents = new ArrayList<>();
    }

    // ---- prepare tool: scroll position of its task list, per classroom, until the class ends ----
    private final java.util.Map<String, com.xh.business_module.synchronous.bean.SynCommonDetailBean.SynScrollBean> prepareToolScrolls =
            new java.util.HashMap<>();

    public com.xh.business_module.synchronous.bean.SynCommonDetailBean.SynScrollBean getPrepareToolScroll(String classroomId) {
        return prepareToolScrolls.get(classroomId);
    }

    public void putPrepareToolScroll(String classroomId, com.xh.business_module.synchronous.bean.SynCommonDetailBean.SynScrollBean scroll) {
        prepareToolScrolls.put(classroomId, scroll);
    }

    public void removePrepareToolScroll(String classroomId) {
        prepareToolScrolls.remove(classroomId);
    }
}
