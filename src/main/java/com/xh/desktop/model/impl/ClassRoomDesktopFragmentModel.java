/*
 * Sends task edits on a classroom desktop to the server: memo changes, revoking a task, and
 * pinning or unpinning it. Each method builds a REST path from the user, classroom, desktop and
 * task ids and sends one request. Only on code 200 does it sync the result: the local task table,
 * a socket broadcast to the other clients, and then the presenter or a local app message. Failures
 * go to the presenter, a dialog or a toast, depending on the method.
 */
package com.xh.desktop.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.model.IClassRoomDesktopFragmentModel;
import com.xh.desktop.presenter.IClassRoomDesktopFragmentPresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.player.util.FileUtils;
import com.xh.requestbean.SetTaskMemoRequestBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.Locale;

public class ClassRoomDesktopFragmentModel implements IClassRoomDesktopFragmentModel {
    private IClassRoomDesktopFragmentPresenter classRoomDesktopFragmentPresenter;
    /**
     * A single DAO instance shared by all methods here; writes from this model are the only local
     * changes made after a server success.
     */
    private TaskDetailDaoHelper taskDetailDaoHelper = TaskDetailDaoHelper.getInstance();
    /**
     * The user and classroom ids are captured once, when the model is built. revokeTask and
     * taskTopOrCancel use these snapshots, while setTaskDetailMemo reads ClassRoomConfig afresh on
     * each call.
     */
    private final int USER_ID = ClassRoomConfig.getInstance().getUserId();
    private final String CLASS_ROOM_ID = ClassRoomConfig.getInstance().getClassRoomId();
    public ClassRoomDesktopFragmentModel(IClassRoomDesktopFragmentPresenter classRoomDesktopFragmentPresenter){
        this.classRoomDesktopFragmentPresenter = classRoomDesktopFragmentPresenter;
    }

    @Override
    public void setTaskDetailMemo(TaskDetail taskDetail) {
        // For example, user 7, classroom "c1", desktop "d1" and task "t1" give
        // /api/v4/teachers/7/classrooms/c1/desktops/d1/tasks/t1/memo.
        String url = String.format(Locale.ROOT,"/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/memo",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(),
                taskDetail.getDesktopId(),taskDetail.getTaskId());
        // The body carries only the memo text and its visibility flag; the ids all travel in the
        // path.
        SetTaskMemoRequestBean requestBean = new SetTaskMemoRequestBean();
        requestBean.setIsMemoVisible(taskDetail.getIsMemoVisible());
        requestBean.setMemo(taskDetail.getMemo());
        ZhLog.log("获取课堂详情接口地址:"+url+" 参数:"+GsonUtil.toJsonStr(requestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, requestBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                // Only code 200 commits locally. The same taskDetail, already holding the new
                // memo, is written to the DAO, then broadcast with message type 2, and then the
                // presenter is told. Any other code leaves the local table untouched.
                if (bean.getCode() == 200) {
                    taskDetailDaoHelper.updateTaskDetail(taskDetail);
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance().setDataBean(taskDetail).setMessageCreateByCanvas().setMessageType(2));
                    classRoomDesktopFragmentPresenter.callBackExecSuccess();
                } else {
                    classRoomDesktopFragmentPresenter.callBackHasError(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport failures first go through the shared error handler and then reach the
                // presenter with the raw code and message.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                classRoomDesktopFragmentPresenter.callBackHasError(code, msg);
            }
        });
    }



    /**
     * 撤回任务，成功后就直接删除人任务发送给其他客户端，请直接操作数据库
     * @param taskDetail 上课任务
     * @param isPrepareClass 是备课
     */
    @Override
    public void revokeTask(TaskDetail taskDetail,boolean isPrepareClass) {
        // isPrepareClass only changes which desktop id is logged; the request below is built from
        // the task's own desktop id.
        LogUtils.e("cb","是否是备课:"+isPrepareClass+"desktopId:"+(isPrepareClass?ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId():taskDetail.getDesktopId()));
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/revocate",
                USER_ID, CLASS_ROOM_ID, taskDetail.getDesktopId(), taskDetail.getTaskId());
        LogUtils.e("cb", "老师删除的上课任务url:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                ZhLog.log("执行结果:" + bean.getCode() + "  " + bean.getMsg());
                // On success, the steps run in order: delete the local row by task id, broadcast
                // message type 1, remove the task's micro-record directory, notify the presenter,
                // then send the course-check app message.
                if (bean.getCode() == 200) {
                    taskDetailDaoHelper.deleteTaskByTaskId(taskDetail.getTaskId());
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance().setDataBean(taskDetail).setMessageCreateByCanvas().setMessageType(1));
                    //删除本地该任务的微课录像文件
                    FileUtils.deleteDir(FilePathUtil.getMicroRecordPath(taskDetail.getTaskId()));
                    classRoomDesktopFragmentPresenter.callBackRevokeTaskSuccess(taskDetail);
                    ContextMessage.sendMsg("action_course_check_get", "");
                } else if (bean.getCode() == 5001){
                    CommonDialogHelper.getInstance().hideProgress();
                    SingleBtnDialogHelper.getInstance().setSecButtonText("<font color='#666666'>确定</font>")
                            .setCallBackListener(null).setMsgContent(bean.getMsg()).show(false);
                }else {
                    classRoomDesktopFragmentPresenter.callBackHasError(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                classRoomDesktopFragmentPresenter.callBackHasError(code, msg);
            }
        });
    }

    @Override
    public void taskTopOrCancel(TaskDetail detail) {
        // Unlike the other URLs here, this one is formatted with the default locale and uses the
        // v1 path.
        String url = String.format(Locale.getDefault(), "/api/v1/task/classroomId/%s/desktopId/%s/task/%s/topTask",
                CLASS_ROOM_ID, detail.getDesktopId(), detail.getTaskId());
        // The pin flag comes from the current index. For example, index 5 sends needTop=true, and
        // index 1000 or more sends needTop=false.
        url += "?needTop=" + (detail.getIndex() < 1000);
        HLog.d("ClassRoomDesktopFragmentModel","置顶、取消置顶请求参数url: "+url);
        // The progress dialog opens before the request, and both callbacks close it.
        CommonDialogHelper.getInstance().showProgress();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d("ClassRoomDesktopFragmentModel", "置顶或者取消置顶成功:" + bean.getCode() + "  " + bean.getMsg());
                        // Success does not touch the DAO. It posts a local app message and
                        // broadcasts socket message type 11001 with an empty data string.
                        if (bean.getCode() == 200) {
                            ContextMessage.sendMsg("classroom_task_detail_top_or_cancel", "");
                            StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance().setDataBean("").setMessageCreateByCanvas().setMessageType(11001));
                        } else {
                            // A non-200 code is shown only as a toast; no branch of this method
                            // calls the presenter.
                            ToastUtils.showShort(bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort(msg);
                        HLog.d("ClassRoomDesktopFragmentModel", "置顶或者取消置顶失败code:" + code + " msg " + msg);
                    }
                });
    }


}
