/*
 * Declares the contract for the presenter of the pre-class prepare desktop and its task list.
 * Request methods such as sending a task, loading the task list, fetching unfinished students and
 * reordering tasks pair with callbacks that deliver their results or errors. Several event-style
 * inputs are typed Object, so implementations must cast them themselves.
 */
package com.xh.smartclasstch.desktop.presenter;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface IClassRoomDesktopBeginsPreparePresenter extends IBasePresenter {

    void  sendTaskToDesktop(TaskDetail taskDetail); //点击推送 发送到预备桌面

    void prepareCreateTaskSuccess(Object preCreateDesktopResult); //预创建任务成功 返回任务id和状态等

    void changeDeskNameSuccess(String prepareDesktopId, String deskName); //修改桌面名称成功

    void receiveNewTask(Object newTaskEnvent); //接受到新的任务

    void taskClick(Object taskClickEvent); //任务列表点击某一个任务

    /**
     * needUpdate is passed alongside the desktop id, letting the caller choose whether the list is
     * refreshed.
     */
    void getPrepareDesktopTaskList(String preparedDesktopId, boolean needUpdate); //获取课前准备桌面任务列表

    void callBackTaskList(ArrayList<TaskDetail> taskDetailInfos);//返回桌面任务列表

    void getUncompleted(TaskDetail taskItemBean); //获取未完成学生列表

    void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> studentAnswerInfos); //返回未完成答题的列表

    /**
     * Shared error callback carrying only a code and message, so it does not identify which
     * request failed.
     */
    void callBackHasError(int code, String msg);

    void callBackSendSuccess(TaskDetail taskDetail); //返回我的任务发送结果  如果是当前桌面的任务 需要更新  增量更新

    void decideNeedDownload(String streamingId, String pdfUrl, String title, String code, int type); //决定是否需要下载资源

    void updateTaskDetail(TaskDetail taskDetail); //更新任务数据

    /**
     * The classroom id is an int here, while the user, desktop and talk ids are strings.
     */
    void setTaskDefaultDesktop(int classRoomId, String userId, String desktopId, String classTalkId, String desktopName); //上下课修改激活桌面  默认上课桌面

    void classroomHasBegun(); //设置课堂已经开始  剔除准备桌面

    void updateCwpPlayCount(Object cwpPlayCountEvent); //更新cwp播放次数 通知未学习减少

    void checkPptHasDownLoad(TaskDetail taskDetail); //检验ppt是否已经下载

    /**
     * The list passed in is expected to hold the tasks in their new dragged order; the result
     * arrives through dragSortItemSuccess or dragSortItemFaild.
     */
    void dragItemSort(String userId, ArrayList<TaskDetail> taskDetailInfos); //拖动item切换位置

    void dragSortItemSuccess(); //排序拖动成功

    void dragSortItemFaild(int code, String msg); //排序拖动失败

    void createTaskSuccess(Object preCreateDesktopResult); //创建任务成功

    void updateAttendClassTimeStatus(Object attendClassTimeStatus); //查询上下课结果  更新任务
}
