/*
 * Drives the teacher's classroom desktop screen by sitting between the view interface passed to
 * the constructor and a ClassRoomDesktopBeginsPrepareModel that it builds around itself. User
 * actions usually show progress and then call into the model, and the model answers through the
 * callback methods here, which hide progress and push results to the view. The busiest path is
 * taskClick: it reads a task's item type and either starts a screen through TaskActLaunchHelper or
 * goes through checkPptHasDownLoad. That method finds the resource locally, starts a download
 * service when it is absent, or fetches note-cache data off the main thread before opening the
 * matching display screen. Most entry points return early when no view is attached, and effects on
 * other screens are sent as named broadcasts through ContextMessage.
 */
package com.xh.desktop.presenter.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.xh.aiqa.qalist.ui.SynTeaAiQAListActivity;
import com.xh.aiqa.qalist.ui.TeaAiQAListActivity;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.EnterPptDataHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.helper.LinkOfficeSubjectHelper;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.resourcehelper.UrlSecurityUtil;
import com.xh.business_module.sign.GetSignStateTask;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.utils.AnswerSdkExtKt;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.manager.cwp.CwpLockManager;
import com.xh.comm.manager.cwp.VideoManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.CwpTimeBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.desktop.manager.CloudBeanSendTaskManager;
import com.xh.desktop.model.IClassRoomDesktopBeginsPrepareModel;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.impl.ClassRoomDesktopBeginsPrepareModel;
import com.xh.desktop.presenter.AbstractClassRoomDesktopBeginsPreparePresenter;
import com.xh.desktop.presenter.IClassRoomDesktopBeginsPreparePresenter;
import com.xh.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.intentservicehelper.IntentServiceHelper;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.pdf.manager.CoverLocalManager;
import com.xh.pdf.papercorrect.ui.PreparePagerActivity;
import com.xh.pdf.papercorrect.ui.TotalPagerActivity;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.requestbean.CreateSignTaskRequestBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.schoolmodel.TeaClassRoomSchoolModeHelper;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.R;
import com.xh.stu.weiget.PaperReviewAnswerVisibleDialog;
import com.xh.tea.manager.CloudBeanPublicReqManager;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.yktwebview.ui.impl.ResourcePreViewActivity;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import frame.toast.UnifiedToast;
import frame.utils.AppUtil;
import frame.utils.PrintUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * 描述: 老师端开始上课页面功能实现类
 */
public class ClassRoomDesktopBeginsPreparePresenter extends AbstractClassRoomDesktopBeginsPreparePresenter implements IClassRoomDesktopBeginsPreparePresenter {
    private static final String TAG = "ClassRoomDesktopBeginsPreparePresenter";
    /**
     * Preview flag. taskClickToDetail sets it and the one-argument taskClick clears it. It is read
     * later, as the class_task_preview extra, when image tasks are opened from taskClick or from
     * lookPaperReviewAnswer.
     */
    private boolean isPreview;
    /**
     * view层接口对象
     */
    protected IClassRoomDesktopBeginsPrepareView roomDesktopPrepareView;
    /**
     * model层接口对象
     */
    protected IClassRoomDesktopBeginsPrepareModel iClassRoomDesktopPrepareModel;
    /**
     * 当前设置默认桌面的条目位置
     */
    protected int checkAdapterPosition = 0;
    /**
     * CWP文件管理
     */
    protected final CwpLockManager cwpLockManager;

    /**
     * Only handled in detach, which releases it and sets it to null when it is present.
     */
    protected VideoManager videoManager;
    /**
     * 上课状态
     */
    protected String upClassStatus = "";
    /**
     * Error code that, together with 5002 and 5003 in activeUpClass, makes a start-class failure
     * show a retry confirmation dialog instead of a plain toast.
     */
    protected final int EX_UP_CLASS = 4904;
    /**
     * 资源是否下载失败，失败时不同步进入
     */
    protected boolean resourcesDownloadFailed;
    /**
     * Filters rapid repeated taps. When interceptMiddleQuickClickEvent returns true, the
     * three-argument taskClick drops the click before doing any other work.
     */
    private QuickClickCheckHelper clickCheckHelper;

    /**
     * Each call of the three-argument taskClick resets this to false. While it is true,
     * sendPrepareExistenceSyn logs but sends nothing.
     */
    public void setResourcesDownloadFailed(boolean resourcesDownloadFailed) {
        this.resourcesDownloadFailed = resourcesDownloadFailed;
    }

    /**
     * @param roomDesktopPrepareView view层接口对象
     */
    public ClassRoomDesktopBeginsPreparePresenter(IClassRoomDesktopBeginsPrepareView roomDesktopPrepareView) {
        // Created before anything else so that taskClick can use it as soon as the presenter
        // exists.
        clickCheckHelper = new QuickClickCheckHelper();
        this.roomDesktopPrepareView = roomDesktopPrepareView;
        // The model is given this presenter so that it can report results back through the
        // callback methods of this class. Each presenter builds its own model.
        iClassRoomDesktopPrepareModel = new ClassRoomDesktopBeginsPrepareModel(ClassRoomDesktopBeginsPreparePresenter.this);
        // Obtained once from CwpLockManager.newInstance and held in a final field for the
        // presenter's whole life.
        cwpLockManager = CwpLockManager.newInstance();
    }

    @Override
    public void getPrepareDesktopTaskList(String desktopID, boolean isBeginDesktop, boolean ispopulateType) {
        // Pure delegation with no progress or view check. Whatever the model loads is reported
        // back to this presenter through its callbacks.
        iClassRoomDesktopPrepareModel.getPrepareDeskTopTaskListById(desktopID, isBeginDesktop, ispopulateType);
    }

    @Override
    public void callBackTaskList(ArrayList<TaskDetail> tasks) {
        // Returns without touching the view when none is attached, so a reply that arrives after
        // the screen is gone is dropped.
        if (mViewIsNull()) {
            return;
        }
        if (roomDesktopPrepareView.getUpClassView() != null) {
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).getTaskType() == 20) {
                    break;
                }
            }
        }
        // The list is passed to the view unchanged, and the view refreshes its adapter from it.
        roomDesktopPrepareView.callBackTaskListToUpdateAdapter(tasks);
    }

    @Override
    public void callBackHasError(int errorCode, String errorMsg) {
        if (mViewIsNull()) {
            return;
        }
        // Progress is hidden before the shared error handler runs, so no spinner is left on screen
        // whatever that handler shows.
        roomDesktopPrepareView.hideProgress();
        //调用统一异常处理类
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(errorCode, errorMsg, "");
    }

    @Override
    public void callBackGetTaskList(int errorCode, String errorMsg, boolean isFirstLoadData) {
        if (mViewIsNull()) {
            return;
        }
        // Follows the same hide-then-handle order as callBackHasError. It also sends the
        // get_task_error_refresh_ui broadcast carrying isFirstLoadData, so listening screens can
        // tell a first load from a reload.
        roomDesktopPrepareView.hideProgress();
        //发通知分别发到目录跟内容
        ContextMessage.sendMsg("get_task_error_refresh_ui", isFirstLoadData);
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(errorCode, errorMsg, "");
    }

    @Override
    public void setTaskDefaultDesktop(int checkAdapterPosition, String desktopID, String taskID, String deskName, String deskType) {
        if (mViewIsNull()) {
            return;
        }
        // Progress is shown here and hidden later in changeDeskNameSuccess.
        roomDesktopPrepareView.showProgress();
        // The position must be stored before the model call, because the success callback reads
        // this field rather than receiving the position back.
        this.checkAdapterPosition = checkAdapterPosition;
        iClassRoomDesktopPrepareModel.setTaskDefaultDesktop(desktopID, taskID, deskName, deskType);
    }

    @Override
    public void changeDeskNameSuccess(String deskName, String classRoomSchdeulID) {
        if (mViewIsNull()) {
            return;
        }
        roomDesktopPrepareView.hideProgress();
        // Reports the position saved by setTaskDefaultDesktop together with the new name and the
        // schedule id returned by the model.
        roomDesktopPrepareView.changeDeskNameSuccess(checkAdapterPosition, deskName, classRoomSchdeulID);
    }

    @Override
    public void dragItemSort(String deskTopId, ArrayList<TaskDetail> arrayList) {
        if (mViewIsNull()) {
            return;
        }
        // Progress stays on screen until dragSortItemSuccess or dragSortItemFaild hides it.
        roomDesktopPrepareView.showProgress();
        iClassRoomDesktopPrepareModel.dragItemSort(deskTopId, arrayList);
    }

    @Override
    public void dragSortItemSuccess() {
        if (mViewIsNull()) {
            return;
        }
        // On success the adapter is not updated here. A refresh_prepare_task_list broadcast asks
        // the list owner to reload, so the stored order is shown.
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
        roomDesktopPrepareView.hideProgress();

    }

    @Override
    public void dragSortItemFaild(int errorCode, String errorMsg) {
        if (mViewIsNull()) {
            return;
        }
        roomDesktopPrepareView.hideProgress();
        // The int code and the message are joined by string concatenation with no separator. For
        // example, a code of 500 and a message of "fail" are shown as "500fail".
        roomDesktopPrepareView.showToast(errorCode + errorMsg);
    }

    @Override
    public void sendTaskToDesktop(final TaskDetail taskdetail) {
        if (mViewIsNull()) {
            return;
        }
        // 非文档类作业发送前需要判断遮盖状态
        if (taskdetail.getTaskType() != 28L && checkCoverStatus(taskdetail)) {
            return;
        }
        // Types 18, 28 and 29 get an extra step only when the view is not in course mode. In
        // course mode they fall through to the plain send at the end, like every other type. Each
        // special branch returns, so the model send is reached at most once per call.
        if (taskdetail.getTaskType() == 18L && !mView.isFromCourse()) {
            // The progress and the model send both sit inside the callback, so nothing is sent
            // until the time-limit choice calls back.
            CloudBeanSendTaskManager.chooseTimeLimit(true, taskdetail, () -> {
                roomDesktopPrepareView.showProgress("false");//发送任务到主桌面
                iClassRoomDesktopPrepareModel.sendTaskToDesktop(taskdetail);
            });
            return;
        } else if (taskdetail.getTaskType() == 28L && !mView.isFromCourse()) {
            // 文档类作业发送
            CloudBeanSendTaskManager.chooseDocumentTimeLimit(true, taskdetail, () -> {
                roomDesktopPrepareView.showProgress("false");//发送任务到主桌面
                iClassRoomDesktopPrepareModel.sendTaskToDesktop(taskdetail);
            });
            return;
        } else if (taskdetail.getTaskType() == 29L && !mView.isFromCourse()) {
            // 试卷批改发送
            PaperReviewAnswerVisibleDialog dialog = new PaperReviewAnswerVisibleDialog();
            dialog.setConfirmCallBack(aBoolean -> {
                CloudBeanPublicReqManager.getInstance().setAttribute(aBoolean, taskdetail, new CloudBeanPublicReqManager.CloudBeanCallBack() {
                    @Override
                    public void onSuccess() {
                        roomDesktopPrepareView.showProgress("false");//发送任务到主桌面
                        iClassRoomDesktopPrepareModel.sendTaskToDesktop(taskdetail);
                        dialog.dismiss();
                    }

                    @Override
                    public void onFails(String msg) {
                        HLog.d("sendTaskToDesktop", msg);
                        ToastUtils.showShort("网络错误: " + msg);
                        dialog.dismiss();
                    }
                });
                // The confirm callback needs a return value; null is returned because the result
                // is not used.
                return null;
            });
            // Shown on the support fragment manager of whatever activity AppManager reports as
            // current at that moment.
            dialog.show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "");
            return;
        }
        // Reached by every task type other than 18, 28 and 29, and by those three when the view is
        // in course mode.
        roomDesktopPrepareView.showProgress("false");//发送任务到主桌面
        iClassRoomDesktopPrepareModel.sendTaskToDesktop(taskdetail);
    }

    /**
     * 检查遮盖状态，返回 true 表示全部都是未打开遮盖状态
     */
    private boolean checkCoverStatus(TaskDetail taskdetail) {
        // Type 18 gets the homework wording and every other caller gets the document wording. The
        // <br /> tag works because the dialog content is rendered as markup.
        String tipMsg = taskdetail.getTaskType() == 18L ? "该作业未打开任何遮盖，请<br />打开遮盖后发送" : "该文档未打开任何遮盖，请<br />打开遮盖后发送";
        // Builds an HTML font template whose size is the pixel value DensityUtil returns for 24dp.
        // String.format later puts the tip into the %s slot.
        String content = "<font color='#333333' font-size='" + DensityUtil.dp2px(24.0F) + "px'>%s</font> ";
        if (CoverLocalManager.getInstance().isAllCovered(taskdetail.getTaskId())) {
            CommonDialogHelper.getInstance()
                    .setTitle("")
                    .setMsgContent(String.format(content, tipMsg))
                    .setSingleLine(false)
                    .setFirstButtonText("我知道了")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        // No action is attached to either button; the dialog only informs the
                        // user.
                        @Override
                        public void firstButtonClick() {

                        }

                        @Override
                        public void secButtonClick() {

                        }
                    })
                    .showSingleDialog(true);
            return true;
        }
        return false;
    }

    @Override
    public void callBackSendSuccess(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        // The answer SDK is notified before any navigation or broadcast happens.
        AnswerSdkExtKt.answerSendChoiceEvent(taskDetail);
        //链接课堂自动到主桌面展示
        if (LinkOfficeSubjectHelper.isLinkBeginDesktop() && UpClassStateHelper.isUpClass()) {
            ContextMessage.goBackToDeskTop();
            ContextMessage.sendMsg("task_auto_show_detail", taskDetail);
        }
        ContextMessage.sendMsg("teacher_prepare_send_task_to_begindesktop", taskDetail);
        // Hides the progress that sendTaskToDesktop showed before the model call.
        roomDesktopPrepareView.hideProgress();
    }

    @Override
    public void checkPptHasDownLoad(TaskDetail taskDetail, boolean isAutoSyn, boolean isFormPrePare) {
        // doc 文档需要删除后重新下载
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        // A cached .doc or .docx copy is removed from the resource table before the existence
        // check below, which reads that same table. The stored path is expected to be non-null
        // here.
        if (resourceInfo != null) {
            String downloadFilePath = resourceInfo.getDownloadFilePath();
            if (downloadFilePath.endsWith(".doc") || downloadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
            }
        }
        //并将对应的子任务的ID存储起来
        ClassRoomConfig.getInstance().setSubTaskIdRelationMap(taskDetail.getSubTaskIdRelationMap());
        // A local hit is opened through jumpToResourceActivity with the caller's sync flags. A
        // miss starts the download service when a network is available, and otherwise only shows a
        // toast.
        ResourceHelper.getInstance().checkResourceExit(taskDetail, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                jumpToResourceActivity(taskDetail, resourceInfo, isAutoSyn, isFormPrePare);
            }

            @Override
            public void resourceNotExists() {
                if (NetWorkUtil.isNetworkAvailable()) {
                    // The third argument is always true from this presenter, and the caller's
                    // auto-sync and from-prepare flags are passed on to the service.
                    StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, isAutoSyn, true, isFormPrePare);
                } else {
                    roomDesktopPrepareView.showToast("请连接网络");
                }
            }
        });
    }

    protected void sendPrepareExistenceSyn(boolean isFormPrePare, String taskId) {
        // Both flags are logged on every call, whether or not anything is sent.
        HLog.d("cb",
                "isFormPrePare:" + isFormPrePare + "resourcesDownloadFailed:" + resourcesDownloadFailed
        );
        //仅从备课进入且资源未下载失败时才同步进入
        if (isFormPrePare && !resourcesDownloadFailed) {
            ContextMessage.sendMsg("prepare_existence_syn", taskId);
        }
    }

    /**
     * 判断PPT转图片文件路径是否存在文件
     *
     * @param dirPath dirPath
     * @return boolean
     */
    private boolean checkFileExist(String dirPath) {
        File pptFile = new File(dirPath);
        if (pptFile.exists() && pptFile.length() != 0) {
            return true;
        } else {
            if (pptFile.exists()) {
                // The result of delete is ignored; the method returns false either way.
                pptFile.delete();
            }
            ToastUtils.showShort("文件不存在，请重新下载！");
            return false;
        }
    }

    /**
     * Opens a resource described by a progress bean rather than by a TaskDetail. Unlike the
     * TaskDetail overload, it does not store a sub-task map. Instead, subTaskId and openFrom
     * travel in the bundle.
     */
    public void checkPptHasDownLoad(PptProgressBean pptProgressBean) {
        // Beans flagged isFromDot are ignored entirely, with no toast and no download.
        if (pptProgressBean.isFromDot()) {
            return;
        }
        // Every bean field is copied into a local first, so the anonymous callbacks below can
        // capture them as effectively final values.
        String taskId = pptProgressBean.getTaskId();
        String desktopId = pptProgressBean.getDeskTopId();
        String subTaskId = pptProgressBean.getSubTaskId();
        boolean isAutoSyn = pptProgressBean.isAutoSyn();
        boolean isPrepareDesktopPpt = pptProgressBean.isFromPrepareDeskTop();
        int pptTotalNumber = pptProgressBean.getOriginTotalNumber();
        int taskStatus = pptProgressBean.getTaskStatus();
        boolean isFormPrePare = pptProgressBean.isFormPrepare();
        String resourceId = pptProgressBean.getResourceId();
        // doc 文档需要删除后重新下载
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(resourceId);
        if (resourceInfo != null) {
            String downloadFilePath = resourceInfo.getDownloadFilePath();
            // Same stale .doc/.docx cleanup as the TaskDetail overload, keyed here by the bean's
            // resource id.
            if (downloadFilePath.endsWith(".doc") || downloadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(pptProgressBean.getResourceId());
            }
        }
        // This overload looks the resource up by resource id and task id, instead of passing a
        // whole TaskDetail.
        ResourceHelper.getInstance().checkResourceExit(resourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                // A null resource reported as found ends the flow silently.
                if (resourceInfo == null) {
                    return;
                }
                // Types 5, 6 and 8 need the teacher's note-cache data from the server before their
                // display screen can open. The blocking progress shown here is hidden first thing
                // in onResult.
                if (resourceInfo.getType() == 6 || resourceInfo.getType() == 5 || resourceInfo.getType() == 8) {
                    CommonDialogHelper.getInstance().showProgress();
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                        @Override
                        protected GetNoteCacheDataResponseBean call() {
                            // call() runs off the main thread. A null result is reported in
                            // onResult, which still runs afterwards.
                            GetNoteCacheDataResponseBean diffNoteCache = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                            return diffNoteCache;
                        }

                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean getNoteCacheDataResponseBean) {
                            // Hidden before the null check, so a failed fetch still clears the
                            // spinner.
                            CommonDialogHelper.getInstance().hideProgress();
                            if (getNoteCacheDataResponseBean == null) {
                                roomDesktopPrepareView.showToast("获取数据失败");
                                return;
                            }
                            // 去掉扩展名得到资源所在路径
                            String downloadFilePathAll = resourceInfo.getDownloadFilePath();
                            // The path must contain a dot; lastIndexOf would return -1 otherwise,
                            // and substring(0, -1) throws. Example: "/data/res/abc.zip" becomes
                            // "/data/res/abc". When the sub-type is not 1, the resource's
                            // localPath is then appended.
                            int index = downloadFilePathAll.lastIndexOf(".");
                            String downloadFilePath = downloadFilePathAll.substring(0, index);
                            if (resourceInfo.getAppSubType() != 1) {
                                downloadFilePath = downloadFilePath + resourceInfo.getLocalPath();
                            }
                            // makeBundleData builds the base arguments. The note-cache sizes and
                            // scale, auto-sync, openFrom and subTaskId are then added, so the
                            // display screen can restore the teacher's annotation area.
                            Bundle arguments = EnterPptDataHelper.getInstance().makeBundleData(downloadFilePath, isPrepareDesktopPpt, taskId, pptTotalNumber, desktopId, pptProgressBean.getResourceId(), taskStatus);
                            arguments.putString("subTaskId", subTaskId);
                            arguments.putInt("teaAreaHeight", getNoteCacheDataResponseBean.getTeaAreaHeight());
                            arguments.putInt("teaAreaWidth", getNoteCacheDataResponseBean.getTeaAreaWidth());
                            arguments.putFloat("teaScale", getNoteCacheDataResponseBean.getTeaScale());
                            arguments.putBoolean("isAutoSyn", isAutoSyn);
                            arguments.putInt("openFrom", pptProgressBean.getOpenFrom());
                            // The sync broadcast is sent before the screen opens. It is sent even
                            // when the type-6/8 branch ends up in the PDF fallback.
                            sendPrepareExistenceSyn(isFormPrePare, taskId);
                            // Type 5 opens the PPT screen with taskType 8 and the sub-type as
                            // pptType. Types 6 and 8 let jumpCloudBeanOrPdf pick the screen from
                            // the stored task.
                            if (resourceInfo.getType() == 5) {
                                arguments.putInt("taskType", 8);
                                arguments.putInt("pptType", resourceInfo.getAppSubType());
                                roomDesktopPrepareView.enterPptDisplayActivity(arguments);
                            } else if (resourceInfo.getType() == 6 || resourceInfo.getType() == 8) {
                                jumpCloudBeanOrPdf(taskId, arguments, resourceInfo);
                            }
                        }
                    }.execute();
                } else if (resourceInfo.getType() == 2) {
                    sendPrepareExistenceSyn(isFormPrePare, taskId);
                    if (isAutoSyn) {
                        Bundle arguments = EnterPptDataHelper.getInstance().makeBundleData(resourceInfo.getDownloadFilePath(), isPrepareDesktopPpt, taskId, pptTotalNumber, desktopId, pptProgressBean.getResourceId(), taskStatus);
                        arguments.putString("AudioPath", resourceInfo.getDownloadFilePath());
                        arguments.putString("taskMemo", pptProgressBean.getTaskMemo());
                        arguments.putInt("AudioTime", pptProgressBean.getTimeLength());
                        roomDesktopPrepareView.enterRecordSoundActivity(arguments);
                    } else {
                        PreviewRelevanceAudioDialog.showPreviewAudioDialog(pptProgressBean.getTaskMemo(), resourceInfo.getDownloadFilePath(), pptProgressBean.getTimeLength(), pptProgressBean.getTaskId());
                    }
                } else if (resourceInfo.getType() == 1) {
                    if (mView != null) {
                        // 查询任务详情
                        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
                        if (taskDetail != null) {
                            mView.enterCwpActivity(resourceInfo, taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskStatus(), isAutoSyn);
                        }
                    }
                } else {
                    // Every other type, including 3, is treated as a zipped CWP package and
                    // unpacked before opening.
                    cwpUnZipDownload(resourceInfo, isFormPrePare, taskId, isPrepareDesktopPpt, taskStatus, isAutoSyn);
                }
            }

            @Override
            public void resourceNotExists() {
                if (NetWorkUtil.isNetworkAvailable()) {
                    // Uses the bean overload of the download service, so the bean's own fields
                    // drive the download.
                    StartServiceHelper.getInstance().startDownLoadPptService(pptProgressBean, isAutoSyn, true);
                } else {
                    roomDesktopPrepareView.showToast("请连接网络");
                }
            }
        });
    }

    /**
     * 视频文件解压
     */
    private void cwpUnZipDownload(ResourceInfo resourceInfo, boolean isFormPrePare, String taskId, boolean isPrepareDesktopPpt, int taskStatus, boolean isAutoSyn) {
        // A null resource only shows a long toast, and no progress is ever shown.
        if (resourceInfo == null) {
            ToastUtils.showLong("resourceInfo为空");
            return;
        }
        CommonDialogHelper.getInstance().showProgress(false);
        // A new manager is made per call and captured by the callback, which clears it once an
        // outcome arrives.
        CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
        cloudBeanBatchDownloadManager.unzipCwpFile(resourceInfo.getDownloadFilePath(), new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
            @Override
            public void onDownloadSuccess(Map<String, String> pathStringMap) {
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onDownloadSuccess");
                CommonDialogHelper.getInstance().hideProgress();
                sendPrepareExistenceSyn(isFormPrePare, taskId);
                // The sync broadcast goes out only after a successful unzip, never on failure.
                roomDesktopPrepareView.enterCwpActivity(resourceInfo, isPrepareDesktopPpt, taskStatus, isAutoSyn);
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMessage) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onDownloadFailed code:" + errorCode + ",msg:" + errorMessage);
                // Unlike the unzip failure below, a download failure shows the code and message to
                // the user.
                ToastUtils.showLong("视频文件下载失败，code:" + errorCode + ",msg:" + errorMessage);
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onUnZipFailed(int errorCode, String errorMessage) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onUnZipFailed code:" + errorCode + ",msg:" + errorMessage);
                // 文件解压失败删除原始的压缩包
                ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
                cloudBeanBatchDownloadManager.clear();
            }
        });
    }

    /**
     * Chooses the display screen mainly from the stored task's type. It falls back to the resource
     * type when no task is stored or the task's type is not 18, 19 or 28.
     */
    private void jumpCloudBeanOrPdf(String taskId, Bundle bundle, ResourceInfo resourceInfo) {
        if (resourceInfo.getType() == 8) {
            // For type 8 the raw download path is also passed as "url", alongside the path already
            // in the bundle.
            bundle.putString("url", resourceInfo.getDownloadFilePath());
        }
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        // Types 18 and 19 both open the cloud screen. Type 19 is marked as a review, and the
        // prepare-desktop flag is true only when the view pager is on position 0.
        if (taskDetail != null && (taskDetail.getTaskType() == 18L || taskDetail.getTaskType() == 19L)) {
            //云作业类型
            bundle.putInt("taskType", (int) taskDetail.getTaskType());
            bundle.putBoolean("isReview", taskDetail.getTaskType() == 19L);
            bundle.putBoolean("isFromPrepareDeskTop", ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0);
            roomDesktopPrepareView.enterCloudBeanActivity(bundle);
        } else if (taskDetail != null && taskDetail.getTaskType() == 28L) {
            // 文档类作业
            bundle.putInt("taskType", (int) taskDetail.getTaskType());
            // Document homework also carries the task's answer sheet id.
            bundle.putBoolean("isFromPrepareDeskTop", ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0);
            bundle.putString("answerSheetId", taskDetail.getAnswerSheetId());
            roomDesktopPrepareView.enterTeaHomeworkDocActivity(bundle);
        } else {
            //其他类型 PdfActivity 进行处理
            boolean isCloudBeanTask = resourceInfo.getType() == 6;
            bundle.putInt("taskType", isCloudBeanTask ? 11 : 14);
            roomDesktopPrepareView.enterPdfActivity(bundle);
        }

    }

    @Override
    public void getUncompleted(TaskDetail taskDetail, String type) {
        if (mViewIsNull()) {
            return;
        }
        // Progress shown here is hidden in callBackUncompleteStudentList when the model answers.
        roomDesktopPrepareView.showProgress();
        iClassRoomDesktopPrepareModel.getUncompleted(taskDetail, type);

    }

    @Override
    public void getUnCorrection(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        // Paired with getUnCorrectionSuc, which hides this progress and forwards the task.
        roomDesktopPrepareView.showProgress();
        iClassRoomDesktopPrepareModel.getUnCorrection(taskDetail);
    }

    @Override
    public void getUnCorrectionSuc(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        roomDesktopPrepareView.hideProgress();
        roomDesktopPrepareView.getUnCorrectionSuc(taskDetail);
    }

    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> unfinishedList, ArrayList<StudentAnswerInfo> finishList, long totalCount) {
        if (mViewIsNull()) {
            return;
        }
        roomDesktopPrepareView.hideProgress();
        roomDesktopPrepareView.callBackUncompleteStudentList(unfinishedList, finishList, totalCount);
    }

    @Override
    public void updateTaskDetail(final TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        // Forwards the updated task to the view without touching the model.
        roomDesktopPrepareView.updateTaskDetail(taskDetail);
    }

    @Override
    public void receiveNewTask(Object o) {
        if (mViewIsNull()) {
            return;
        }
        // A null message is ignored after the view check.
        if (o == null) {
            return;
        }
        TaskDetail taskDetail = ((TaskDetail) o);
        String temp_deskId = taskDetail.getDesktopId();
        // A task for a desktop other than the current begin desktop restarts the online-person
        // service with the current relation list. It also broadcasts a refresh naming the task's
        // desktop id.
        if (!TextUtils.equals(temp_deskId, ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
            ZhLog.operLogToSave("不相等，切换分组，开始获取数据 当前桌面id:" + temp_deskId);
            StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper.getInstance().getLists());
            ClassRoomShowBean classRoomShowBean = new ClassRoomShowBean();
            classRoomShowBean.setDeskTopId(temp_deskId);
            ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh", classRoomShowBean);
        }
        // Type 18 tasks received during class are opened automatically. runOnMain makes sure the
        // click logic, which starts screens, runs on the main thread.
        if (taskDetail.getTaskType() == 18L && UpClassStateHelper.isUpClass()) {
            ViewHandler.runOnMain(() -> taskClick(o));
        }
    }

    /**
     * Entry point for automatic opening. It clears the preview flag and treats the click as not
     * coming from the prepare desktop.
     */
    public void taskClick(Object o) {
        boolean preTaskClick = false;
        isPreview = false;
        taskClick(o, preTaskClick);
    }

    @Override
    public void taskClickToDetail(Object o, boolean isPreview) {
        boolean isFormPrePare = false;
        this.isPreview = isPreview;
        taskClick(o, isFormPrePare);
    }

    @Override
    public void taskClick(Object o, boolean isFormPrePare) {
        LogUtils.e("cb", "isFormPrepare:" + isFormPrePare);
        // Logs a short call stack, which helps trace which of the several entry points triggered
        // the click.
        PrintUtil.printCallStack("taskClick", 5);
        // The quick-click filter runs before the view and null checks, so even a rejected call
        // counts toward the tap interval.
        if (clickCheckHelper.interceptMiddleQuickClickEvent()) {
            return;
        }
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        final TaskDetail taskDetail = (TaskDetail) o;
        // Routing uses the item type, not getTaskType, while several screens opened below still
        // read the task type.
        final int taskType = taskDetail.getItemType();
        // A download failure left over from an earlier task must not block the sync broadcast for
        // this one.
        setResourcesDownloadFailed(false);
        if (UpClassStateHelper.isUpClass()) {
            // Voice sync of the task runs only while the class is in session.
            PrePareToolTaskManager.synTaskVoice(taskDetail);
        }
        //记录当前点击的任务id，供后续页面读取
        ClassRoomConfig.getInstance().setTaskId(taskDetail.getTaskId());
        if (taskType == 1) {
            Intent intent = new Intent();
            TaskActLaunchHelper.jumpTopicTxtDetailActivity(taskDetail, intent);
        } else if (taskType == 2 || taskType == 27 || taskType == 3) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            sendPrepareExistenceSyn(isFormPrePare, taskDetail.getTaskId());
            if (isStartSyn()) {
                TaskActLaunchHelper.jumpSynTeaActivity(taskDetail, new Intent());
            } else {
                Intent intent = new Intent();
                intent.putExtra("class_task_preview", isPreview);
                TaskActLaunchHelper.jumpTeacherImageActivity(taskDetail, intent);
            }
        } else if (taskType == 4) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            LogUtils.e("cb", "isStartSyn:" + isStartSyn());
            if (isStartSyn()) {
                checkPptHasDownLoad(taskDetail, true, isFormPrePare);
            } else {
                checkPptHasDownLoad(taskDetail, false, isFormPrePare);
            }
        } else if (taskType == 5) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            sendPrepareExistenceSyn(isFormPrePare, taskDetail.getTaskId());
            Intent intent = new Intent();
            TaskActLaunchHelper.jumpChoiceCheckAnswerActivity(taskDetail, intent);
        } else if (taskType == 6) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            sendPrepareExistenceSyn(isFormPrePare, taskDetail.getTaskId());
            Intent intent = new Intent();
            TaskActLaunchHelper.jumpCompletionCheckActivity(taskDetail, intent);
        } else if (taskType == 7 || taskType == 12) {
            sendPrepareExistenceSyn(isFormPrePare, taskDetail.getTaskId());
            startTotalCorrectActivity(taskDetail);
        } else if (taskType == 14 || taskType == 18) {
            if (ClassRoomConfig.getInstance().isFromCourse()) {
                ResourceHelper.getInstance().downLoadResourceBySourceId(false, taskDetail.getTaskId(), taskDetail.getSourceId(), "", ClassRoomConfig.getInstance().getUserId(), new ICommDownLoadResourceListener.SimpleCommDownLoadResourceListener() {
                    @Override
                    public void getResourceSuccess(ResourceInfo resourceInfo) {
                        if (resourceInfo != null) {
                            String zipUrl = resourceInfo.getZipUrl();
                            if (FilePathUtil.isPDFFileExtension(zipUrl)) {
                                UrlSecurityUtil.INSTANCE.secureExchangeTempUrl(zipUrl, newUrl -> {
                                    HLog.d(TAG, "secureExchangeTempUrl invoke: old=" + zipUrl + " new=" + newUrl);
                                    resourceInfo.setDownloadFilePath(newUrl);
                                    jumpToResourceActivity(taskDetail, resourceInfo, false, false);
                                    // The URL exchange callback expects a return value; null is
                                    // returned because it is unused.
                                    return null;
                                });
                            } else {
                                onCheckPptHasDownLoad(isFormPrePare, taskDetail);
                            }
                        }
                    }
                }, "");
            } else {
                onCheckPptHasDownLoad(isFormPrePare, taskDetail);
            }
        } else if (taskType == 8 || taskType == 10 || taskType == 11 || taskType == 19 || taskType == 28) {
            onCheckPptHasDownLoad(isFormPrePare, taskDetail);
        } else if (taskType == 24) {
            // Type 24 takes the direct route only when it is opened from a course and permission
            // 124 is held. The secure URL replaces the download path, the task id is copied onto
            // the resource, and the CWP screen opens with auto-sync equal to the in-class state.
            if (ClassRoomConfig.getInstance().isFromCourse()
                    && AppPermissionManager.getInstance().hasPermission(124)) {
                ResourceHelper.getInstance().downLoadResourceBySourceId(false, taskDetail.getTaskId(), taskDetail.getSourceId(), "", ClassRoomConfig.getInstance().getUserId(), new ICommDownLoadResourceListener.SimpleCommDownLoadResourceListener() {
                    @Override
                    public void getResourceSuccess(ResourceInfo resourceInfo) {
                        if (resourceInfo != null) {
                            UrlSecurityUtil.INSTANCE.secureExchangeTempUrl(resourceInfo.getZipUrl(), newUrl -> {
                                String oldUrl = resourceInfo.getZipUrl();
                                HLog.d(TAG, "secureExchangeTempUrl invoke: old=" + oldUrl + " new=" + newUrl);
                                resourceInfo.setTaskId(taskDetail.getTaskId());
                                resourceInfo.setDownloadFilePath(newUrl);
                                //跳过页面调整和新建文档 直接进入文档批注
                                if (mView != null) {
                                    mView.enterCwpActivity(resourceInfo, taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskStatus(), UpClassStateHelper.isUpClass());
                                }
                                return null;
                            });
                        }
                    }
                }, "");
            } else {
                // Without the course route, the local resource check runs with auto-sync equal to
                // the in-class state rather than to sync mode.
                checkPptHasDownLoad(taskDetail, UpClassStateHelper.isUpClass(), isFormPrePare);
            }
        } else if (taskType == 23) {
            // On pager position 0, type 23 opens a preview without any network check or sync. On
            // other positions it needs a network, sends the sync broadcast and opens the list
            // screen.
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
                TaskActLaunchHelper.jumpTeaWenDaPreviewActivity(taskDetail.getTaskId());
            } else {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                sendPrepareExistenceSyn(isFormPrePare, taskDetail.getTaskId());
                Intent intent = new Intent();
                TaskActLaunchHelper.jumpTeaListActivity(taskDetail, intent);
            }
        } else if (taskType == 22) {
            Intent intent = new Intent();
            TaskActLaunchHelper.jumpTeaClassEvaluation(taskDetail, intent);
        } else if (taskType == 15) {
            Intent intent = new Intent();
            TaskActLaunchHelper.jumpTeaClassRecord(taskDetail, intent);
        } else if (taskType == 16) {
            Intent intent = new Intent();
            TaskActLaunchHelper.jumpTeaTotalQuestionAnswerActivity(taskDetail, intent);
        } else if (taskType == 13) {
            HLog.d(TAG, "开启签到 " + taskDetail.getTaskId());
            // A class-invalid value of 1 combined with isLianYunKeApp sends the sign task through
            // a server validity check before the sign page may open. All other cases open it
            // directly.
            int output = ClassRoomConfig.getInstance().getClassInvalid();//课堂是否失效
            if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && output == 1) { // 联云课且课堂已失效
                checkSignTaskState(taskDetail);
            } else {
                enterSignPage(taskDetail);
            }
        } else if (taskType == 31) {
            // On pager position 0 the paper preview opens with the source id as the paper id in
            // teacher mode. Otherwise an external app is launched, but only if it is installed at
            // version 962 or later.
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
                Intent intent = new Intent();
                intent.putExtra("paper_view_paper_id", taskDetail.getSourceId());
                intent.putExtra("paper_view_is_teacher", true);
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), ResourcePreViewActivity.class, intent);
            } else {
                String workId = taskDetail.getAnswerSheetId(); // 云作业提交的作业ID
                int userId = ClassRoomConfig.getInstance().getUserId(); // 老师ID
                HLog.d(TAG, "老师跳转云作业的作业信息： workId = " + workId + " 老师id =  " + userId);
                if (!AppUtil.isAppInstalled(AppManager.getAppManager().currentActivity(), "com.xh.acldtch")) {
                    UnifiedToast.showMsg("请先安装云作业");
                    return;
                }
                if (!AppUtil.checkAppWithVersion(AppManager.getAppManager().currentActivity(), "com.xh.acldtch", 962)
                ) {
                    UnifiedToast.showMsg("请先升级云作业");
                    return;
                }
                // Sent as an ACTION_VIEW intent on a custom-scheme URI carrying the answer sheet
                // id as workId, the teacher id as userId, and workMode fixed at 1.
                Intent intentStart = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("xhyunzuoye://com.xh.acldtch/acldtch?workId=%s&userId=%s&workMode=1", workId, userId)));
                AppManager.getAppManager().currentActivity().startActivity(intentStart);
            }
        } else if (taskType == 29) {
            // Type 29 sends the sync broadcast before choosing a screen. Pager position 1 opens
            // the total view with the teacher's width and height; any other position opens the
            // prepare view with only the task id.
            sendPrepareExistenceSyn(isFormPrePare, taskDetail.getTaskId());
            //文档批注
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 1) {
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TotalPagerActivity.class, TotalPagerActivity.initIntent(taskDetail.getTaskId(), taskDetail.getAnswerSheetId(), taskDetail.getTeaWidth(), taskDetail.getTeaHeight()));
            } else {
                Intent intent = new Intent();
                intent.putExtra("taskId", taskDetail.getTaskId());
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), PreparePagerActivity.class, intent);
            }
        } else if (taskType == 30) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            sendPrepareExistenceSyn(isFormPrePare, taskDetail.getTaskId());
            Intent intent = new Intent();
            intent.putExtra("taskId", taskDetail.getTaskId());
            // Type 30 opens the synced AI Q&A list during class and the plain list otherwise. Both
            // get the task id.
            if (UpClassStateHelper.isUpClass()) {
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), SynTeaAiQAListActivity.class, intent);
            } else {
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaAiQAListActivity.class, intent);
            }
        } else {
            // Any item type not matched above only shows a toast.
            ToastUtils.showShort("暂不支持该任务");
        }
        boolean isComplete = taskDetail.getTaskStatus() == 2;
        boolean isFreeAction = taskDetail.getHandAction() == 1;
        if (UpClassStateHelper.isUpClass()) {
            if (isComplete && !isFreeAction) {
                int position = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition();
            }
        }
    }

    /**
     * Standard resource path after a network check. Outside sync mode isFormPrePare is forced to
     * false. For example, a prepare-desktop click outside class never sends prepare_existence_syn
     * from here.
     */
    private void onCheckPptHasDownLoad(boolean isFormPrePare, TaskDetail taskDetail) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        LogUtils.e("cb", "upClass:" + UpClassStateHelper.checkUpClass() + "__pos:" + ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition());
        // 上课同步时自动同步进入
        if (isStartSyn()) {
            checkPptHasDownLoad(taskDetail, true, isFormPrePare);
        } else {
            checkPptHasDownLoad(taskDetail, false, false);
        }
    }


    /**
     * 根据不同文件类型跳转到对应的activity
     *
     * @param taskDetail TaskDetail
     * @param isAutoSyn  isAutoSyn
     */
    private void jumpToResourceActivity(final TaskDetail taskDetail, final ResourceInfo resourceInfo, final boolean isAutoSyn, final boolean isFormPrePare) {
        if (resourceInfo == null) {
            return;
        }
        // Every type in this group waits for the note-cache fetch, even audio and CWP, which use
        // none of its sizes. A failed fetch therefore blocks them too.
        if (resourceInfo.getType() == 5
                || resourceInfo.getType() == 8
                || resourceInfo.getType() == 6
                || resourceInfo.getType() == 2
                || resourceInfo.getType() == 1
        ) {
            final String taskId = taskDetail.getTaskId();
            CommonDialogHelper.getInstance().showProgress();
            new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                @Override
                protected GetNoteCacheDataResponseBean call() {
                    GetNoteCacheDataResponseBean diffNoteCache = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                    return diffNoteCache;
                }

                @Override
                protected void onResult(GetNoteCacheDataResponseBean getNoteCacheDataResponseBean) {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (getNoteCacheDataResponseBean == null) {
                        roomDesktopPrepareView.showToast("获取数据失败");
                        return;
                    }
                    // 去掉扩展名得到资源所在路径
                    String downloadFilePathAll = resourceInfo.getDownloadFilePath();
                    // Same path rule as in the bean overload: the path needs a dot, the extension
                    // is dropped, and localPath is appended unless the sub-type is 1.
                    int index = downloadFilePathAll.lastIndexOf(".");
                    String downloadFilePath = downloadFilePathAll.substring(0, index);
                    if (resourceInfo.getAppSubType() != 1) {
                        downloadFilePath = downloadFilePath + resourceInfo.getLocalPath();
                    }
                    Bundle arguments = EnterPptDataHelper.getInstance().makeBundleData(downloadFilePath, taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskId(), taskDetail.getOriginTotalNumber(), taskDetail.getDesktopId(), taskDetail.getSourceId(), taskDetail.getTaskStatus());
                    arguments.putString("taskMemo", taskDetail.getMemo());
                    arguments.putInt("teaAreaHeight", getNoteCacheDataResponseBean.getTeaAreaHeight());
                    arguments.putInt("teaAreaWidth", getNoteCacheDataResponseBean.getTeaAreaWidth());
                    arguments.putFloat("teaScale", getNoteCacheDataResponseBean.getTeaScale());
                    arguments.putBoolean("isAutoSyn", isAutoSyn);
                    // isFromPrepare is true only on pager position 0, which matches how other
                    // branches treat position 0 as the prepare desktop.
                    arguments.putBoolean("isFromPrepare", ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0);
                    arguments.putInt("openFrom", taskDetail.getOpenFrom());
                    // The sync broadcast goes out before the local file checks below, so it is
                    // sent even if a check then aborts the jump.
                    sendPrepareExistenceSyn(isFormPrePare, taskDetail.getTaskId());

                    if (resourceInfo.getType() == 5) {
                        // A type-5 file is checked on disk only when localPath has been appended.
                        // Sub-type 1 skips the check.
                        if (resourceInfo.getAppSubType() != 1) {
                            if (!checkFileExist(downloadFilePath)) {
                                return;
                            }
                        }

                        arguments.putInt("taskType", 8);
                        arguments.putInt("pptType", resourceInfo.getAppSubType());
                        roomDesktopPrepareView.enterPptDisplayActivity(arguments);

                    } else if (resourceInfo.getType() == 6) {
                        // Type 6 always checks the extension-less path. Task types 18 and 19 both
                        // open the cloud screen as taskType 18, with 19 marked as a review; 28
                        // opens the document screen, and everything else opens the PDF screen as
                        // 11.
                        if (!checkFileExist(downloadFilePath)) {
                            return;
                        }
                        if (taskDetail.getTaskType() == 18L) {
                            arguments.putInt("taskType", 18);
                            roomDesktopPrepareView.enterCloudBeanActivity(arguments);
                        } else if (taskDetail.getTaskType() == 19L) {
                            arguments.putInt("taskType", 18);
                            arguments.putBoolean("isReview", true);
                            roomDesktopPrepareView.enterCloudBeanActivity(arguments);
                        } else if (taskDetail.getTaskType() == 28L) {
                            arguments.putInt("taskType", 28);
                            arguments.putString("answerSheetId", taskDetail.getAnswerSheetId());
                            roomDesktopPrepareView.enterTeaHomeworkDocActivity(arguments);
                        } else {
                            arguments.putInt("taskType", 11);
                            roomDesktopPrepareView.enterPdfActivity(arguments);
                        }
                    } else if (resourceInfo.getType() == 8) {
                        // 从课程进入时使用在线地址，无需检查本地文件
                        boolean fromCourse = ClassRoomConfig.getInstance().isFromCourse();
                        // Online course resources skip the check. Every other type-8 resource must
                        // exist with a non-zero length at its full download path, extension
                        // included.
                        if (!fromCourse && !checkFileExist(resourceInfo.getDownloadFilePath())) {
                            return;
                        }
                        arguments.putBoolean("isOnlineUrl", fromCourse);
                        arguments.putString("url", resourceInfo.getDownloadFilePath());
                        if (taskDetail.getTaskType() == 18L) {
                            arguments.putInt("taskType", 18);
                            roomDesktopPrepareView.enterCloudBeanActivity(arguments);
                        } else if (taskDetail.getTaskType() == 19L) {
                            arguments.putInt("taskType", 18);
                            arguments.putBoolean("isReview", true);
                            roomDesktopPrepareView.enterCloudBeanActivity(arguments);
                        } else if (taskDetail.getTaskType() == 28L) {
                            arguments.putInt("taskType", 28);
                            arguments.putString("answerSheetId", taskDetail.getAnswerSheetId());
                            roomDesktopPrepareView.enterTeaHomeworkDocActivity(arguments);
                        } else {
                            // The PDF fallback for type 8 uses taskType 14, while type 6 uses 11.
                            arguments.putInt("taskType", 14);
                            roomDesktopPrepareView.enterPdfActivity(arguments);
                        }
                    } else if (resourceInfo.getType() == 2) {
                        // Audio follows the same split as in the bean overload. During auto-sync
                        // it opens the recording screen with the task's memo and duration;
                        // otherwise it only plays in a preview dialog.
                        if (isAutoSyn) {
                            arguments.putString("AudioPath", resourceInfo.getDownloadFilePath());
                            arguments.putString("taskMemo", taskDetail.getMemo());
                            arguments.putInt("AudioTime", taskDetail.getTimeLength());
                            roomDesktopPrepareView.enterRecordSoundActivity(arguments);
                        } else {
                            PreviewRelevanceAudioDialog.showPreviewAudioDialog(taskDetail.getMemo(), resourceInfo.getDownloadFilePath(), taskDetail.getTimeLength(), taskDetail.getTaskId());
                        }
                    } else if (resourceInfo.getType() == 1) {
                        if (mView != null) {
                            mView.enterCwpActivity(resourceInfo, taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskStatus(), isAutoSyn);
                        }
                    }
                }
            }.execute();
        } else if (resourceInfo.getType() == 3) {
            // Type 3 is unzipped with the task's own prepare-desktop flag and status.
            cwpUnZipDownload(resourceInfo, isFormPrePare, taskDetail.getTaskId(), taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskStatus(), isAutoSyn);
        }
    }

    /**
     * 上课中且处于上课桌面时为同步模式
     *
     * @return true是同步 false不是同步
     */
    private boolean isStartSyn() {
        if (UpClassStateHelper.isUpClass()) {
            // Position 1 is read as the begin desktop here, while position 0 is treated as the
            // prepare desktop elsewhere in this class.
            return ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 1;
        }
        return false;
    }

    /**
     * 检查签到状态，当前课堂为失效课堂时，禁止进入点名
     */
    private void checkSignTaskState(TaskDetail taskDetail){
        // The sign page opens only when the server reports the task as valid. An invalid result or
        // a failed request only shows a toast.
        GetSignStateTask.getInstance().getSignStateTask(taskDetail.getTaskId(), new GetSignStateTask.SignStateListener() {
            @Override
            public void onGetSuccess(boolean isValid) {
                if (isValid) {
                    enterSignPage(taskDetail);
                } else {
                    ToastUtils.showShort("当前课堂为失效课堂，无法进入正在进行的点到!");
                }
            }

            @Override
            public void onGetFailed(int errorCode, String msg) {
                ToastUtils.showShort("获取签到任务状态失败 code: " + errorCode + " msg: " + msg);
            }

        });
    }

    private void enterSignPage(TaskDetail taskDetail) {
        Intent intent = new Intent();
        TaskActLaunchHelper.jumpTeaSignPageActivity(taskDetail, intent);
    }

    private void startTotalCorrectActivity(TaskDetail taskDetail) {
        // Checks the network before the view, so an offline tap always shows the network message,
        // whether or not a view is attached.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        if (mViewIsNull()) {
            return;
        }
        Intent intent = new Intent();
        TaskActLaunchHelper.jumpTotalCorrectActivity(taskDetail, intent);
    }


    @Override
    public void createTaskSuccess(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        TaskDetail taskDetail = ((TaskDetail) o);
        // 判断是否是当前桌面的
        String desktopId = taskDetail.getDesktopId();
        // Only tasks on the current begin desktop touch the list. Tasks created from a PPT, and
        // type 9 tasks, are skipped entirely.
        if (TextUtils.equals(desktopId, ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
            if (taskDetail.getIsFromPPT() == 1 || taskDetail.getTaskType() == 9L) {
                return;
            }
            // 更新列表的数据
            ClassRoomContentDisplayAdapter contentDisplayAdapter = roomDesktopPrepareView.getClassRoomContentDisplayAdapter();
            int adapterPositionByTaskId = contentDisplayAdapter.getAdapterPositionByTaskId(taskDetail.getTaskId());
            // A task already in the adapter is updated in place. A new one is placed before the
            // first item whose index is below 1000. For example, with indexes [1200, 1100, 5] it
            // lands at position 2 and the list scrolls there. If no item is below 1000, it is
            // appended and the list scrolls to the end.
            if (adapterPositionByTaskId == -1) {//如果找不到就添加到对应的位置
                List<TaskDetail> data = contentDisplayAdapter.getData();
                int position = -1;
                for (int i = 0; i < data.size(); i++) {
                    TaskDetail temp = data.get(i);
                    if (temp.getIndex() < 1000) {
                        position = i;
                        break;
                    }
                }
                if (position == -1) {
                    contentDisplayAdapter.addData(taskDetail);
                    roomDesktopPrepareView.getRecyclerView().scrollToPosition(data.size());
                } else {
                    contentDisplayAdapter.addData(position, taskDetail);
                    roomDesktopPrepareView.getRecyclerView().scrollToPosition(position);
                }
                // Recomputes the intro label after an insertion, since the item count changed.
                setIntroLayout();
            } else {
                contentDisplayAdapter.updateTaskDetail(taskDetail);
            }
        }
        // A type 13 task also triggers the recovery broadcast, unless the PPT early return above
        // was taken.
        if (taskDetail.getTaskType() == 13L) {
            Log.d("ClassRoomGet", "doOnMsgEvent: 签到页面  创建任务 ");
            ContextMessage.sendMsg("teacher_classroom_recovery_task", taskDetail);
        }
    }

    public void beginDeskTopAuto(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        TaskDetail taskDetail = ((TaskDetail) o);
        // Auto-opens only when the pager is on position 1. prepareDeskTopAuto is the mirror for
        // position 0.
        if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 1) {
            autoIntoTaskDetail(taskDetail);
        }
    }

    public void prepareDeskTopAuto(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        TaskDetail taskDetail = ((TaskDetail) o);
        if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
            autoIntoTaskDetail(taskDetail);
        }

    }

    /**
     * 自动进入功能
     *
     * @param taskDetail TaskDetail
     */
    public void autoIntoTaskDetail(TaskDetail taskDetail) {
        int isRelated = taskDetail.getIsRelated();
        // Only relation values 8, 11 and 14 auto-open, through the one-argument taskClick, which
        // also clears the preview flag. Any other value is ignored.
        if (isRelated == 8
                || isRelated == 11
                || isRelated == 14
        ) {
            taskClick(taskDetail);
        }
    }


    @Override
    public void prepareCreateTaskSuccess(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        TaskDetail taskDetail = ((TaskDetail) o);
        // 判断是否是当前桌面的
        String desktopId = taskDetail.getDesktopId();
        // Mirrors createTaskSuccess for the prepare desktop. It compares against the prepare
        // desktop id and skips PPT-created and type 9 tasks.
        if (TextUtils.equals(desktopId, ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())) {
            if (taskDetail.getIsFromPPT() != 1 && taskDetail.getTaskType() != 9L) {
                // 更新列表的数据
                ContextMessage.sendMsg("refresh_prepare_task_list", "");
                ContextMessage.sendMsg("action_course_check_get", "");
                int mAdapterPosition = roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getAdapterPositionByTaskId(taskDetail.getTaskId());
                if (mAdapterPosition == -1) {

                    // In the course-maker role, the head and footer items are removed, the task is
                    // appended, and head and footer are rebuilt around the new data. The scroll to
                    // the last item waits 300 ms for the adapter.
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                        roomDesktopPrepareView.removeHeadAndFooterTask();
                        roomDesktopPrepareView.getClassRoomPrepareContentAdapter().addData(taskDetail);
                        roomDesktopPrepareView.addHeadAndFooterTask(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getData());
                        //延迟等adapter加载数据后再滚动
                        ViewHandler.runOnMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                roomDesktopPrepareView.getPrepareRecyclerView().scrollToPosition(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount() - 1);
                            }
                        }, 300);
                    } else {
                        // 判断该草稿箱是否是按时间排序的
                        if (XHSPUtil.getBoolean(ClassRoomConfig.getInstance().getClassRoomId() + "_PREPARE_DESKTOP_ORDER")) {
                            // 不是按时间排序
                            roomDesktopPrepareView.getClassRoomPrepareContentAdapter().addData(0, taskDetail);
                            roomDesktopPrepareView.getPrepareRecyclerView().scrollToPosition(0);
                            roomDesktopPrepareView.getClassRoomPrepareContentAdapter().notifyDataSetChanged();
                        } else {
                            // 是按时间排序,当前时刻最晚，因此放在最后一个
                            roomDesktopPrepareView.getClassRoomPrepareContentAdapter().addData(taskDetail);
                            roomDesktopPrepareView.getPrepareRecyclerView().scrollToPosition(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount() - 1);
                        }
                    }
                    //刷新课前备课标题的布局
                    setPrepareIntroLayout();
                } else {
                    // An existing entry is replaced in place, with no scroll and no intro refresh.
                    roomDesktopPrepareView.getClassRoomPrepareContentAdapter().updateTaskDetail(taskDetail);
                }
            }
        }
    }

    /**
     * 刷新课前备课标题的布局
     */
    public void setPrepareIntroLayout() {
        // The intro shows only when the prepare adapter holds no items at all.
        int size = roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount();
        if (size == 0) {
            roomDesktopPrepareView.getPrepareIvIntroView().setVisibility(View.VISIBLE);
        } else {
            roomDesktopPrepareView.getPrepareIvIntroView().setVisibility(View.GONE);
        }

    }

    /**
     * 刷新上课桌面标题的布局
     */
    public void setIntroLayout() {
        int size = roomDesktopPrepareView.getClassRoomContentDisplayAdapter().getItemCount();
        // Exactly one item shows the intro; any other count, zero included, hides it. In a linked
        // class the intro is visible only outside class and the assistant hint is refreshed.
        // Otherwise the intro shows the up-class view's status text.
        if (size == 1) {
            if (ClassRoomConfig.getInstance().isLinkClass()) {
                roomDesktopPrepareView.getIvIntroView().setVisibility(UpClassStateHelper.isUpClass() ? View.GONE : View.VISIBLE);
                roomDesktopPrepareView.upAssistantHint();
            } else {
                roomDesktopPrepareView.getIvIntroView().setVisibility(View.VISIBLE);
                roomDesktopPrepareView.getIvIntroView().setText(roomDesktopPrepareView.getUpClassView().getUpClassStatus());
            }
        } else {
            roomDesktopPrepareView.getIvIntroView().setVisibility(View.GONE);
        }

    }


    @Override
    public void updateCwpPlayCount(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        CwpTimeBean cwpTimeBean = ((CwpTimeBean) o);
        // Reports a CWP play for the given task and user through a background service.
        IntentServiceHelper.getInstance().startTeacherDoHandCwpReadService(cwpTimeBean.getTaskId(), cwpTimeBean.getUserId());
    }

    @Override
    public void updateAttendClassTimeStatus(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        ClassDetailResponseDataBean bean = ((ClassDetailResponseDataBean) o);
        boolean isSetClassTime = bean.isSetClassTime();
        int attendClass = bean.getAttendClass();
        long startTime = bean.getStartTime();
        long realStartTime = bean.getRealStartTime();
        long classAhead = bean.getIntervalTime();
        long realEndTime = bean.getRealEndTime();
        long endTime = bean.getEndTime();
        long hasTimeLimit = bean.getHasTimeLimit();
        // hasTimeLimit is the only value stored globally. The other times are only logged before
        // the whole bean goes to the up-class view.
        ClassRoomConfig.getInstance().hasTimeLimit = bean.getHasTimeLimit();
        HLog.e("cb", "hasTimeLimit:" + hasTimeLimit);
        HLog.d("cb", "realStartTime:" + realStartTime + "____realEndTime:" + realEndTime + "______startTime:" + startTime + "____endTime:" + endTime+ "_______loadingTime:" + classAhead + "________setClassTime:" + isSetClassTime + "________attendClass:" + attendClass);
        roomDesktopPrepareView.getUpClassView().upClassState(bean);
    }

    public boolean mViewIsNull() {
        // Most callbacks in this class check this first, so replies that arrive while no view is
        // attached do nothing.
        return mView == null;
    }

    public void showRestoreDialog(boolean isUserTouch) {
        MicroClassRestoreManager.newInstance().showRestoreDialog(isUserTouch);
    }

    /**
     * 主动上课，创建签到任务
     */
    public void activeUpClass(int recommendSetting) {
        // In the app where isYunKeTangApp is true, no sign task is created. The class state is
        // switched directly and not forced.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            changeYktClassState(true, "", false, false);
            return;
        }
        CreateSignTaskRequestBean requestBean = new CreateSignTaskRequestBean();
        requestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        requestBean.setDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        requestBean.setTaskType(13);
        requestBean.setSignType(1); //普通签到
        // The teacher id comes from the provider's stored user and becomes 0 when no user is
        // stored. The long value is cast to int for the request.
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        int userId = (int) (user != null ? user.getUserId() : 0L);
        requestBean.setUserId(userId); //老师id
        CommonDialogHelper.getInstance().showProgress(false);
        // Creates a type 13 sign task on the begin desktop without sending it out.
        // recommendSetting is passed through unchanged.
        CreateTaskHelper.getInstance().createTaskNotSendTo(13, recommendSetting, requestBean, true, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                CommonDialogHelper.getInstance().hideProgress();
                // Progress is hidden before the view check, so the spinner clears even when no
                // view is attached.
                if (mViewIsNull()) {
                    return;
                }
                HLog.d(TAG, "主动上课成功，开启签到 " + taskDetail.getTaskId());
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                HLog.e("cb", "code:" + code + "msg:" + msg);
                CommonDialogHelper.getInstance().hideProgress();
                CommonNewInstanceDialogHelper.getInstance().dissmissDialog();
                // Codes 4904, 5002 and 5003 open a confirmation dialog whose confirm button calls
                // activeUpClass(1). Any other code only shows the message as a toast.
                if (code == EX_UP_CLASS || code == 5002 || code == 5003) {
                    showUpException(msg);
                } else {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    private void showUpException(String msg) {
        CommonNewInstanceDialogHelper.getInstance()
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setMsgContent("<font color='#333333' font-size='28px'>" + msg + "</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        // Confirming retries the whole start with recommendSetting 1. Cancelling
                        // does nothing.
                        activeUpClass(1);
                    }

                    @Override
                    public void firstButtonClick() {

                    }
                })
                .show(false);
    }

    /**
     * 云课堂切换 上课、下课状态
     *
     * @param isStart 是否开始上课
     */
    public void changeYktClassState(boolean isStart, String signId, boolean sendByAudio, boolean forceChange) {
        // Progress is shown here without a cancel option before the model call. The
        // switchClassStatus callbacks below do not hide it themselves.
        CommonDialogHelper.getInstance().showProgress(false);
        iClassRoomDesktopPrepareModel.changeYktClassState(isStart, signId, sendByAudio, forceChange);
    }

    @Override
    public void switchClassStatusSuccess(boolean isStart, String signId, boolean sendByAudio, ClassDetailResponseDataBean data) {
        // The attend-class value is stored on both start and end.
        ClassRoomConfig.getInstance().setAttendClass(data.getAttendClass());
        // Starting broadcasts the refreshed start time, tells every student socket "true", and
        // sends prepare_click. Ending resolves the sign result, returns to the desktop and shows a
        // toast. A linked class skips the end-time broadcast and the socket message.
        if (isStart) {
            ContextMessage.sendMsg("tea_notify_start_time_refresh", data);
            sendYktClassChange(true);
            ContextMessage.sendMsg("prepare_click", "");
        } else {
            if (!ClassRoomConfig.getInstance().isLinkClass()) {
                ContextMessage.sendMsg("tea_notify_end_time_refresh", data);
            }
            SignTipTeaManager.getInstance().resultEndSignResult(signId, true, sendByAudio);
            ContextMessage.goBackToDeskTop();
            if (!ClassRoomConfig.getInstance().isLinkClass()) {
                sendYktClassChange(false);
            }
            ToastUtils.showShort("本次课堂已结束");
        }
    }

    private void sendYktClassChange(boolean isBegin) {
        SocketMessage socket = new SocketMessage();
        socket.setMessageCreateBFzl();
        socket.setType(2021);
        // The flag travels as the text "true" or "false" in a type 2021 message sent from the
        // teacher to everyone.
        socket.setData(String.valueOf(isBegin));
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socket);
    }

    @Override
    public void switchClassStatusFailed(boolean isStart, String signId, boolean sendByAudio, int code, String msg) {
        // A failed end only shows the message and reports the sign result as failed. A failed
        // start with EX_UP_CLASS offers a retry with forceChange set to true; any other start
        // failure shows the code and message joined together.
        if (!isStart){
            ToastUtils.showShort(msg);
            SignTipTeaManager.getInstance().resultEndSignResult(signId, false, false);
        } else {
            if (code == EX_UP_CLASS){
                CommonNewInstanceDialogHelper.getInstance().dissmissDialog();
                CommonNewInstanceDialogHelper.getInstance()
                        .setFirstButtonText("取消")
                        .setSecButtonText("确定")
                        .setMsgContent("<font color='#333333' font-size='28px'>" + msg + "</font> ")
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void secButtonClick() {
                                changeYktClassState(true, signId, sendByAudio, true);
                            }
                            @Override
                            public void firstButtonClick() {

                            }
                        })
                        .show(false);
            } else {
                ToastUtils.showShort(code + msg);
            }
        }
    }

    @Override
    public void prepareCopyTaskSuccess(TaskDetail taskDetail) {
        // Places a copied task with the same rules as prepareCreateTaskSuccess, without first
        // looking for an existing entry and without refreshing the intro label.
        if (roomDesktopPrepareView.getClassRoomPrepareContentAdapter() != null) {
            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                roomDesktopPrepareView.removeHeadAndFooterTask();
                roomDesktopPrepareView.getClassRoomPrepareContentAdapter().addData(taskDetail);
                roomDesktopPrepareView.addHeadAndFooterTask(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getData());
                //延迟等adapter加载数据后再滚动
                ViewHandler.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roomDesktopPrepareView.getPrepareRecyclerView().scrollToPosition(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount() - 1);
                    }
                }, 300);
            } else {
                // 判断该草稿箱是否是按时间排序的
                if (XHSPUtil.getBoolean(ClassRoomConfig.getInstance().getClassRoomId() + "_PREPARE_DESKTOP_ORDER")) {
                    // 不是按时间排序
                    roomDesktopPrepareView.getClassRoomPrepareContentAdapter().addData(0, taskDetail);
                    roomDesktopPrepareView.getPrepareRecyclerView().scrollToPosition(0);
                    roomDesktopPrepareView.getClassRoomPrepareContentAdapter().notifyDataSetChanged();
                } else {
                    // 是按时间排序,当前时刻最晚，因此放在最后一个
                    roomDesktopPrepareView.getClassRoomPrepareContentAdapter().addData(taskDetail);
                    roomDesktopPrepareView.getPrepareRecyclerView().scrollToPosition(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount() - 1);
                }
            }
        }
    }

    @Override
    public void getUpdateTaskState() {
        if (mViewIsNull()) {
            return;
        }
        // The reply arrives through havePrepareTaskUpdate, which shows the update banner.
        iClassRoomDesktopPrepareModel.getUpdateTaskState();
    }

    @Override
    public void showUpDateTaskDialog() {
        // The top activity must be a BaseActivity, or this cast throws a ClassCastException.
        BaseActivity activity = (BaseActivity) ContextMessage.getTopActivity();
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setText("将按照样本课堂\n更新任务");
        confirmDialog.setTextColor(ContextCompat.getColor(activity, R.color.color_3A3A3A));
        confirmDialog.setTextSize(24);
        HLog.d(TAG, "显示更新任务弹框");
        confirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... value) {
                super.onConfirm(value);
                HLog.d(TAG, "点击了更新");
                confirmUpdatePrepareTask();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                HLog.d(TAG, "更新取消");
            }
        });
        // Neither an outside tap nor the back key dismisses the dialog, so the teacher has to
        // choose update or cancel.
        confirmDialog.setCancelable(false);
        confirmDialog.setBackAble(false);
        confirmDialog.setConfirm("更新");
        confirmDialog.setCancel("取消");
        confirmDialog.show();
    }

    private void confirmUpdatePrepareTask() {
        if (!mViewIsNull()) {
            // Progress shown here is hidden by confirmUpdateTaskSuccess, which also removes the
            // update banner and asks the prepare desktop to refresh.
            mView.showProgress("false");
            iClassRoomDesktopPrepareModel.confirmUpdatePrepareTask();
        }
    }

    @Override
    public void havePrepareTaskUpdate() {
        if (!mViewIsNull()) {
            mView.showUpdateTaskView();
        }
    }

    @Override
    public void confirmUpdateTaskSuccess() {
        if (!mViewIsNull()) {
            mView.hideProgress();
            mView.hideUpdateTaskView();
            ContextMessage.sendMsg("classroom_degail_notifi_preparedesktop_refresh", false);
        }
    }

    @Override
    public void classroomHasBegun() {

    }

    @Override
    public void detach() {
        // The parent detach runs first; the video manager is then released and nulled if present.
        super.detach();
        if (videoManager != null) {
            videoManager.remove();
            videoManager = null;
        }
    }

    public void prepareCopyTask(TaskDetail taskDetail) {
        // Delegates to the model; prepareCopyTaskSuccess receives the copied task.
        iClassRoomDesktopPrepareModel.prepareCopyTask(taskDetail);
    }

    @Override
    public void setOnlyTeaSee(TaskDetail taskDetail, boolean teaSeeOnly) {
        iClassRoomDesktopPrepareModel.setOnlyTeaSee(taskDetail, teaSeeOnly);
    }

    @Override
    public void changeTaskWorkOrReadType(TaskDetail detail) {
        iClassRoomDesktopPrepareModel.changeTaskWorkOrReadType(detail);
    }

    public void lookPaperReviewAnswer(Object object) {
        // The message must be a Pair of item type and task. Answer-view mode is switched on before
        // routing, even for types that fall to the default branch and open nothing.
        Pair<Integer, TaskDetail> result = (Pair<Integer, TaskDetail>) object;
        ClassRoomConfig.getInstance().setPaperAnswerViewMode(true);
        switch (result.getFirst()) {
            case 11:
            case 14:
                // Types 11 and 14 open through the resource check, with no auto-sync and no
                // prepare sync.
                checkPptHasDownLoad(result.getSecond(), false, false);
                break;
            case 2:
            case 3:
            case 27:
                Intent intent = new Intent();
                // Types 2, 3 and 27 open the image screen with whatever preview flag the last
                // taskClick call left behind.
                intent.putExtra("class_task_preview", isPreview);
                TaskActLaunchHelper.jumpTeacherImageActivity(result.getSecond(), intent);
                break;
            default:
                break;
        }
    }
}
