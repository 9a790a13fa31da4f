/*
 * Carries one task of a classroom desktop: its ids, type and content, the desktop and order it
 * belongs to, per-student counts and many per-type settings, two of them kept as raw JSON text.
 * The same object serves as a row of the multi-type desktop lists, because getItemType hands
 * taskType to the list adapter as the row type. Every field has plain accessors with no checks, so
 * strings and the map stay null and numbers stay 0 until set. The two transient fields are list
 * state only and are skipped by serializers that honor that modifier.
 */
package com.xh.business_module.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.HashMap;

/**
 * A task on a classroom desktop, as the server returns it.
 */
public class TaskDetail implements MultiItemEntity {
    private String taskId;
    /**
     * Kept as a long for the data, but the list row type is this value cast to int in getItemType.
     */
    private long taskType;
    private String content;
    private String classroomId;
    /** Name of the classroom, sent with the task lists that span classrooms (recent tasks, search). */
    private String classroomName;
    /** 名称/备注 */
    private String memo;
    private String desktopId;
    /** 排序位置; 1000 及以上为置顶 */
    private int index;
    private long createTime;
    /** 1: 已从备课台面发送到上课台面 */
    private int sentMark;
    private int taskStatus;
    private boolean onlyTeacherSee;
    private int isMemoVisible;
    private String sourceId;
    /** 联课: 子台面 id -> 子任务 id */
    private HashMap<String, String> subTaskIdRelationMap;
    /** divided class: the sub task of the desktop this device is on */
    private String subTaskId;
    /**
     * unScoredNum, completedNum and viewedNum are separate counts. None of them is derived here
     * from another or from viewedIds, so each must be set on its own when local state changes.
     */
    private int unScoredNum;
    private int completedNum;
    private int viewedNum;
    /** 逗号分隔的已查看学生 id */
    private String viewedIds;
    /**
     * Despite the name this is a count, an int, not a list of ids like viewedIds.
     */
    private int totalIds;
    private String materialIcon;
    private int isStartUpload;
    private String endForCwpLockContent;
    private int positive;
    private int negative;
    private int isRelated;
    private int taskCreateMode;
    private int number;
    private String classroomStageContent;
    private int pptSource;
    private String answerSheetId;
    /** JSON */
    private String assistVo;
    /** JSON */
    private String docHomeworkTaskVo;
    private int advanceSignOut;
    private int taskMaxTime;
    private boolean homeworkAutoPass;
    private int modifyType;
    private long expectedSendDate;
    private String backupTaskId;
    private String defaultDesktopId;
    private String defaultDesktopName;
    private int asideStatus;
    private int handAction;
    private int openFrom;
    private int isFromPPT;
    private int teaWidth;
    private int teaHeight;
    private int originTotalNumber;
    private int timeLength;
    private int isShowResult;
    private int isVote;
    private String parentTaskId;
    private boolean fromCourseCenter;
    private int aiStudyStatus;
    /** Not from the server: whether the task shows on the prepare desktop, and its row in the list. */
    private transient boolean fromPrepareDeskTop;
    /**
     * Row index in the adapter, set by list code rather than taken from the data. Nothing here
     * updates it, so it goes stale once rows above it are inserted or removed.
     */
    private transient int adapterPosition;

    public String getTaskId() {
        return taskId;
    }

    public long getTaskType() {
        return taskType;
    }

    public String getContent() {
        return content;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(long taskType) {
        this.taskType = taskType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    /** The row type of the desktop lists is the task type. */
    @Override
    public int getItemType() {
        // The cast keeps the low 32 bits, so the row type equals taskType only while taskType fits
        // in an int. For example, taskType 28 gives row type 28.
        return (int) taskType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    /**
     * Pinning is read from this number alone. For example, 1003 is pinned and 12 is not, so
     * setIndex with a value under 1000 moves a task out of the pinned range.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSentMark() {
        return sentMark;
    }

    public void setSentMark(int sentMark) {
        this.sentMark = sentMark;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public boolean isOnlyTeacherSee() {
        return onlyTeacherSee;
    }

    /** The same flag; Kotlin callers read it as the property onlyTeacherSee. */
    public boolean getOnlyTeacherSee() {
        return onlyTeacherSee;
    }

    public void setOnlyTeacherSee(boolean onlyTeacherSee) {
        this.onlyTeacherSee = onlyTeacherSee;
    }

    public int getIsMemoVisible() {
        return isMemoVisible;
    }

    public void setIsMemoVisible(int isMemoVisible) {
        this.isMemoVisible = isMemoVisible;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Returns the stored map itself, which is null until set, and edits through it change this
     * task. A lookup takes a child desktop id and yields that desktop's sub task id.
     */
    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    /**
     * Keeps the caller's map reference, so later changes to that map show here too.
     */
    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }

    public int getUnScoredNum() {
        return unScoredNum;
    }

    public void setUnScoredNum(int unScoredNum) {
        this.unScoredNum = unScoredNum;
    }

    public int getCompletedNum() {
        return completedNum;
    }

    public void setCompletedNum(int completedNum) {
        this.completedNum = completedNum;
    }

    public int getViewedNum() {
        return viewedNum;
    }

    public void setViewedNum(int viewedNum) {
        this.viewedNum = viewedNum;
    }

    /**
     * Returns the raw text; split it on commas to get the ids, so "3,7" yields 3 and 7. Keeping
     * viewedNum in step with it is left to the caller.
     */
    public String getViewedIds() {
        return viewedIds;
    }

    public void setViewedIds(String viewedIds) {
        this.viewedIds = viewedIds;
    }

    public int getTotalIds() {
        return totalIds;
    }

    public void setTotalIds(int totalIds) {
        this.totalIds = totalIds;
    }

    public String getMaterialIcon() {
        return materialIcon;
    }

    public void setMaterialIcon(String materialIcon) {
        this.materialIcon = materialIcon;
    }

    public int getIsStartUpload() {
        return isStartUpload;
    }

    public void setIsStartUpload(int isStartUpload) {
        this.isStartUpload = isStartUpload;
    }

    public String getEndForCwpLockContent() {
        return endForCwpLockContent;
    }

    public void setEndForCwpLockContent(String endForCwpLockContent) {
        this.endForCwpLockContent = endForCwpLockContent;
    }

    public int getPositive() {
        return positive;
    }

    public void setPositive(int positive) {
        this.positive = positive;
    }

    public int getNegative() {
        return negative;
    }

    public void setNegative(int negative) {
        this.negative = negative;
    }

    public int getIsRelated() {
        return isRelated;
    }

    public void setIsRelated(int isRelated) {
        this.isRelated = isRelated;
    }

    public int getTaskCreateMode() {
        return taskCreateMode;
    }

    public void setTaskCreateMode(int taskCreateMode) {
        this.taskCreateMode = taskCreateMode;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getClassroomStageContent() {
        return classroomStageContent;
    }

    public void setClassroomStageContent(String classroomStageContent) {
        this.classroomStageContent = classroomStageContent;
    }

    public int getPptSource() {
        return pptSource;
    }

    public void setPptSource(int pptSource) {
        this.pptSource = pptSource;
    }

    public String getAnswerSheetId() {
        return answerSheetId;
    }

    public void setAnswerSheetId(String answerSheetId) {
        this.answerSheetId = answerSheetId;
    }

    /**
     * Raw JSON text; this class never parses it.
     */
    public String getAssistVo() {
        return assistVo;
    }

    public void setAssistVo(String assistVo) {
        this.assistVo = assistVo;
    }

    /**
     * Raw JSON text. Reading or changing the deadline or time limit needs a parse into
     * DocHomeworkTaskVo first, and after a change the result must be written back through
     * setDocHomeworkTaskVo, since nothing here keeps the two in step.
     */
    public String getDocHomeworkTaskVo() {
        return docHomeworkTaskVo;
    }

    public void setDocHomeworkTaskVo(String docHomeworkTaskVo) {
        this.docHomeworkTaskVo = docHomeworkTaskVo;
    }

    public int getAdvanceSignOut() {
        return advanceSignOut;
    }

    public void setAdvanceSignOut(int advanceSignOut) {
        this.advanceSignOut = advanceSignOut;
    }

    public int getTaskMaxTime() {
        return taskMaxTime;
    }

    public void setTaskMaxTime(int taskMaxTime) {
        this.taskMaxTime = taskMaxTime;
    }

    /**
     * Uses the get prefix rather than is, so Kotlin reads it as the property homeworkAutoPass.
     */
    public boolean getHomeworkAutoPass() {
        return homeworkAutoPass;
    }

    public void setHomeworkAutoPass(boolean homeworkAutoPass) {
        this.homeworkAutoPass = homeworkAutoPass;
    }

    public int getModifyType() {
        return modifyType;
    }

    public void setModifyType(int modifyType) {
        this.modifyType = modifyType;
    }

    public long getExpectedSendDate() {
        return expectedSendDate;
    }

    public void setExpectedSendDate(long expectedSendDate) {
        this.expectedSendDate = expectedSendDate;
    }

    public String getBackupTaskId() {
        return backupTaskId;
    }

    public void setBackupTaskId(String backupTaskId) {
        this.backupTaskId = backupTaskId;
    }

    public String getDefaultDesktopId() {
        return defaultDesktopId;
    }

    public void setDefaultDesktopId(String defaultDesktopId) {
        this.defaultDesktopId = defaultDesktopId;
    }

    public String getDefaultDesktopName() {
        return defaultDesktopName;
    }

    public void setDefaultDesktopName(String defaultDesktopName) {
        this.defaultDesktopName = defaultDesktopName;
    }

    public int getAsideStatus() {
        return asideStatus;
    }

    public void setAsideStatus(int asideStatus) {
        this.asideStatus = asideStatus;
    }

    public int getHandAction() {
        return handAction;
    }

    public void setHandAction(int handAction) {
        this.handAction = handAction;
    }

    public int getOpenFrom() {
        return openFrom;
    }

    public void setOpenFrom(int openFrom) {
        this.openFrom = openFrom;
    }

    /**
     * Like isStartUpload, isRelated, isShowResult and isVote, this is an int flag rather than a
     * boolean, so callers compare it with a number.
     */
    public int getIsFromPPT() {
        return isFromPPT;
    }

    public void setIsFromPPT(int isFromPPT) {
        this.isFromPPT = isFromPPT;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    public int getOriginTotalNumber() {
        return originTotalNumber;
    }

    public void setOriginTotalNumber(int originTotalNumber) {
        this.originTotalNumber = originTotalNumber;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public int getIsShowResult() {
        return isShowResult;
    }

    public void setIsShowResult(int isShowResult) {
        this.isShowResult = isShowResult;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public boolean isFromCourseCenter() {
        return fromCourseCenter;
    }

    public void setFromCourseCenter(boolean fromCourseCenter) {
        this.fromCourseCenter = fromCourseCenter;
    }

    public int getAiStudyStatus() {
        return aiStudyStatus;
    }

    public void setAiStudyStatus(int aiStudyStatus) {
        this.aiStudyStatus = aiStudyStatus;
    }

    /**
     * Set by list code and false until then; as a transient field it does not travel with the task
     * data.
     */
    public boolean isFromPrepareDeskTop() {
        return fromPrepareDeskTop;
    }

    public void setFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        this.fromPrepareDeskTop = fromPrepareDeskTop;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    @Override
    public String toString() {
        // Prints only taskId, taskType, content and classroomId, so log lines leave out counts and
        // settings while content is printed whole.
        return "TaskDetail{taskId='" + taskId + "', taskType=" + taskType + ", content='" + content
                + "', classroomId='" + classroomId + "'}";
    }
}
