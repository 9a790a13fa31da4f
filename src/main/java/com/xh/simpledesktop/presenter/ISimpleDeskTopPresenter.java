/*
 * Groups the simple desktop's requests, their result and error callbacks, resource checks for
 * tapped and synced tasks, socket connection state and task updates. Of these, SimpleDeskTopModel
 * calls callBackClassRoomDetail, callBackTaskDetailListBean, callBackError and
 * onGetClassroomDetailError.
 */
package com.xh.simpledesktop.presenter;

import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

/**
 * Presenter of the simple desktop: classroom detail, task list, socket state and synced resources.
 */
public interface ISimpleDeskTopPresenter extends IBasePresenter {

    void getClassRoomDetail(String classRoomId, boolean isTimingRequest);

    /**
     * From SimpleDeskTopModel this comes only for a code-200 answer, with the isTimingRequest flag
     * of the request.
     */
    void callBackClassRoomDetail(ClassDetailResponseBean classRoomBean, boolean isTimingRequest);

    void callBackTaskDetail(TaskDetail taskDetail);

    /**
     * Receives the desktop's list read back from the local table after the merge.
     */
    void callBackTaskDetailListBean(ArrayList<TaskDetail> listBean);

    /**
     * From SimpleDeskTopModel's task request, responseStr holds the server description for a
     * non-200 answer and an empty string for a failed request.
     */
    void callBackError(int code, String msg, String responseStr);

    /**
     * The same split, for the classroom detail request.
     */
    void onGetClassroomDetailError(int code, String msg, String responseStr);

    void getAllTaskListByDeskTopId();

    void taskClickCheckResource(TaskDetail taskDetail);

    /**
     * A synced video resource.
     */
    void syncCheckResourceResExit(String wordsGroupId, String desktopId, String resourceId, String taskId,
                                  int teaAreaHeight, int teaAreaWidth, boolean isMsgSync, float teaScaleSize, int resType);

    /**
     * A synced ppt or pdf resource.
     */
    void syncCheckResourceResExit(String desktopId, String resourceId, String taskId, int teaAreaHeight,
                                  int teaAreaWidth, float teaScaleSize, boolean isMsgSync, String subTaskId, int taskStatus);

    void checkRecordResExit(SynchronousBean synchronousBean);

    void destroyClassRoomForStudent();

    void jumpToTaskDetailActivity(boolean force, TaskDetail taskDetail, int taskType);

    void connectSuccess(Object isWebSocket, String action);

    void connectFailed();

    void pptSync(Object o);

    void receiveNewTask(TaskDetail taskDetail);

    void onTaskUpdate(String action, Object o);

    void autoDownLoadRes(Object o);

    void stuKeepSyncVerify(Heartbeat heartbeat);
}
