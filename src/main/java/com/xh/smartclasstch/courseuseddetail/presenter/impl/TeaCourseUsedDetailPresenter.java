/*
 * Loads a classroom's detail through TeaCourseDetailModel, copies the response into the
 * ClassRoomConfig singleton, broadcasts it with ContextMessage, then hands it to the attached
 * view. getClassRoomDetail starts the request and remembers the id, and the model answers through
 * callBackClassRoomDetail or callBackClassRoomDetailError. Task revoke and memo edits follow the
 * same pattern: a request method shows progress and calls the model, and a callback hides progress
 * and broadcasts the changed TaskDetail. mView is used only after mViewIsNull confirms a view is
 * attached.
 */
package com.xh.smartclasstch.courseuseddetail.presenter.impl;

import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.courseuseddetail.model.TeaCourseDetailModel;
import com.xh.smartclasstch.courseuseddetail.presenter.ITeaCourseUsedDetailPresenter;
import com.xh.smartclasstch.courseuseddetail.ui.ITeaCourseUsedDetailView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 已讲课程详情，Presenter
 */

public class TeaCourseUsedDetailPresenter extends XhBasePresenter<ITeaCourseUsedDetailView> implements ITeaCourseUsedDetailPresenter {

    private static final String TAG = "TeaCourseUsedDetailPresenter";

    /**
     * The model is given this presenter so that it can report results back through the callBack
     * methods below.
     */
    private TeaCourseDetailModel teaCourseDetailModel = new TeaCourseDetailModel(this);
    @Override
    public void getClassRoomDetail(String classRoomId) {
        // Kept because the success callback writes this id into ClassRoomConfig rather than
        // reading one from the response.
        this.classRoomId = classRoomId;
        // The progress dialog stays up until either callBackClassRoomDetail or
        // callBackClassRoomDetailError hides it.
        CommonDialogHelper.getInstance().showProgress(true);
        teaCourseDetailModel.getClassDetailById(this.classRoomId);
    }

    private String classRoomId;

    @Override
    public void callBackClassRoomDetail(ClassDetailResponseBean classDetailResponseBean) {
        // With no view attached, the spinner is closed and the response is dropped, so
        // ClassRoomConfig keeps its previous values.
        if (mViewIsNull()) {
            CommonDialogHelper.getInstance().hideProgress();
            return;
        }

        // A null bean or null data skips all config updates and the view callback, and only the
        // progress dialog is hidden.
        if (classDetailResponseBean != null) {
            ClassDetailResponseDataBean data = classDetailResponseBean.getData();
            if (data != null) {
                String backupDesktopId = data.getBackupDesktopId();
                String allDesktopId = data.getAllDesktopId();
                String subDesktopId = data.getSubDesktopId();
                ClassRoomConfig.getInstance().setTeaSubDesktopId(subDesktopId);
                // 联堂课按小班课处理
                if (data.getClassroomMode() == 2) {
                    ClassRoomConfig.getInstance().setLinkClass(true);
                    data.setClassroomMode(1);
                }
                boolean isSmallClass = (data.getClassroomMode() == 1) ? true : false;
                long endLockedTime = data.getEndForCwpLockedTime();
                long endForExpired = data.getEndForCwpLockedExpired();
                Log.d(TAG, "endLockedTime:" + endLockedTime + "endForexpired:" + endForExpired);
                ClassRoomConfig.getInstance().setClassRoomId(classRoomId);
                ClassRoomConfig.getInstance().setSmallClass(isSmallClass);
                ClassRoomConfig.getInstance().setVersionCode(data.getVersionCode());
                ClassRoomConfig.getInstance().setPrepareClassDesktopId(backupDesktopId);
                ClassRoomConfig.getInstance().setBeginClassDesktopId(allDesktopId);
                ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition());
                ClassRoomConfig.getInstance().setBeforehandSignState(data.isOpenAdvinceSignOut());
                ClassRoomConfig.getInstance().setClassInvalid(data.getInvalid());
                ClassRoomConfig.getInstance().setPreSetClassTimeLong(data.getTimeLength());
                // A classroomType of 2 means a formal class, and any other value is treated as not
                // formal.
                boolean isFormal = data.getClassroomType() == 2 ? true : false;
                ClassRoomConfig.getInstance().setIsPreSetClass(data.getIsPreSet());
                String folderId = data.getFolderId();
                Log.d(TAG, "folderId: " + folderId);
                ClassRoomConfig.getInstance().setFolderId(folderId);
                ClassRoomConfig.getInstance().setStartTime(data.getStartTime());
                Log.d(TAG, "isFormal: " + isFormal);
                ClassRoomConfig.getInstance().setAttendClass(data.getAttendClass());
                ClassRoomConfig.getInstance().setIsFormalClass(isFormal);
                ClassRoomConfig.getInstance().setFormalClassType(data.getClassroomForm());
                ClassRoomConfig.getInstance().setHistoryClass(data.getHistoryClass());
                String versionName = data.getVersionName();
                // The server's version name is turned into the value that ClassRoomConfig.version
                // holds.
                ClassRoomConfig.getInstance().version = ClassRoomVersionUtil.getVersion(versionName);
                LogUtils.e(TAG, "version是：" + ClassRoomConfig.getInstance().version);
                ClassRoomConfig.getInstance().endForCwpLockedExpired = endForExpired;
                ClassRoomConfig.getInstance().endForCwpLockedTime = endLockedTime;
                // These broadcasts are sent only after every ClassRoomConfig field is set, so
                // receivers that read the singleton see this classroom's values.
                ContextMessage.sendMsg("classroom_degail_notifi_preparedesktop_refresh", true);
                Log.d(TAG, "callBackClassRoomDetail: 签到页面");
                ContextMessage.sendMsg("main_desktop_send_relations_data", classDetailResponseBean);
                if (mViewIsNull()) {
                    return;
                }


                mView.callBackGetClassDetailSuccess(classDetailResponseBean);
            }




        }
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void callBackClassRoomDetailError(int statusCode, String error, String message) {
        // Hides progress before checking the view, so the dialog closes even when the screen has
        // gone.
        HLog.e(TAG, "callBackClassRoomDetailError: code = " + statusCode +" msg = " + error + " desc = " +message);
        CommonDialogHelper.getInstance().hideProgress();
        if (mViewIsNull())
        {
            return;
        }
        mView.showErrorDialog(false, statusCode, error);

    }
    /**
     * If no view is attached, nothing is sent and no progress is shown.
     */
    @Override
    public void revokeTask(TaskDetail taskDetail, boolean isRevoke) {
        if (mViewIsNull())
        {
            return;
        }
        CommonDialogHelper.getInstance().showProgress();
        teaCourseDetailModel.revokeTask(taskDetail, isRevoke);
    }

    /**
     * Both revoke actions are broadcast whether or not a view is attached, so other screens still
     * drop the task.
     */
    @Override
    public void callBackRevokeTaskSuccess(TaskDetail taskDetail) {
        CommonDialogHelper.getInstance().hideProgress();
        ContextMessage.sendMsg("prepare_task_revoke_success_action", taskDetail);
        ContextMessage.sendMsg("task_revoke_success_action", taskDetail);
        if (mViewIsNull())
        {
            return;
        }
    }

    /**
     * Any model error ends up here and shows its code and message in a short toast.
     */
    @Override
    public void callBackHasError(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("删除失败code："+code+" msg: "+msg);
    }

    @Override
    public void setTaskDetailMemo(TaskDetail task) {

        if (mViewIsNull()){
            return;
        }
        // Uses the view's own progress indicator rather than CommonDialogHelper;
        // callBackExecSuccess hides it.
        mView.showProgress();
        teaCourseDetailModel.setTaskDetailMemo(task);

    }


    @Override
    public void callBackExecSuccess(TaskDetail taskDetail) {
      if (mViewIsNull()) return;
        mView.hideProgress();
        callBackExecSuccessToUpdate(taskDetail);

    }

    /**
     * Pushes the new memo to listeners and renames the popup button whose key is the task id.
     */
    public void callBackExecSuccessToUpdate(TaskDetail taskDetail) {
        ContextMessage.sendMsg("update_prepare_remarks_task", taskDetail);
        long taskType = taskDetail.getTaskType();
        BtnPopupManager.getInstance().updateName(taskDetail.getTaskId(), taskDetail.getMemo());
    }



    public boolean mViewIsNull() {
        return null == mView;
    }
}
