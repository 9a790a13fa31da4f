/*
 * Holds one entry of the teacher's classroom list as Gson fills it from server JSON, plus getters
 * and setters that list screens read and change. getItemType returns the itemType field, so a
 * multi-type adapter of the BaseRecyclerViewAdapterHelper library picks each row's layout from
 * that value. The class is Serializable, so an item can be handed between screens. Its three
 * transient fields are skipped by both Gson and Java serialization, so after either round trip
 * they come back as null or 0 and must be set again.
 */
package com.xh.responsebean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.xh.business_module.control.bean.CourseInfoDataBean;

import java.io.Serializable;
import java.util.List;

/**
 * One item of the teacher's classroom list: a classroom or a folder (itemType), as the server sends
 * it, plus a few fields the screens set locally (transient, never sent).
 */
public class ClassRoomDetail implements MultiItemEntity, Serializable {
    /** Classroom id; empty for folders. */
    private String classroomId;
    /**
     * classroomName and className come straight from JSON; both have setters, so a screen can
     * change them on the item locally without a new response.
     */
    private String classroomName;
    /** Names of the classes (班级) taking part. */
    private String className;
    /**
     * stuNum is a plain count as sent; nothing here ties it to the size of classId.
     */
    private int stuNum;
    /** Name of the presenting teacher. */
    private String creator;
    /**
     * creatorId has only a getter, like creator and creatorName, so only deserialization fills
     * these three owner fields.
     */
    private int creatorId;
    /** Owner name shown on course folders. */
    private String creatorName;
    /** Folder id: of the folder itself for folder items, of the holding folder for classrooms. */
    private String folderId;
    private String folderName;
    /** Classrooms inside a folder. */
    private int classroomNum;
    /** Classrooms of today inside a folder. */
    private int todayClassroomNum;
    /** 0 add, 1 classroom, 2 folder, 3 course add, 5 next week, 100 course entry. */
    private int itemType;
    /**
     * createTime, startTime and endTime are stored exactly as sent; the class never compares them,
     * so start before end is left to the server.
     */
    private long createTime;
    private long startTime;
    private long endTime;
    /** Start time before an edit. */
    private long oldStartTime;
    /** Server time when the list was made. */
    private long currentSystemTime;
    /** 0 before today, 1 today, 2 later. */
    private int timeStatus;
    /** 1 not begun, 2 in class, 3 over. */
    private int classroomConsumeStatus;
    /** Formal class form; 6 is a course classroom. */
    private int classroomForm;
    /** 0 normal, 1 home-school, 2 linked. */
    private int classroomMode;
    /** 2 when the classroom runs on the school box. */
    private int classroomWhere;
    /**
     * serverClassId is a String while classId holds Long values; nothing here converts one into
     * the other.
     */
    private String serverClassId;
    /** Source classroom of a linked classroom. */
    private String copyFromClassroomId;
    /**
     * Gson fills fields by name, so the JSON keys are isFormal and isPreSet even though their
     * getters are named getIsFormal and getIsPreSet; neither has a setter.
     */
    private boolean isFormal;
    private boolean isPreSet;
    /** 1 public, 0 private. */
    private int isPublic;
    /**
     * published has no setter; like fromCourse and orderFree it is set only from JSON.
     */
    private boolean published;
    /** Folder made by the course center. */
    private boolean fromCourse;
    /** Course classroom without a fixed study order. */
    private boolean orderFree;
    /** The teacher assists in this classroom. */
    private boolean assistant;
    /**
     * exitLink, fromAssistantExit and fromRecentNewTask have setters, so screens can flip them on
     * an item, yet Gson still fills them when the JSON carries those keys.
     */
    private boolean exitLink;
    private boolean fromAssistantExit;
    private boolean fromRecentNewTask;
    /** An edit moved the classroom into today. */
    private boolean addNum;
    /** Join state in the public search: 0 not public, 1 can apply, 2 joined, 3 applied. */
    private int status;
    /**
     * The task counters are kept as sent, each with its own setter; nothing here keeps taskNum
     * equal to the sum of the typed counts below.
     */
    private int taskNum;
    private int taskInBackNum;
    private int taskInAllDesktopWithCailiao;
    private int materialTaskNum;
    private int questionTaskNum;
    private int questionAnswerTaskNum;
    private int wkTaskNum;
    /**
     * teaWidth, teaHeight, checkClassroomStatus and pointMode have getters only, so they hold what
     * the response carried, or 0 when a key is missing.
     */
    private int teaWidth;
    private int teaHeight;
    private int checkClassroomStatus;
    private int pointMode;
    /**
     * The course-center start and end times and courseClosed can be set locally, and they are kept
     * apart from startTime and endTime above.
     */
    private long courseCenterStartTime;
    private long courseCenterEndTime;
    private boolean courseClosed;
    /**
     * Gson matches JSON keys to field names, so renaming courseCompeleteNumber without adding a
     * SerializedName would leave it at 0.
     */
    private int courseCompeleteNumber;
    /** The classes taking part. */
    @SerializedName("classIds")
    private List<Long> classId;
    /** Course quota shown on the create item; local only. */
    private transient CourseInfoDataBean courseInfoDataBean;
    /**
     * Transient like courseInfoDataBean, so Gson never reads or writes these, and a deserialized
     * copy holds null and 0 here.
     */
    private transient String adapterTag;
    private transient int adapterPosition;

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

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getStuNum() {
        return stuNum;
    }

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
    }

    public String getCreator() {
        return creator;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getClassroomNum() {
        return classroomNum;
    }

    public void setClassroomNum(int classroomNum) {
        this.classroomNum = classroomNum;
    }

    public int getTodayClassroomNum() {
        return todayClassroomNum;
    }

    public void setTodayClassroomNum(int todayClassroomNum) {
        this.todayClassroomNum = todayClassroomNum;
    }

    /**
     * Returns itemType unchanged; the multi-type adapter calls this to choose the row layout, so
     * calling setItemType on an item changes which layout it gets.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    /**
     * oldStartTime has no setter, so only the response sets it.
     */
    public long getOldStartTime() {
        return oldStartTime;
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    public int getClassroomConsumeStatus() {
        return classroomConsumeStatus;
    }

    public void setClassroomConsumeStatus(int classroomConsumeStatus) {
        this.classroomConsumeStatus = classroomConsumeStatus;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public int getClassroomMode() {
        return classroomMode;
    }

    public void setClassroomMode(int classroomMode) {
        this.classroomMode = classroomMode;
    }

    public int getClassroomWhere() {
        return classroomWhere;
    }

    public void setClassroomWhere(int classroomWhere) {
        this.classroomWhere = classroomWhere;
    }

    public String getServerClassId() {
        return serverClassId;
    }

    public void setServerClassId(String serverClassId) {
        this.serverClassId = serverClassId;
    }

    public String getCopyFromClassroomId() {
        return copyFromClassroomId;
    }

    public boolean getIsFormal() {
        return isFormal;
    }

    public boolean getIsPreSet() {
        return isPreSet;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isPublished() {
        return published;
    }

    public boolean isFromCourse() {
        return fromCourse;
    }

    public boolean isOrderFree() {
        return orderFree;
    }

    public boolean isAssistant() {
        return assistant;
    }

    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }

    public boolean isExitLink() {
        return exitLink;
    }

    public void setExitLink(boolean exitLink) {
        this.exitLink = exitLink;
    }

    public boolean isFromAssistantExit() {
        return fromAssistantExit;
    }

    public void setFromAssistantExit(boolean fromAssistantExit) {
        this.fromAssistantExit = fromAssistantExit;
    }

    public boolean isFromRecentNewTask() {
        return fromRecentNewTask;
    }

    public void setFromRecentNewTask(boolean fromRecentNewTask) {
        this.fromRecentNewTask = fromRecentNewTask;
    }

    /**
     * addNum has no setter; only the JSON sets it.
     */
    public boolean isAddNum() {
        return addNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public int getTaskInBackNum() {
        return taskInBackNum;
    }

    public void setTaskInBackNum(int taskInBackNum) {
        this.taskInBackNum = taskInBackNum;
    }

    public int getTaskInAllDesktopWithCailiao() {
        return taskInAllDesktopWithCailiao;
    }

    public void setTaskInAllDesktopWithCailiao(int taskInAllDesktopWithCailiao) {
        this.taskInAllDesktopWithCailiao = taskInAllDesktopWithCailiao;
    }

    public int getMaterialTaskNum() {
        return materialTaskNum;
    }

    public void setMaterialTaskNum(int materialTaskNum) {
        this.materialTaskNum = materialTaskNum;
    }

    public int getQuestionTaskNum() {
        return questionTaskNum;
    }

    public void setQuestionTaskNum(int questionTaskNum) {
        this.questionTaskNum = questionTaskNum;
    }

    public int getQuestionAnswerTaskNum() {
        return questionAnswerTaskNum;
    }

    public void setQuestionAnswerTaskNum(int questionAnswerTaskNum) {
        this.questionAnswerTaskNum = questionAnswerTaskNum;
    }

    public int getWkTaskNum() {
        return wkTaskNum;
    }

    public void setWkTaskNum(int wkTaskNum) {
        this.wkTaskNum = wkTaskNum;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public int getCheckClassroomStatus() {
        return checkClassroomStatus;
    }

    public int getPointMode() {
        return pointMode;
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

    public boolean isCourseClosed() {
        return courseClosed;
    }

    public void setCourseClosed(boolean courseClosed) {
        this.courseClosed = courseClosed;
    }

    public int getCourseCompeleteNumber() {
        return courseCompeleteNumber;
    }

    /**
     * Returns the list Gson built, not a copy, or null when the JSON has no classIds key; a caller
     * that changes it changes this item.
     */
    public List<Long> getClassId() {
        return classId;
    }

    /**
     * Because the field is transient, this returns null after the item has passed through
     * Serializable until setCourseInfoDataBean is called again.
     */
    public CourseInfoDataBean getCourseInfoDataBean() {
        return courseInfoDataBean;
    }

    public void setCourseInfoDataBean(CourseInfoDataBean courseInfoDataBean) {
        this.courseInfoDataBean = courseInfoDataBean;
    }

    public void setAdapterTag(String adapterTag) {
        this.adapterTag = adapterTag;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
