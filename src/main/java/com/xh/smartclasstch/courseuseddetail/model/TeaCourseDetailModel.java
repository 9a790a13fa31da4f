/*
 * Performs the network calls behind the teacher's course usage detail screen and hands results to
 * the presenter given at construction. getClassDetailById fetches classroom detail online and
 * caches each 200 response as JSON under its URL. When there is no network, it reads that cache on
 * an async task instead. revokeTask and setTaskDetailMemo send write requests. On a 200 code they
 * update the local TaskDetail table and broadcast a socket message to other clients before
 * notifying the presenter. User and classroom ids come from ClassRoomConfig, mostly read at call
 * time.
 */
package com.xh.smartclasstch.courseuseddetail.model;

import android.text.TextUtils;

import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.player.util.FileUtils;
import com.xh.requestbean.SetTaskMemoRequestBean;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.smartclasstch.courseuseddetail.presenter.ITeaCourseUsedDetailPresenter;
import com.xh.smartclasstch.courseuseddetail.presenter.impl.TeaCourseUsedDetailPresenter;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.Locale;

public class TeaCourseDetailModel {

    private ITeaCourseUsedDetailPresenter teaCourseUsedDetailPresenter;

    /**
     * User id snapshot taken in the constructor; only revokeTask builds its URL from it, while the
     * other requests read ClassRoomConfig again.
     */
    private final int USER_ID;
    private final String CLASS_ROOM_ID;

    /**
     * Takes the concrete presenter but stores it by its interface. ClassRoomConfig must already
     * hold the user and classroom ids, since both are copied here.
     */
    public TeaCourseDetailModel(TeaCourseUsedDetailPresenter teaCourseUsedDetailPresenter){
        USER_ID = ClassRoomConfig.getInstance().getUserId();
        CLASS_ROOM_ID = ClassRoomConfig.getInstance().getClassRoomId();

        this.teaCourseUsedDetailPresenter = teaCourseUsedDetailPresenter;
    }

    /**
     * @Describe 获取课堂详情
     * @param classRoomId
     */
    public void getClassDetailById(String classRoomId){
        // The formatted URL doubles as the disk cache key, so an offline lookup only hits when
        // this same user and classroom were fetched successfully before. Locale.ROOT keeps the %d
        // digits ASCII whatever the device locale.
        final String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s"
                , ClassRoomConfig.getInstance().getUserId(), classRoomId);
        ZhLog.log("获取课堂详情接口地址:" + url);
        if(NetWorkUtil.isNetworkAvailable()){
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassDetailResponseBean>() {

                @Override
                public void successCallBack(final ClassDetailResponseBean bean) {
                    HLog.d("MainDeskTopModel", "successCallBack: bean = " + bean);
                    // Only code 200 responses are cached, so a later offline read never replays a
                    // server error.
                    if(bean.getCode() == 200){
                        DiskLruCacheHelper.getInstance().put(url, GsonUtil.toJsonStr(bean));
                        teaCourseUsedDetailPresenter.callBackClassRoomDetail(bean);
                    }else{
                        teaCourseUsedDetailPresenter.callBackClassRoomDetailError(bean.getCode(), bean.getMsg(), bean.getDesc());
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    teaCourseUsedDetailPresenter.callBackClassRoomDetailError(code, msg, "");
                    LogUtils.e("cb", "请求失败了课堂详情！！！ code:" + code + " msg:" + msg );
                }
            });
        }else{
            //没网络的情况下
            new AbstractRxAsyncTask<ClassDetailResponseBean>() {
                @Override
                protected ClassDetailResponseBean call() {
                    // Runs inside the async task. An empty cache entry leaves bean null, and it is
                    // then replaced by a fresh instance so onResult never receives null.
                    ClassDetailResponseBean bean = null;
                    String json = DiskLruCacheHelper.getInstance().getAsString(url);
                    if(!TextUtils.isEmpty(json)){
                        bean = GsonUtil.fromJson(ClassDetailResponseBean.class, json);
                    }
                    if(bean == null){
                        bean = new ClassDetailResponseBean();
                    }
                    return bean;
                }

                @Override
                protected void onResult(ClassDetailResponseBean result) {
                    // Only a cached response whose code is 200 is reported as success; anything
                    // else reaches the presenter as code -1 with empty message and description.
                    if(result.getCode() == 200){
                        teaCourseUsedDetailPresenter.callBackClassRoomDetail(result);
                    }else{
                        teaCourseUsedDetailPresenter.callBackClassRoomDetailError(-1, "", "");
                    }
                }
            }.execute();
        }

    }

    /**
     * @Describe 删除课堂任务
     * @param taskListBean
     */
    public void revokeTask(final TaskDetail taskListBean, boolean isPrepareLesson){
        LogUtils.e("cb","是否是备课:" + isPrepareLesson + "desktopId:" +  (isPrepareLesson ? ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId() : taskListBean.getDesktopId()) );
        // The desktop id in the path comes from the task itself and the classroom id is read
        // fresh, but the user id is the constructor snapshot.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/revocate",
                USER_ID, ClassRoomConfig.getInstance().getClassRoomId(), taskListBean.getDesktopId(), taskListBean.getTaskId());
        LogUtils.e("cb","老师删除的上课任务url:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean taskResponseBean) {
                ZhLog.log("执行结果:" + taskResponseBean.getCode() + "  " + taskResponseBean.getMsg());
                // Local cleanup runs only after the server confirms, in this order: delete the
                // task row, send other clients a type 1 socket message carrying the task, remove
                // its micro-record directory, then tell the presenter.
                if (taskResponseBean.getCode() == 200) {
                    TaskDetailDaoHelper.getInstance().deleteTaskByTaskId(taskListBean.getTaskId());
                    //发送Socket给其他端
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance().setDataBean(taskListBean).setMessageCreateByCanvas()
                            .setMessageType(1));

                    //删除该任务的录制缓存文件
                    String path = FilePathUtil.getMicroRecordPath(taskListBean.getTaskId());
                    FileUtils.deleteDir(path);
                    teaCourseUsedDetailPresenter.callBackRevokeTaskSuccess(taskListBean);
                } else {
                    // Server rejections and transport failures both end in callBackHasError, so
                    // the presenter handles them the same way.
                    teaCourseUsedDetailPresenter.callBackHasError(taskResponseBean.getCode(), taskResponseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("TeaCourseDetailModel", "删除任务失败code: " + code + " msg: " + msg);
                teaCourseUsedDetailPresenter.callBackHasError(code, msg);
            }
        });
    }

    /**
     * 更新任务名称或者备注
     */
    public void setTaskDetailMemo(final TaskDetail taskDetail) {
        // The desktop and task ids in the path come from the TaskDetail being edited; only the
        // visibility flag and memo text go into the PUT body.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/memo",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(),
                taskDetail.getDesktopId(), taskDetail.getTaskId());
        SetTaskMemoRequestBean bean = new SetTaskMemoRequestBean();
        bean.setIsMemoVisible(taskDetail.getIsMemoVisible());
        bean.setMemo(taskDetail.getMemo());
        ZhLog.log("获取课堂详情接口地址:" + url + " 参数:" + GsonUtil.toJsonStr(bean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("",HttpRequest.RequestMethod.PUT,url,bean,new BaseRequestCallBack<BaseResBean>(){

            @Override
            public void successCallBack(BaseResBean baseResBean) {
                // Progress is hidden before branching, so a rejection and a success both dismiss
                // it; the failure callback does the same.
                CommonDialogHelper.getInstance().hideProgress();
                if(baseResBean.getCode() == 200){
                    // The caller's TaskDetail, already holding the new memo, is written to the
                    // local table and broadcast as a type 2 socket message before the presenter
                    // hears of success.
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                    //发送Socket给其他端
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance().setDataBean(taskDetail).setMessageCreateByCanvas()
                            .setMessageType(2));

                    teaCourseUsedDetailPresenter.callBackExecSuccess(taskDetail);
                }else{
                    // A non-200 result is only logged; the presenter gets no callback here, nor on
                    // transport failure.
                    HLog.d("TeaCourseDetailModel", "更新任务名称任务失败code: ");
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("TeaCourseDetailModel", "更新任务名称任务失败code: " + code + " msg: " + msg);
            }
        });

    }


}
