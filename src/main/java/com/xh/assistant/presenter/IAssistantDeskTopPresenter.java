/*
 * Declares the presenter contract for the assistant desktop screen on top of IBasePresenter. It
 * covers fetching the task list and classroom detail, receiving pushed tasks and socket connection
 * outcomes, and checking or downloading the resources that synchronized display needs. It also
 * covers verifying a student's sync from a heartbeat, opening task details and reporting the big
 * screen's online status. Errors come back through callBackError and onGetClassroomDetailError,
 * each carrying a code, a type and a message.
 */
package com.xh.assistant.presenter;

import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface IAssistantDeskTopPresenter extends IBasePresenter {

    void getAllTaskListByDeskTopId();

    void receiveNewTask(TaskDetail taskDetail);

    void connectSuccess(Object socketData, String clientType);

    void connectFailed();

    void callBackTaskDetail(TaskDetail taskDetail);

    void callBackTaskDetailListBean(ArrayList<TaskDetail> tasks);

    void onTaskUpdate(String event, Object eventMsg);

    void checkRecordResExit(SynchronousBean syncData);

    /**
     * This overload takes a page-mark mode, breakpoint resume, sync source, view type and eraser
     * flag. The overload below takes a folder id, page count, courseware flag and mode instead.
     */
    void syncCheckResourceResExit(String resPath, String assetType, String assetId,
                                  int pressMarkMode, int fileType, float pptAllCount, boolean isBreakPointResume,
                                  String syncSource, int viewTypeEnum, boolean isEraser);

    void syncCheckResourceResExit(String resPath, String assetType, String assetId, String folderId,
                                  int fileType, int pageCount, boolean isCourseware,
                                  float pptAllCount, int modeEnum);

    void autoDownLoadRes(Object data);

    void stuKeepSyncVerify(Heartbeat socketData);

    void destroyClassRoomForStudent();

    void jumpToTaskDetailActivity(boolean isTeacherSuccess,TaskDetail taskDetail, int taskCount);

    void sendBigScreenOnLineStatus();

    void onBigScreenOnLine();

    void taskClickCheckResource(TaskDetail taskDetail);

    void pptSync(Object eventMsg);

    void getClassRoomDetail(String tag, boolean isReceiveFirstTask);

    void callBackClassRoomDetail(ClassDetailResponseBean responseBean, boolean isReceiveFirstTask);

    void onGetClassroomDetailError(int code, String type, String errMsg);

    void callBackError(int code,String type,String errMsg);
}
