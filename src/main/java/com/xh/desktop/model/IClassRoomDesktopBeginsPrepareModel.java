/*
 * Declares the operations on lesson and preparation desktops: loading a desktop's task list,
 * copying, sorting, sending and sharing tasks, setting a default desktop, and switching class
 * state or study mode. Every method returns void, so any result has to reach the caller some other
 * way than a return value.
 */
package com.xh.desktop.model;

import com.xh.business_module.db.TaskDetail;

import java.util.ArrayList;

public interface IClassRoomDesktopBeginsPrepareModel {
    void getPrepareDeskTopTaskListById(String desktopId, boolean deleteCacheData, boolean clickTodayOrTommTask);
    void getUncompleted(TaskDetail taskDetail,String oldDesktopId);
    void getUnCorrection(TaskDetail taskDetail);
    void prepareCopyTask(TaskDetail taskDetail);
    void confirmUpdatePrepareTask();
    void setTaskDefaultDesktop(String deSktopId,String taskId,String classRoomId,String deskTopName);

    void getUpdateTaskState();

    void dragItemSort(String desktopId,ArrayList<TaskDetail> taskDetails);

    void sendTaskToDesktop(TaskDetail taskDetail);

    void changeYktClassState(boolean refresh,String classRoomId,boolean openOrclose, boolean isPrepareClass);

    void changeStudyMode(boolean isPrepareClass);

    void setOnlyTeaSee(TaskDetail taskDetail, boolean seeOrNot);

    void changeTaskWorkOrReadType(TaskDetail taskDetail);
}
