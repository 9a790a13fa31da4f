/*
 * Drives the classroom desktop screen through the attached view, the model and a set of
 * singletons. getClassRoomDetail asks the model for the classroom detail. callBackClassRoomDetail
 * copies that detail into ClassRoomConfig and StudentClassRoomConfig, requests the task list for
 * the child desktop, and on a first load opens a WebSocket for that desktop once relation handling
 * finishes. Socket events such as connect, new task, revoke, ppt/pdf/record sync and download
 * progress update the connection icon and the task list, or lead to a resource check. When the
 * resource is found, a Bundle is built and the matching page is opened; when it is missing, the
 * download service is started, and a later status-4 progress event re-runs the same check.
 * classroomId and childDesktopId are set by the detail calls, so those calls must come before
 * task-list or new-task handling.
 */
package com.xh.assistant.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.xh.assistant.IAssistantDeskTopView;
import com.xh.assistant.helper.SyncPageControlHelper;
import com.xh.assistant.model.IAssistantDeskTopModel;
import com.xh.assistant.model.impl.AssistantDeskTopModel;
import com.xh.assistant.presenter.IAssistantDeskTopPresenter;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.socketmsg.HandleSocketMsgService;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.PptSyncBean;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclassstu.helper.StuClassRoomSchoolModeHelper;
import com.xh.smartclasstch.R;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AssistantDeskTopPresenter extends XhBasePresenter<IAssistantDeskTopView> implements IAssistantDeskTopPresenter {

    /**
     * Only sendBigScreenOnLineStatus logs with this tag; the other log calls use literal tags.
     */
    private static final String TAG = "SimpleDeskTopPresenter";
    /**
     * Kept as a final field, so it is never cleared; every guarded method therefore checks the
     * base mView through mViewIsNull rather than this reference.
     */
    private final IAssistantDeskTopView studentDeskTopView;
    /**
     * Built in the constructor and handed this presenter, the same object that implements the
     * callBack* and onGetClassroomDetailError methods.
     */
    private final IAssistantDeskTopModel studentDeskTopModel;

    /**
     * Set by getClassRoomDetail before the view check, and passed with childDesktopId to every
     * task-list request.
     */
    private String classroomId;
    /**
     * Taken from the detail's getAllDesktopId. It serves as the socket tag, the task-list desktop
     * and the key used to pick a subtask id in receiveNewTask.
     */
    private String childDesktopId;
    /**
     * Parent desktop of the first relation whose labelId is not -1, or an empty string when no
     * relation qualifies.
     */
    private String parentDesktopId;
    /**
     * The most recent task accepted by receiveNewTask; onTaskUpdate compares a revoked task id
     * with it.
     */
    private TaskDetail taskDetail;

    /**
     * Task id to sync bean, filled by pdfSync through putTaskBean; a concurrent map because socket
     * callbacks may arrive on other threads.
     */
    private final ConcurrentHashMap<String, Object> synTaskMap = new ConcurrentHashMap<>();

    /** 大屏是否在线 */
    private boolean bigScreenOnLine = true;
    /**
     * ConcurrentHashMap throws on a null key or value, so a null id or bean is dropped silently; a
     * second bean for the same id replaces the first.
     */
    private void putTaskBean(String taskId, Object task) {
        if(taskId == null){
            return;
        }
        if(task == null){
            return;
        }
        synTaskMap.put(taskId, task);
    }
    /**
     * Returns null for an unknown id.
     */
    private Object getTaskBean(String taskId) {
        return synTaskMap.get(taskId);
    }

    /**
     * Stored as the connection-status image's tag on success, so the current link state can be
     * read back from the view.
     */
    public static final String CONNECT_SUCCESS_TAG = "connect_success_tag";
    /**
     * Tag set by connectFailed, paired with CONNECT_SUCCESS_TAG.
     */
    public static final String CONNECT_FAILED_TAG = "connect_failed_tag";

    public AssistantDeskTopPresenter(IAssistantDeskTopView studentDeskTopView) {
        this.studentDeskTopView = studentDeskTopView;
        studentDeskTopModel = new AssistantDeskTopModel(this);
    }


    /**
     * A first load closes any open socket and shows progress, because callBackClassRoomDetail
     * builds a fresh connection after relation handling. A refresh keeps the live connection and
     * shows no spinner. The id is stored even when the view is detached.
     */
    @Override
    public void getClassRoomDetail(String classRoomId, boolean isRefresh) {
        this.classroomId = classRoomId;
        if (mViewIsNull()) {
            return;
        }
        if(!isRefresh){
            StudentWebSocketHelper.getInstance().closeConnect();
            studentDeskTopView.showProgress();
        }
        studentDeskTopModel.getClassRoomDetail(classRoomId,isRefresh);
    }

    /**
     * Hides progress before anything else, so the spinner from a first load is cleared even for a
     * null response. All config writes below happen only when the response has data.
     */
    @Override
    public void callBackClassRoomDetail(ClassDetailResponseBean responseBean, boolean isRefresh) {
        studentDeskTopView.hideProgress();
        if (responseBean != null) {
            ClassDetailResponseDataBean classDetail = responseBean.getData();
            if (classDetail != null) {
                // Must be assigned before the relation callback and getAllTaskListByDeskTopId run,
                // since both read this field.
                childDesktopId = classDetail.getAllDesktopId();
                parentDesktopId = getParentDesktopId(classDetail);

                /**关联课：标记为关联课，并按小课模式处理*/
                if(classDetail.getClassroomMode() == 2){
                    ClassRoomConfig.getInstance().setLinkClass(true);
                    classDetail.setClassroomMode(1);
                }

                // 判断当前模式是否为小课
                StudentClassRoomConfig.getInstance().setSmallClass(classDetail.getClassroomMode() == 1);
                ClassRoomConfig.getInstance().setSmallClass(classDetail.getClassroomMode() == 1);

                String classRoomPrepareDesktopId = classDetail.getBackupDesktopId();

                /**
                 * 获取------自己的备课桌面Id
                 */
                ClassRoomConfig.getInstance().setPrepareClassDesktopId(classRoomPrepareDesktopId);
                /**
                 * 获取------自己的授课桌面的Id
                 */
                ClassRoomConfig.getInstance().setBeginClassDesktopId(childDesktopId);

                ClassRoomConfig.getInstance().setTeaSubDesktopId(childDesktopId);
                // Default pager page 1. jumpToTaskDetailActivity's type-23 branch opens the
                // preview only at position 0, so after a detail load it takes the list branch.
                ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(1);
                ClassRoomConfig.getInstance().setVersionCode(classDetail.getVersionCode());
                // Runs after the prepare and begin desktop ids above have been stored in
                // ClassRoomConfig.
                PrepareDeskChangeHelper.getInstance().doChange();
                ClassRoomConfig.getInstance().setClassInvalid(classDetail.getInvalid());
                ClassRoomConfig.getInstance().setPreSetClassTimeLong(classDetail.getTimeLength());
                // 判断是否是正式课
                boolean isFormalClass = classDetail.getClassroomType() == 2;

                ClassRoomConfig.getInstance().setIsPreSetClass(classDetail.getIsPreSet());

                String folderId = classDetail.getFolderId();
                Log.d("callBackClassRoomDetail", "folderId: " + folderId);
                ClassRoomConfig.getInstance().setFolderId(folderId);

                ClassRoomConfig.getInstance().setStartTime(classDetail.getStartTime());
                Log.d("callBackClassRoomDetail", "isFormal: " + isFormalClass);

                ClassRoomConfig.getInstance().setAttendClass(classDetail.getAttendClass());
                // 设置当前课堂是否是正式课
                ClassRoomConfig.getInstance().setIsFormalClass(isFormalClass);
                // 设置当前课堂的类型
                ClassRoomConfig.getInstance().setFormalClassType(classDetail.getClassroomForm());

                // 历史课
                ClassRoomConfig.getInstance().setHistoryClass(classDetail.getHistoryClass());

                // 如果是内容生产中心，需要获取点阵模式
                if(RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                    ClassRoomConfig.getInstance().setDotStyle(classDetail.getPointMode());
                }

                String versionName = classDetail.getVersionName();
                // The version is parsed from the version name, not from the version code stored
                // above.
                ClassRoomConfig.getInstance().version = ClassRoomVersionUtil.getVersion(versionName);
                LogUtils.e("cb", "version是：" + ClassRoomConfig.getInstance().version);
                // 上次授课模式的加锁状态
                ClassRoomConfig.getInstance().endForCwpLockedExpired = classDetail.getEndForCwpLockedExpired();
                ClassRoomConfig.getInstance().endForCwpLockedTime = classDetail.getEndForCwpLockedTime();

                // 发消息到主页更新部分信息
                ContextMessage.sendMsg("classroom_refresh_attendclass",classDetail);

                // First load only. The teacher local address is cleared before relation handling,
                // so doHandleDeskTopIds later passes an empty address. The listener is registered
                // before doHandleRelation runs, so its callback can open the socket for
                // childDesktopId and then announce that relation handling is finished.
                if(!isRefresh){
                    ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh",null);
                    // 清空教师端本地地址
                    StudentClassRoomConfig.getInstance().setStudentForTeacherLocalAddress("");
                    DeskTopRelationHelper.getInstance()
                            .setRelationCallBackListener(relationBean -> {
                                doHandleDeskTopIds(childDesktopId);
                                ContextMessage.sendMsg("classroom_stu_relation_finish",childDesktopId);
                            })
                            .doHandleRelation(responseBean);
                }

            }

            // Runs whenever the response is non-null, even if its data is null. In that case
            // childDesktopId keeps its previous value and the view is handed a null detail.
            getAllTaskListByDeskTopId();
            studentDeskTopView.callBackGetClassDetailSuccess(classDetail);
        }
    }

    /**
     * Scans relations in order and returns the first parent id whose labelId is not -1. For
     * example, labels [-1, 7→"P"] give "P", while a null or empty list, or all -1 labels, give "".
     */
    private String getParentDesktopId(ClassDetailResponseDataBean classDetail) {
        String parentDesktopId = "";

        ArrayList<ClassDetailRelationResponseBean> classDetailResponseRelations = classDetail.getRelations();
        if(!Utils.isListEmpty(classDetailResponseRelations)){
            for (ClassDetailRelationResponseBean relation : classDetailResponseRelations) {
                long labelId = relation.getLabelId();
                if(labelId != -1){
                    parentDesktopId = relation.getParentDesktopId();
                    return parentDesktopId;
                }
            }
        }
        return parentDesktopId;
    }

    /**
     * Re-broadcasts a single fetched task as a new-task event; a null result is dropped.
     */
    @Override
    public void callBackTaskDetail(TaskDetail taskDetailBean) {
        if (mViewIsNull()) {
            return;
        }
        if (taskDetailBean != null) {
            ContextMessage.sendMsg("action_socket_create_new_task", taskDetailBean);
        }
    }

    /**
     * Hands the fetched list to the view unchanged.
     */
    @Override
    public void callBackTaskDetailListBean(ArrayList<TaskDetail> taskDetailBeanList) {
        if (mViewIsNull()) {
            return;
        }
        studentDeskTopView.updateTaskList(taskDetailBeanList);
    }

    /**
     * The view always gets the error. A 401 also shows a toast of the code followed by the
     * message, 431 gets nothing extra, and every other code goes to the school-mode error handler
     * with the task id. Progress is hidden last in all cases.
     */
    @Override
    public void callBackError(int errorCode, String msg, String taskId) {
        if (mViewIsNull()) {
            return;
        }
        studentDeskTopView.callBackHasError(errorCode, msg);
        if (errorCode == 401) {
            ToastUtils.showShort(errorCode + msg);
        }else if (errorCode != 431){
            //错误上报
            StuClassRoomSchoolModeHelper
                    .getInstance()
                    .doHandClassRoomError(errorCode, msg, taskId,null);
        }
        studentDeskTopView.hideProgress();
    }

    /**
     * 获取课堂详情失败回调
     */
    @Override
    public void onGetClassroomDetailError(int errorCode, String msg, String taskId) {
        if (mViewIsNull()) {
            return;
        }
        studentDeskTopView.hideProgress();
        if (errorCode == 431 || errorCode == 473) {
            studentDeskTopView.callBackHasError(errorCode, msg);
        } else {
            if (errorCode == 107000401) {
                msg = "请重新注销登录平台";
            }
            studentDeskTopView.showErrorDialog(msg);
        }
    }

    @Override
    public void getAllTaskListByDeskTopId() {
        if (mViewIsNull()) {
            return;
        }
        HLog.e("cb", "列表请求了，请求了");
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId(childDesktopId);
        studentDeskTopModel.getAllTaskListByDeskTopId(classroomId, childDesktopId);
    }


    /**
     * 点击任务后检查资源并打开对应页面
     *
     * @param taskDetail
     */
    @Override
    public void taskClickCheckResource(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }

        //旧版doc/docx资源需删除后重新下载
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        if (resourceInfo!= null) {
            String path = resourceInfo.getDownloadFilePath();
            if (path.endsWith(".doc") || path.endsWith(".docx")) {
                //删除，重新下载
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
            }
        }

        // Types 1, 2, 5, 6 and 8 load note-cache data first and then open a page; type 3 goes to
        // the unzip path; any other type does nothing.
        ResourceHelper.getInstance().checkResourceExit(taskDetail, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                if (resourceInfo.getType() == 5 || resourceInfo.getType() == 8 || resourceInfo.getType() == 6 || resourceInfo.getType() == 2 || resourceInfo.getType() == 1) {
                    String taskId = taskDetail.getTaskId();
                    CommonDialogHelper.getInstance().showProgress();
                    // call() fetches the task's note cache, and a null result is replaced with an
                    // empty bean so onResult can read the area size and scale without null checks.
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                        @Override
                        protected GetNoteCacheDataResponseBean call() {
                            GetNoteCacheDataResponseBean cacheDataResponseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                            if (cacheDataResponseBean == null) {
                                cacheDataResponseBean = new GetNoteCacheDataResponseBean();
                            }
                            return cacheDataResponseBean;
                        }
                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean cacheDataResponseBean) {
                            //云豆进行的弹窗，可在此处取消
                            if (taskDetail.getTaskType() == 18) {
                                DialogFragmentManager.INSTANCE.removeFragmentDialog2("CloudBeanDownloadingDialog");
                            }
                            CommonDialogHelper.getInstance().hideProgress();
                            String absoluteLocalPath = resourceInfo.getDownloadFilePath();
                            // Strips the extension, so "/a/b.ppt" becomes "/a/b"; when the app
                            // subtype is not 1, the resource's local path is appended to that
                            // stem.
                            String prefixPath = absoluteLocalPath.substring(0, absoluteLocalPath.lastIndexOf("."));
                            if (resourceInfo.getAppSubType() != 1) {
                                prefixPath = prefixPath + resourceInfo.getLocalPath();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("taskId", taskId);
                            // On a click, the subtask id is the task id itself; only the sync
                            // paths carry a separate subtask id.
                            bundle.putString("subTaskId", taskId);
                            bundle.putString("parentTaskId", taskDetail.getParentTaskId());
                            bundle.putInt("teaAreaHeight", cacheDataResponseBean.getTeaAreaHeight());
                            bundle.putInt("teaAreaWidth", cacheDataResponseBean.getTeaAreaWidth());
                            bundle.putInt("taskStatus", taskDetail.getTaskStatus());
                            bundle.putFloat("teaScale", cacheDataResponseBean.getTeaScale());
                            // Type 5 opens the ppt page with taskType 8 and the stem as url. Type
                            // 6 and type 8 open the cloud-bean page for task types 18 and 19 (19
                            // adds isReview and still passes taskType 18), and otherwise open the
                            // pdf page with taskType 11 or 14. Type 8 passes the full file path,
                            // and type 6 passes the stem.
                            if (resourceInfo.getType() == 5) {
                                bundle.putString("url", prefixPath);
                                bundle.putInt("taskType", 8);
                                bundle.putInt("pptType", resourceInfo.getAppSubType());
                                enterTeaPptDisplayActivity(bundle);
                            } else if (resourceInfo.getType() == 6) {
                                bundle.putString("url", prefixPath);
                                //判断是正常PDF还是云豆
                                if (taskDetail.getTaskType() == 18) {
                                    bundle.putInt("taskType", 18);
                                    enterCloudBeanActivity(bundle);
                                } else if (taskDetail.getTaskType() == 19) {
                                    bundle.putInt("taskType", 18);
                                    //云豆预复习
                                    bundle.putBoolean("isReview", true);
                                    enterCloudBeanActivity(bundle);
                                } else {
                                    bundle.putInt("taskType", 11);
                                    enterTeaPdfActivity(bundle);
                                }
                            } else if (resourceInfo.getType() == 8) {
                                bundle.putString("url", resourceInfo.getDownloadFilePath());
                                //判断是正常PDF还是云豆
                                if (taskDetail.getTaskType() == 18) {
                                    bundle.putInt("taskType", 18);
                                    enterCloudBeanActivity(bundle);
                                } else if (taskDetail.getTaskType() == 19) {
                                    bundle.putInt("taskType", 18);
                                    //云豆预复习
                                    bundle.putBoolean("isReview", true);
                                    enterCloudBeanActivity(bundle);
                                } else {
                                    bundle.putInt("taskType", 14);
                                    enterTeaPdfActivity(bundle);
                                }
                            } else if (resourceInfo.getType() == 2) {
                                // Audio resources open a preview dialog instead of an activity,
                                // using the task memo and length.
                                enterTeaRecordSoundActivity(taskDetail, resourceInfo.getDownloadFilePath());
                            } else if(resourceInfo.getType() == 1) {
                                // The view is checked again here because onResult can arrive after
                                // the page has detached.
                                if(mView != null){
                                    enterTeaCwpActivity(resourceInfo, false, taskDetail.getTaskStatus(), false);
                                }
                            }
                        }
                    }.execute();
                } else if (resourceInfo.getType() == 3) {
                    //视频打开，要启用能cwp解压方法
                    taskClickCwpUnZipDownload(resourceInfo, taskDetail);
                }
            }

            @Override
            public void resourceNotExists() {
                ZhLog.log("资源不存在.............");
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, true, false, false);
            }
        });
    }


    // 根据资源id判断资源是否存在，存在则进入同步视频页面，否则下载
    @Override
    public void syncCheckResourceResExit(String word,String desktopId, String resourceId, String taskId,int teaAreaHeight,int teaAreaWidth,boolean isWord, float teaScaleSize,int appType) {
        if (mViewIsNull()) {
            return;
        }
        ResourceHelper.getInstance().checkResourceExit(resourceId,taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                int type = resourceInfo.getType();
                if(type != 3 && type != 1){
                    return;
                }
                enterStuSyncCwpVideoActivity(resourceInfo,desktopId,taskId,resourceId,teaAreaHeight,teaAreaWidth,teaScaleSize);
            }

            @Override
            public void resourceNotExists() {
                StartServiceHelper.getInstance()
                        .startDownLoadPptService(word,desktopId,taskId,resourceId,isWord,teaAreaHeight,teaAreaWidth,appType,teaScaleSize);
            }
        });
    }

    /**
     * Uses a new manager for each call and clears it in every callback. Success opens the cwp page
     * in non-sync mode. A download failure only shows a toast. An unzip failure deletes the
     * resource record, so the next click no longer finds the resource and re-downloads it.
     */
    private void taskClickCwpUnZipDownload(ResourceInfo resourceInfo, TaskDetail taskDetail) {

        CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
        cloudBeanBatchDownloadManager.unzipCwpFile(resourceInfo.getDownloadFilePath(), new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
            @Override
            public void onDownloadSuccess(Map<String, String> pathMap) {
                HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onDownloadSuccess");
                enterTeaCwpActivity(resourceInfo, false, taskDetail.getTaskStatus(), false);
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onDownloadFailed(int code, String msg) {
                HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onDownloadFailed code:" + code + ",msg:" + msg);
                ToastUtils.showLong("视频文件下载失败，code:" + code + ",msg:" + msg);
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onUnZipFailed(int code, String msg) {
                HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onUnZipFailed code:" + code + ",msg:" + msg);
                cloudBeanBatchDownloadManager.clear();
                ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
            }
        });
    }


    /**
     * 同步课堂任务检查资源是否存在（pdf，ppt任务）
     *
     * @param desktopId  桌面ID
     * @param resourceId 资源ID
     * @param taskId     任务ID
     * @param sync       是否开始同步
     */
    @Override
    public void syncCheckResourceResExit(String desktopId, String resourceId, String taskId, int teaAreaHeight, int teaAreaWidth, float teaScaleSize, boolean sync, String subTaskId,int taskStatus,boolean isList) {
        if (mViewIsNull()) {
            return;
        }
        ResourceHelper.getInstance()
                .checkResourceExit(resourceId,isList?subTaskId:taskId, new ICheckResourceHasDownLoadCallBackListener() {
                    @Override
                    public void callBackResource(ResourceInfo resourceInfo) {
                        // Same extension stripping as the click path: "/a/b.pdf" becomes "/a/b",
                        // with the local path appended when the subtype is not 1.
                        String absoluteLocalPath = resourceInfo.getDownloadFilePath();
                        String prefixPath = absoluteLocalPath.substring(0, absoluteLocalPath.lastIndexOf("."));
                        if (resourceInfo.getAppSubType() != 1) {
                            prefixPath = prefixPath + resourceInfo.getLocalPath();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("sync", true);
                        bundle.putString("taskId", taskId);
                        bundle.putString("subTaskId", subTaskId);
                        bundle.putInt("teaAreaHeight", teaAreaHeight);
                        bundle.putInt("teaAreaWidth", teaAreaWidth);
                        bundle.putFloat("teaScale", teaScaleSize);
                        bundle.putInt("taskStatus", taskStatus);
                        // Type 8 opens the sync pdf page with the full path and taskType 14, type
                        // 5 opens the sync ppt page with the stem and taskType 8, and type 6 opens
                        // the sync pdf page with the stem and taskType 11. Other types are
                        // ignored.
                        if (resourceInfo.getType() == 8) {
                            bundle.putString("url", resourceInfo.getDownloadFilePath());
                            bundle.putInt("taskType", 14);
                            enterStuSyncPdfActivity(bundle);
                        } else if (resourceInfo.getType() == 5) {
                            bundle.putString("url", prefixPath);
                            bundle.putInt("taskType", 8);
                            bundle.putInt("pptType", resourceInfo.getAppSubType());
                            enterStuSyncPptDisplayActivity(bundle);
                        } else if (resourceInfo.getType() == 6) {
                            bundle.putString("url", prefixPath);
                            bundle.putInt("taskType", 11);
                            enterStuSyncPdfActivity(bundle);
                        }
                    }

                    @Override
                    public void resourceNotExists() {
                        //重新下载
                        StartServiceHelper.getInstance()
                                .startDownLoadPptService(desktopId,taskId,resourceId,sync,teaAreaHeight,teaAreaWidth, subTaskId,taskStatus,true);
                    }
                });
    }

    /**
     * 同步课堂任务检查录音资源是否存在（录音文件任务）
     *
     * @param recordSoundSyncBean 录音同步数据
     */
    public void checkAudioResExit(RecordSoundSyncBean recordSoundSyncBean) {
        // Fields are read from the bean up front, so the callbacks capture plain values. Only
        // type-2 files open the sync audio page, carrying over the teacher's progress, play state
        // and speed.
        if (mViewIsNull()) {
            return;
        }
        String desktopId = recordSoundSyncBean.getDesktopId();
        String resourceId = recordSoundSyncBean.getSourceId();
        String taskId = recordSoundSyncBean.getTaskId();
        int audioLength = recordSoundSyncBean.getTimeLength();
        String subTaskId = recordSoundSyncBean.getSubTaskId();
        int taskStatus = recordSoundSyncBean.getTaskStatus();
        ResourceHelper.getInstance().checkResourceExit(resourceId,taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("sync", true);
                bundle.putString("taskId", taskId);
                bundle.putString("subTaskId", subTaskId);
                bundle.putInt("taskStatus", taskStatus);
                if (resourceInfo.getType() == 2) {
                    bundle.putString("AudioPath", resourceInfo.getDownloadFilePath());
                    bundle.putInt("AudioTime", audioLength);
                    bundle.putInt("taskType", 4);
                    bundle.putString("taskMemo",recordSoundSyncBean.getMemo());
                    bundle.putInt("currentProgress", recordSoundSyncBean.getCurrentProgress());
                    bundle.putBoolean("isPlay", recordSoundSyncBean.isPlay());
                    bundle.putFloat("currentSpeed", recordSoundSyncBean.getCurrentSpeed());
                    enterStuSyncRecordSoundActivity(bundle);
                }
            }

            @Override
            public void resourceNotExists() {
                //重新下载
                StartServiceHelper.getInstance()
                        .startDownLoadSynAudioService(desktopId,taskId,resourceId,true,0,0, subTaskId,taskStatus,true, recordSoundSyncBean);
            }
        });
    }

    @Override
    public void checkRecordResExit(SynchronousBean synchronousBean) {
        // Forwards to the video overload with an empty word, isWord true and appType 3.
        String resourceId = synchronousBean.getSourceId();
        String taskId = synchronousBean.getTaskId();
        syncCheckResourceResExit("", synchronousBean.getDesktopId(), resourceId, taskId, synchronousBean.getTeaAreaHeight(),
                synchronousBean.getTeaAreaWidth(), true, synchronousBean.getTeaScaleSize(), 3);
    }

    @Override
    @Deprecated
    public void stuKeepSyncVerify(Heartbeat heartBean) {

    }

    @Override
    public void destroyClassRoomForStudent() {
        StudentWebSocketHelper.getInstance().closeConnect();
        StudentClassRoomConfig.getInstance().clearAllConfig();
        StartServiceHelper.getInstance().stopPptDownLoadService();
        WsServiceHelper.getInstance().stopStudentKeepAliveService();
    }

    /**
     * 按任务类型跳转到对应的任务页面
     *
     * @param isNewVersion3Syn
     * @param taskDetailBean
     * @param taskType
     */
    @Override
    public void jumpToTaskDetailActivity(boolean isNewVersion3Syn, TaskDetail taskDetailBean, int taskType) {
        // The task id goes into the config before the switch, so it is recorded even when a branch
        // returns early or the type is not listed.
        if (mViewIsNull()) {
            return;
        }
        StudentClassRoomConfig.getInstance().setTaskId(taskDetailBean.getTaskId());
        // Types 5, 6, 7, 12 and 23's list branch stop quietly when the network check reports no
        // network, and types 2, 27 and 3 check the network inside the helper. Unlisted types do
        // nothing.
        switch (taskType) {
            case 2:
            case 27:
            case 3:
                enterTeaSimpleTopicActivity(taskDetailBean);
                break;
            case 4:
                taskClickCheckResource(taskDetailBean);
                break;
            case 5://单选题
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                TaskActLaunchHelper.jumpChoiceCheckAnswerActivity(taskDetailBean, new Intent());
                break;
            case 6:
                //判断网络是否可用
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                TaskActLaunchHelper.jumpCompletionCheckActivity(taskDetailBean, new Intent());
                break;
            case 7:
            case 12:
                //判断网络是否可用
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                if (mViewIsNull()) {
                    return;
                }
                TaskActLaunchHelper.jumpTotalCorrectActivity(taskDetailBean, new Intent());
                break;
            case 24: //当堂流程文档检查任务
                //上课中不允许进入该任务
                if(UpClassStateHelper.checkUpClass()){
                    ToastUtils.showShort("上课中不支持打开该任务");
                    break;
                }else{
                    taskClickCheckResource(taskDetailBean);
                }
                break;
            case 8:
            case 10:
            case 11:
            case 14:
            case 18: //云豆任务
            case 19: //云豆预复习
                ZhLog.log("点击操作了:"+ taskType);
                // These types re-read the task from the local database by id, so the stored record
                // drives the resource check. An empty id or a missing record does nothing.
                if(!TextUtils.isEmpty(taskDetailBean.getTaskId())){
                    TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetailBean.getTaskId());
                    if(null != taskDetail){
                        taskClickCheckResource(taskDetail);
                    }
                }
                break;
            case 15://课堂练习
                TaskActLaunchHelper.jumpTeaClassRecord(taskDetailBean, new Intent());
                break;
            case 16://全员答题
                TaskActLaunchHelper.jumpTeaTotalQuestionAnswerActivity(taskDetailBean, new Intent());
                break;
            case 22:
                TaskActLaunchHelper.jumpTeaClassEvaluation(taskDetailBean, new Intent());
                break;
            case 23:
                // 根据默认页位置，进入问答预览或问答列表
                if(ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0){
                    TaskActLaunchHelper.jumpTeaWenDaPreviewActivity(taskDetailBean.getTaskId());
                }else{
                    //判断网络是否可用
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                        return;
                    }
                    TaskActLaunchHelper.jumpTeaListActivity(taskDetailBean, new Intent());
                }
                break;
        }
    }

    // 请求老师同步状态信息
    private void stuGetTeaSyncTask() {
        // Builds a type-8 message carrying the big-screen user id as student id and the classroom
        // id, and sends it to the configured teacher.
        ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = new ClassRoomTaskSyncRecovery();
        classRoomTaskSyncRecovery.setStudentId(ClassRoomConfig.getInstance().getBigScreenUserId());
        classRoomTaskSyncRecovery.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(classRoomTaskSyncRecovery);
        socketMessage.setMessageType(8);

        StartServiceHelper.getInstance()
                .sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
        ZhLog.logppt("chf 连接通道成功，获取当前同步状态数据.........");
    }

    // 请求大屏是否在线
    private void stuGetBigScreenStatus() {
        // 开启消息拦截
        HandleSocketMsgService.setInterceptMsgEnable(true);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByWwz();
        socketMessage.setMessageType(1007);

        StartServiceHelper.getInstance()
                .sendSocketMsgToUserId(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
        ZhLog.logppt("chf 连接通道成功,stuGetBigScreenStatus.........");
        SyncPageControlHelper.getInstance().startBigScreenStatusTimer();
    }

    /** 大屏上线 */
    @Override
    public void onBigScreenOnLine() {
        // Reports the online change before removing the timer started by stuGetBigScreenStatus.
        BigScreenOnLineStatusHelper.getInstance().doOnLineChange(true);
        HLog.d("onBigScreenOnLine", "chf onBigScreenOnLine");
        SyncPageControlHelper.getInstance().removeBigScreenStatusTimer();
    }

    /** 发送我的大屏在线状态 */
    @Override
    public void sendBigScreenOnLineStatus() {
        // Sends the same message type as stuGetBigScreenStatus, but to this user's own id rather
        // than the big-screen id.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(1007);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "chf sendTeaOpenTask 发送的消息：" + socketMessage);
        StartServiceHelper.getInstance()
                .sendSocketMsgToUserId(socketMessage, ClassRoomConfig.getInstance().getUserId());
    }

    /**
     * WebSocket连接成功
     *
     * @param isConnectBox true为连接盒子
     * @param msgType 所带的类型 */
    @Override
    public void connectSuccess(Object isConnectBox, String msgType) {
        // msgType must be non-null, and isConnectBox must be a Boolean, because the cast and
        // unboxing below would throw otherwise. The simple app announces its own status, and other
        // roles query the big screen.
        if(mViewIsNull()){
            return;
        }
        if(RoleJudgmentHelper.getInstance().isSimpleApp()){
            sendBigScreenOnLineStatus();
        }else{
            // 连上通道后，请求大屏是否在线
            stuGetBigScreenStatus();
        }
        studentDeskTopView.getIvConnectStatus().setTag(CONNECT_SUCCESS_TAG);

        // Only on the connect-status message: during class, the simple app asks the teacher for
        // sync state when it is not already synced, and every role fetches the remaining data.
        if (msgType.equals("update_student_connect_status")) {
            // 主动通知老师，去拿同步状态数据
            if (UpClassStateHelper.isUpClass() && !SynRecoverHelper.isSynStatus() && RoleJudgmentHelper.getInstance().isSimpleApp()) {
                stuGetTeaSyncTask();
            }
            // 主动获取其他数据
            if(UpClassStateHelper.isUpClass()){
                StartServiceHelper.getInstance().stuGetAllData();
            }
        }
        // The icon shows a box link or a teacher link, and the tag set above is success in both
        // cases.
        if ((Boolean) isConnectBox) {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_box);
        } else {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_teacher);
        }
    }

    /**
     * WebSocket连接失败/断开连接
     */
    @Override
    public void connectFailed() {
        // Any exception from dialog removal or icon updates is only printed, so a failure here
        // leaves the icon unchanged.
        if(mViewIsNull()){
            return;
        }
        try {
            // 移除同步提醒弹窗
            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_faild);
            studentDeskTopView.getIvConnectStatus().setTag(CONNECT_FAILED_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ppt同步
     *
     * @param o
     */
    @Override
    public void pptSync(Object o) {
        // Commands other than 0 and 1 are ignored. Command 1 only closes the reminder dialog;
        // command 0 resolves the subtask and runs the sync check.
        if (mViewIsNull()) {
            return;
        }
        PptSyncBean pptSyncBean = (PptSyncBean) o;

        //命令 0：同步 1：取消同步
        if (pptSyncBean.getCommand() == 1 || pptSyncBean.getCommand() == 0) {

            try {
                ZhLog.importanceLogToSave("处理老师发过来ppt同屏相关操作..." + GsonUtil.toJsonStr(pptSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pptSyncBean.getCommand() == 1) {
                //取消同步
                DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
            } else {
                // 按当前桌面取子任务id
                HashMap<String, String> deskSubTaskIdRelationMap = pptSyncBean.getSubTaskIdRelationMap();
                if(deskSubTaskIdRelationMap != null){
                    // The subtask is looked up by the current default desktop, and the task id is
                    // used when there is none. For example, map {"D1":"S1"} on desktop "D2" gives
                    // the task id. A null map leaves the bean's own subtask id.
                    String subTaskId = deskSubTaskIdRelationMap.get(ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId());
                    pptSyncBean.setSubTaskId(subTaskId);
                    if(pptSyncBean.getSubTaskId() == null){
                        pptSyncBean.setSubTaskId(pptSyncBean.getTaskId());
                    }
                }
                //统一处理同步任务
                try {
                    if(pptSyncBean.getCommand() ==0) {
                        // Ppt sync passes a fixed scale of 1 and isList true, so the resource is
                        // looked up by subtask id.
                        syncCheckResourceResExit(pptSyncBean.getDesktopId(), pptSyncBean.getSourceId(),
                                pptSyncBean.getTaskId(), pptSyncBean.getTeaAreaHeight(), pptSyncBean.getTeaAreaWidth(), 1,
                                true, pptSyncBean.getSubTaskId(),pptSyncBean.getTaskStatus(),true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * pdf同步
     *
     * @param o
     */
    public void pdfSync(Object o) {
        if (mViewIsNull()) {
            return;
        }
        PdfSyncBean pdfSyncBean = (PdfSyncBean) o;
        // Stored before the command filter, so beans with any command are recorded under their
        // task id.
        putTaskBean(pdfSyncBean.getTaskId(), pdfSyncBean);

        //命令 0：同步 1：取消同步
        if (pdfSyncBean.getCommand() == 1 || pdfSyncBean.getCommand() == 0) {

            try {
                ZhLog.importanceLogToSave("处理老师发过来pdf同屏相关操作..." + GsonUtil.toJsonStr(pdfSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pdfSyncBean.getCommand() == 1) {
                //取消同步
                if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
                }
            } else {
                // 按当前桌面取子任务id
                HashMap<String, String> deskSubTaskIdRelationMap = pdfSyncBean.getSubTaskIdRelationMap();
                if(deskSubTaskIdRelationMap != null){
                    String subTaskId = deskSubTaskIdRelationMap.get(ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId());
                    pdfSyncBean.setSubTaskId(subTaskId);
                    if(pdfSyncBean.getSubTaskId() == null){
                        pdfSyncBean.setSubTaskId(pdfSyncBean.getTaskId());
                    }
                }
                //统一处理同步任务
                try {
                    if(pdfSyncBean.getCommand() ==0) {
                        // Unlike ppt, this passes the teacher's scale and isList false, so the
                        // lookup uses the task id.
                        syncCheckResourceResExit(pdfSyncBean.getDesktopId(), pdfSyncBean.getSourceId(),
                                pdfSyncBean.getTaskId(), pdfSyncBean.getTeaAreaHeight(), pdfSyncBean.getTeaAreaWidth(), pdfSyncBean.getTeaScale(),
                                true, pdfSyncBean.getSubTaskId(),pdfSyncBean.getTaskStatus(),false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 自动同步下载
     *
     * @param o
     */
    @Override
    public void autoDownLoadRes(Object o) {
        // Events are dropped when there is no relation or the event's desktop differs from the
        // relation's desktop, and only status 4 leads to further work.
        if (mViewIsNull()) {
            return;
        }
        if (StuRelationManager.getStuRelation() == null) {
            return;
        }
        PptProgressBean pptProgressBean = (PptProgressBean) o;
        if (!pptProgressBean.getDeskTopId().equals(StuRelationManager.getStuRelation().getDesktopId())) {
            return;
        }
        int status = pptProgressBean.getStatus();
        int resourceType = pptProgressBean.getResourceType();

        if (status == 4) {
            // Type 3 and the default branch act only for sync events. Type 2 takes the record bean
            // for sync events and the preview-dialog overload otherwise.
            if (resourceType == 3) {
                if (pptProgressBean.isSync()) {
                    syncCheckResourceResExit(pptProgressBean.getWordsGroupId(), pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(), pptProgressBean.getTaskId(), pptProgressBean.getTeaAreaHeight(),
                            pptProgressBean.getTeaAreaWidth(), true, pptProgressBean.getTeaScaleSize(),3);
                }
            } else if (resourceType == 2) {
                if (pptProgressBean.isSync()) {
                    checkAudioResExit(pptProgressBean.getRecordSoundSyncBean());
                } else {
                    checkAudioResExit(pptProgressBean);
                }
            } else {
                if (pptProgressBean.isSync()) {
                    syncCheckResourceResExit(pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(), pptProgressBean.getTaskId(),
                            pptProgressBean.getTeaAreaHeight(), pptProgressBean.getTeaAreaWidth(), pptProgressBean.getTeaScaleSize(),
                            true, pptProgressBean.getSubTaskId(), pptProgressBean.getTaskStatus(), false);
                }
            }
        }
    }

    /**
     * A present file opens the preview dialog with an empty memo; a missing file restarts the
     * download with the bean's auto-sync flag.
     */
    private void checkAudioResExit(PptProgressBean pptProgressBean) {
        if(mViewIsNull()){
            return;
        }
        boolean isAutoSyn = pptProgressBean.isAutoSyn();
        ResourceHelper.getInstance().checkResourceExit(pptProgressBean.getResourceId(),pptProgressBean.getTaskId(), new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                PreviewRelevanceAudioDialog.showPreviewAudioDialog("", resourceInfo.getDownloadFilePath(), pptProgressBean.getTimeLength(), pptProgressBean.getTaskId());
            }

            @Override
            public void resourceNotExists() {
                StartServiceHelper.getInstance().startDownLoadPptService(pptProgressBean, isAutoSyn, true);
            }
        });
    }



    // 建立桌面连接
    public void doHandleDeskTopIds(String deskTopId) {
        // The single desktop id becomes both the config's desktop list and the socket tags. The
        // simple app connects as the big-screen user and other roles as their own user, always
        // with role 5, and connect follows build.
        if(mViewIsNull()){
            return;
        }
        ArrayList<String> deskTopIds = new ArrayList<>();
        deskTopIds.add(deskTopId);
        StudentClassRoomConfig.getInstance().setAllDeskTopIds(deskTopIds);
        StudentWebSocketHelper.getInstance()
                .setListTags(deskTopIds)
                .setParams(StudentClassRoomConfig.getInstance().getClassRoomId(),
                        StudentClassRoomConfig.getInstance().getStudentForTeacherLocalAddress(),
                        RoleJudgmentHelper.getInstance().isSimpleApp() ? ClassRoomConfig.getInstance().getBigScreenUserId() : ClassRoomConfig.getInstance().getUserId(),
                        StudentClassRoomConfig.getInstance().isSchoolMode(),
                        StudentClassRoomConfig.getInstance().getSchoolModeBoxIpAddress(),
                        StudentClassRoomConfig.getInstance().getBoxIpAddress())
                .setRole(5)
                .build()
                .connect();
    }


    /**
     * 判断页面是否已解绑
     *
     * @return
     */
    public boolean mViewIsNull() {
        // Checks the base class's mView; the studentDeskTopView field is final and never reflects
        // detach.
        return mView == null;
    }

    public void updateAttentClassTime(Object o) {
        // The argument must be a ClassDetailResponseDataBean. The name is applied only when it is
        // non-empty, and type 2 counts as formal.
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        ClassDetailResponseDataBean classDetailResponseDataBean = (ClassDetailResponseDataBean) o;
        String classroomName = classDetailResponseDataBean.getClassroomName();
        if (!TextUtils.isEmpty(classroomName)) {
            //班级组名称
            StudentClassRoomConfig.getInstance().setClassRoomName(classroomName);
            studentDeskTopView.refreshClassroomName(classroomName);
        }
        boolean isFormalClass = classDetailResponseDataBean.getClassroomType() == 2;
        StudentClassRoomConfig.getInstance().setFormal(isFormalClass);

        boolean setClassTime = classDetailResponseDataBean.isSetClassTime();
        int attendClass = classDetailResponseDataBean.getAttendClass();
        long startTime = classDetailResponseDataBean.getStartTime();
        long realStartTime = classDetailResponseDataBean.getRealStartTime();
        long loadingTime = classDetailResponseDataBean.getIntervalTime();
        HLog.d("cb", "realStartTime:" + realStartTime + "______startTime:" + startTime
                + "____" + "realEndTime:" + classDetailResponseDataBean.getRealEndTime() + "_____endTime:" + classDetailResponseDataBean.getEndTime() + "_______loadingTime:" + loadingTime + "________setClassTime:" + setClassTime + "________attendClass:" + attendClass);
        // Only setClassTime and attendClass decide the class state; the start, end and interval
        // times are just logged.
        UpClassStateHelper.UpClassState upClassState = UpClassStateHelper.UP_CLASS_STATE(setClassTime, attendClass);
        HLog.d("cb", "课堂状态是:" + upClassState);
        UpClassStateHelper.getInstance().doUpState(upClassState);
    }

    /**
     * 录音同步
     *
     * @param o
     */
    public void recordSoundSync(Object o) {
        // Only command 0 triggers the audio check; command 1 passes the filter but does nothing
        // here. Both catch blocks only print.
        if (mViewIsNull()) {
            return;
        }
        RecordSoundSyncBean recordSoundSyncBean = (RecordSoundSyncBean) o;

        //命令 0：同步 1：取消同步
        if (recordSoundSyncBean.getCommand() == 1 || recordSoundSyncBean.getCommand() == 0) {
            try {
                ZhLog.importanceLogToSave("处理老师发过来录音同屏相关操作..." + GsonUtil.toJsonStr(recordSoundSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (recordSoundSyncBean.getCommand() != 1) {
                try {
                    if (recordSoundSyncBean.getCommand() == 0) {
                        checkAudioResExit(recordSoundSyncBean);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void receiveNewTask(TaskDetail taskDetailBean) {
        // The whole body sits in a try, so a null classroom id on the task or any launch error is
        // only printed. Tasks are ignored until a classroom id is set and when they belong to
        // another classroom.
        try {
            if (mViewIsNull()) {
                return;
            }
            if (TextUtils.isEmpty(StudentClassRoomConfig.getInstance().getClassRoomId())) {
                return;
            }
            if (taskDetailBean.getClassroomId().equals(StudentClassRoomConfig.getInstance().getClassRoomId())) {
                // In a small class, the subtask id is replaced only when the map has an entry for
                // this child desktop; otherwise the task keeps its own value.
                if (StudentClassRoomConfig.getInstance().isSmallClass()) {
                    HashMap<String, String> subTaskIdRelationMap = taskDetailBean.getSubTaskIdRelationMap();
                    if(subTaskIdRelationMap != null){
                        if(subTaskIdRelationMap.containsKey(childDesktopId)){
                            String subTaskId = subTaskIdRelationMap.get(childDesktopId);
                            LogUtils.e("cb", "子TaskId是：" + subTaskId);
                            taskDetailBean.setSubTaskId(subTaskId);
                        }
                    }
                }
                if(RoleJudgmentHelper.getInstance().isSimpleApp()){
                    if(DeskTopTaskHelper.isSubject(taskDetailBean.getItemType())){
                        ToastUtils.showShort("请在小屏查看学生上交");
                    }
                }
                // Type 13 tasks skip the list refresh. Type 4 tasks are also saved locally, so
                // later clicks can read them from the database.
                if (13L != taskDetailBean.getTaskType()) {
                    studentDeskTopView.getSwipeTaskList().setRefreshing(true);
                    getAllTaskListByDeskTopId();
                }
                if (taskDetailBean.getTaskType() == 4L) {
                    TaskDetailDaoHelper.getInstance().insert(taskDetailBean);
                }
                //启动服务，下载同步文件
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetailBean);
                this.taskDetail = taskDetailBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskUpdate(String msgType, Object o) {
        // Revoke removes the item and closes the new-task reminder only when the revoked id equals
        // the last task received. A null last task throws there and is caught. The no-task hint is
        // refreshed after every non-null update.
        if (mViewIsNull()) {
            return;
        }
        if(o == null){
            return;
        }
        TaskDetail taskDetail = (TaskDetail)o;
        if(msgType.equals("action_socket_task_revoke")){
            try {
                studentDeskTopView.getStudentTaskListAdapter().removeItemByTaskId(taskDetail.getTaskId());
                String taskId = taskDetail.getTaskId();
                if (taskId.equals(this.taskDetail.getTaskId())) {
                    DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindNewTaskDialog");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(msgType.equals("action_socket_update_remarker")){
            studentDeskTopView.getStudentTaskListAdapter().updateTaskDetailItemByTaskId(taskDetail);
        }
        //更新无任务提示
        setNoTaskIcon();
    }

    @Override
    public void detach() {
        super.detach();
        SyncPageControlHelper.getInstance().removeCallbacksAndMessages();
    }

    /**
     * 初始化没有任务时候的布局
     */
    public void setNoTaskIcon() {
        // A linked class shows the assistant hint instead of text. The hint is visible only when
        // the list is empty and no class is in progress; for example, 0 items outside class gives
        // VISIBLE, and 3 items gives GONE.
        if(mViewIsNull()){
            return;
        }
        if (ClassRoomConfig.getInstance().isLinkClass()) {
            studentDeskTopView.upAssistantHint();
        } else {
            String tip = "";
            if (UpClassStateHelper.notClass()) {
                tip = "暂无任务";
            } else {
                tip = "主讲老师还未点\"上课\"";
            }
            studentDeskTopView.getTvNoTask().setText(tip);
        }

        studentDeskTopView.getTvNoTask().setVisibility(studentDeskTopView.getStudentTaskListAdapter().getItemCount() == 0 && !UpClassStateHelper.isUpClass() ? View.VISIBLE : View.GONE);
    }

    private void enterTeaPptDisplayActivity(Bundle bundle) {
        TaskActLaunchHelper.jumpPptDisplayActivity(new Intent(), bundle);
    }

    private void enterStuSyncPptDisplayActivity(Bundle bundle) {
        // Sync entries set isAutoSyn and go through SynEnterManager by page name, while non-sync
        // entries launch directly through TaskActLaunchHelper.
        bundle.putBoolean("isAutoSyn", true);
        SynEnterManager.getInstance().enterSyn("SyncPptDisplayActivity", bundle);
    }

    private void enterTeaPdfActivity(Bundle bundle) {
       TaskActLaunchHelper.jumpPdfActivity(new Intent(), bundle);
    }

    public void enterCloudBeanActivity(Bundle bundle) {
        TaskActLaunchHelper.jumpCloudBeanActivity(new Intent(), bundle);
    }

    private void enterStuSyncPdfActivity(Bundle bundle) {
        bundle.putBoolean("isAutoSyn", true);
        SynEnterManager.getInstance().enterSyn("SynStuPdfActivity", bundle);
    }

    private void enterTeaRecordSoundActivity(TaskDetail task, String url) {
        // Plays the audio in a preview dialog using the task's memo, length and id.
        PreviewRelevanceAudioDialog.showPreviewAudioDialog(task.getMemo(), url, task.getTimeLength(), task.getTaskId());
    }

    private void enterStuSyncRecordSoundActivity(Bundle bundle) {
        bundle.putBoolean("isAutoSyn", true);
        SynEnterManager.getInstance().enterSyn("StuRecordSoundActivity", bundle);
    }

    private void enterStuSyncCwpVideoActivity(ResourceInfo resourceInfo, String desktopId, String taskId, String resourceId, int teaAreaHeight, int teaAreaWidth, float teaScaleSize) {
        // Wraps the video arguments in a sync bean of type 11 with the downloaded file path.
        String absoluteLocalPath = resourceInfo.getDownloadFilePath();
        SynchronousBean synchronousBean = new SynchronousBean();
        synchronousBean.setPath(absoluteLocalPath);
        synchronousBean.setDesktopId(desktopId);
        synchronousBean.setTaskId(taskId);
        synchronousBean.setSourceId(resourceId);
        synchronousBean.setTeaAreaHeight(teaAreaHeight);
        synchronousBean.setTeaAreaWidth(teaAreaWidth);
        synchronousBean.setTeaScaleSize(teaScaleSize);
        synchronousBean.setSynType(11);
        SynchronousModuleManager.getInstance().student2SynActivity(synchronousBean);
    }


    private void enterTeaCwpActivity(ResourceInfo resourceInfo, boolean isSync, int taskStatus, boolean isFromSync) {
        // Launches from the activity currently tracked by AppManager rather than from the view.
        TaskActLaunchHelper.jumpCwpActivity(resourceInfo,isSync, taskStatus, isFromSync, new Intent(), AppManager.getAppManager().currentActivity());
    }


    /**
     * 点击了简单题
     *
     * @param taskDetailBean
     */
    private void enterTeaSimpleTopicActivity(TaskDetail taskDetailBean) {
        //判断网络是否可用
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            // No network or a detached view stops the launch quietly.
            return;
        }
        if (mViewIsNull()) {
            return;
        }
        TaskActLaunchHelper.jumpTeacherImageActivity(taskDetailBean, new Intent());
    }

}
