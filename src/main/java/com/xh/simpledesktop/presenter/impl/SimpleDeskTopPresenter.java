/*
 * Drives the student simple-desktop screen. It loads the classroom detail through the model and
 * records the classroom mode and desktop ids in the shared ClassRoomConfig and
 * StudentClassRoomConfig singletons. It then requests the task list and, once desktop relations
 * resolve, opens the student WebSocket connection. Teacher sync messages for PPT, PDF and audio
 * come in through pptSync, pdfSync and recordSoundSync; each checks the local resource with
 * ResourceHelper and either enters a sync page or starts the download service, and autoDownLoadRes
 * repeats those checks when a download finishes. Most callbacks return early once the inherited
 * mView is null, and getClassRoomDetail must run first because it sets the classroomId and
 * parentDesktopId that later list requests read.
 */
package com.xh.simpledesktop.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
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
import com.xh.helper.TaskActLaunchHelper;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.simpledesktop.helper.SyncPageControlHelper;
import com.xh.simpledesktop.model.ISimpleDeskTopModel;
import com.xh.simpledesktop.model.impl.SimpleDeskTopModel;
import com.xh.simpledesktop.presenter.ISimpleDeskTopPresenter;
import com.xh.simpledesktop.ui.ISimpleDeskTopView;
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

/**
 * Keeps its own studentDeskTopView reference next to the base class's mView, but every guard goes
 * through mViewIsNull, which checks only the inherited mView.
 */
public class SimpleDeskTopPresenter extends XhBasePresenter<ISimpleDeskTopView> implements ISimpleDeskTopPresenter {

    private final ISimpleDeskTopModel studentDeskTopModel;
    private final ISimpleDeskTopView studentDeskTopView;

    /**
     * Latest PdfSyncBean per taskId. Only pdfSync writes it, through putTaskBean, and the synced
     * PDF branches read it to choose between the cloud-bean page and the plain PDF sync page.
     * Nothing in this class removes entries.
     */
    private ConcurrentHashMap<String, Object> synTaskMap = new ConcurrentHashMap<>();

    public SimpleDeskTopPresenter(ISimpleDeskTopView studentDeskTopView) {
        this.studentDeskTopView = studentDeskTopView;
        // The model receives this presenter, so its results come back through the callBack* and
        // onGetClassroomDetailError methods below.
        this.studentDeskTopModel = new SimpleDeskTopModel(this);
    }

    /**
     * ConcurrentHashMap throws NullPointerException on a null key or value, so both null cases
     * return quietly and nothing is stored.
     */
    private void putTaskBean(String taskId, Object syncTaskBean) {
        if (taskId == null) {
            return;
        }
        if (syncTaskBean == null) {
            return;
        }
        synTaskMap.put(taskId, syncTaskBean);
    }

    /**
     * Returns null when pdfSync never stored a bean for this taskId; callers treat null as the
     * non-cloud-bean case.
     */
    private Object getTaskBean(String taskId) {
        return synTaskMap.get(taskId);
    }

    private static final String TAG = "SimpleDeskTopPresenter";

    public static final String CONNECT_SUCCESS_TAG = "connect_success_tag";
    public static final String CONNECT_FAILED_TAG = "connect_failed_tag";
    /**
     * Set by getClassRoomDetail and sent with every task-list request.
     */
    private String classroomId;
    /**
     * Copied from the detail's allDesktopId; used as the list desktop id and as the key for
     * sub-task lookup in receiveNewTask.
     */
    private String parentDesktopId;
    /**
     * The most recent task accepted by receiveNewTask; onTaskUpdate compares a revoked task
     * against it.
     */
    private TaskDetail taskDetail;

    @Override
    public void getClassRoomDetail(String classRoomId, boolean isTimingRequest) {
        // Stored before the view check, so a later list request still sees the new id even if the
        // view was already detached.
        this.classroomId = classRoomId;
        if (mViewIsNull()) return;
        // A request with isTimingRequest false closes the current socket and shows the spinner;
        // periodic refreshes leave the connection and UI untouched.
        if (!isTimingRequest) {
            StudentWebSocketHelper.getInstance().closeConnect();
            studentDeskTopView.showProgress();
        }
        studentDeskTopModel.getClassRoomDetail(classRoomId, isTimingRequest);
    }

    @Override
    public void callBackClassRoomDetail(ClassDetailResponseBean classRoomBean, boolean isTimingRequest) {
        // Runs for every response, including a null bean, so the spinner started in
        // getClassRoomDetail always goes away.
        studentDeskTopView.hideProgress();
        if (classRoomBean != null) {
            ClassDetailResponseDataBean dataBean = classRoomBean.getData();
            if (dataBean != null) {
                int classroomMode = dataBean.getClassroomMode();
                // Mode 2 sets the link-class flag and is rewritten to 1 on the bean itself, so
                // everything below, and the bean broadcast next, takes the split-class path. For
                // example, mode 2 gives linkClass true and smallClass true, mode 1 gives
                // smallClass true, and mode 0 gives smallClass false.
                if (classroomMode == 2) {//联动课堂走分班逻辑
                    ClassRoomConfig.getInstance().setLinkClass(true);
                    classroomMode = 1;
                    dataBean.setClassroomMode(classroomMode);
                }
                parentDesktopId = dataBean.getAllDesktopId();
                StudentClassRoomConfig.getInstance().setSmallClass((classroomMode == 1) ? true : false);
                ClassRoomConfig.getInstance().setBeginClassDesktopId(parentDesktopId);
                ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(1);//设置默认选中课堂按钮
                // Broadcasts the possibly rewritten bean, so listeners see mode 1 for a linked
                // classroom.
                ContextMessage.sendMsg("classroom_refresh_attendclass", dataBean);

                ClassRoomConfig.getInstance().setTeaSubDesktopId(dataBean.getSubDesktopId());
                // Only a non-timed load rebuilds the connection. It clears the teacher local
                // address that doHandleDeskTopIds later passes to setParams, then resolves desktop
                // relations; the callback connects on the sub-desktop id in a split class and on
                // parentDesktopId otherwise.
                if (!isTimingRequest) {
                    ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh", null);
                    StudentClassRoomConfig.getInstance().setStudentForTeacherLocalAddress("");
                    DeskTopRelationHelper.getInstance().setRelationCallBackListener((relationBean) -> {
                        doHandleDeskTopIds(StudentClassRoomConfig.getInstance().isSmallClass() ? dataBean.getSubDesktopId() : parentDesktopId);
                    }).doHandleRelation(classRoomBean);
                }
            }
            // Runs whenever the response bean is non-null, even if its data is null, and the view
            // then gets that possibly null dataBean.
            getAllTaskListByDeskTopId();
            studentDeskTopView.callBackGetClassDetailSuccess(dataBean);
        }
    }

    @Override
    public void callBackTaskDetail(TaskDetail taskDetail) {
        if (mViewIsNull()) return;
        if (taskDetail != null) {
            // Broadcasts the task as a new-task event instead of touching the view directly.
            ContextMessage.sendMsg("action_socket_create_new_task", taskDetail);
        }
    }

    @Override
    public void callBackTaskDetailListBean(ArrayList<TaskDetail> listBean) {
        if (mViewIsNull()) return;
        studentDeskTopView.updateTaskList(listBean);
    }

    /**
     * The view always hears about the error first. A 401 shows a toast of the code joined to the
     * message, for example 401 and "x" give "401x"; a 431 does nothing more; every other code goes
     * to the school-mode error handler. The spinner is hidden at the end on every path.
     */
    @Override
    public void callBackError(int code, String msg, String responseStr) {
        if (mViewIsNull()) return;
        studentDeskTopView.callBackHasError(code, msg);
        if (code == 401) {
            ToastUtils.showShort(code + msg);
        } else if (code == 431) {//您已被踢出该班级
        } else {
            //学生端处理课堂异常
            StuClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(code, msg, responseStr, null);
        }
        studentDeskTopView.hideProgress();
    }

    /**
     * Codes 431 and 473 go to the view's error callback; all others show an error dialog, and
     * 107000401 replaces the server message with a fixed prompt.
     */
    @Override
    public void onGetClassroomDetailError(int code, String msg, String responseStr) {
        if (mViewIsNull()) return;
        studentDeskTopView.hideProgress();
        if (code == 431 || code == 473) {
            studentDeskTopView.callBackHasError(code, msg);
        } else {
            if (code == 107000401) {
                msg = "请重新注销登录平台";
            }
            studentDeskTopView.showErrorDialog(msg);
        }
    }


    @Override
    public void getAllTaskListByDeskTopId() {
        if (mViewIsNull()) return;
        HLog.e("cb", "列表请求了，请求了");
        // The current desktop id is recorded before the request; the result arrives later in
        // callBackTaskDetailListBean.
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId(parentDesktopId);
        studentDeskTopModel.getAllTaskListByDeskTopId(classroomId, parentDesktopId);
    }


    /**
     * Any resource record whose file ends in .doc or .docx is deleted before the existence check
     * below runs. The file path must be non-null here.
     */
    @Override
    public void taskClickCheckResource(TaskDetail taskDetail){
        if (mViewIsNull()) return;
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        if (resourceInfo!=null){//旧版doc格式资源需删除后重新下载
            String localFilePath = resourceInfo.getDownloadFilePath();
            if(localFilePath.endsWith(".doc") || localFilePath.endsWith(".docx")){
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
            }
        }
        //如果资源不存在开启服务下载，如果资源存在，进入不同页面
        ResourceHelper.getInstance().checkResourceExit(taskDetail, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                // Types 5, 8, 6, 2 and 1 first fetch the teacher note-cache layout off the main
                // thread and then open a page. Type 3 goes to the unzip path, and any other type
                // does nothing.
                if (resourceInfo.getType() == 5 || resourceInfo.getType() == 8 || resourceInfo.getType() == 6 || resourceInfo.getType() == 2 || resourceInfo.getType() == 1) {
                    //获取教师端版面数据
                    String taskId = taskDetail.getTaskId();
                    CommonDialogHelper.getInstance().showProgress();
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                        @Override
                        protected GetNoteCacheDataResponseBean call() {
                            // A null response is replaced by an empty bean, so onResult can call
                            // the area and scale getters without a null check.
                            GetNoteCacheDataResponseBean responseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                            if (responseBean == null) {
                                responseBean = new GetNoteCacheDataResponseBean();
                            }
                            return responseBean;
                        }

                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean responseBean) {
                            // For task type 18 the cloud-bean downloading dialog is closed before
                            // a page opens.
                            if(taskDetail.getTaskType()==18){
                                DialogFragmentManager.INSTANCE.removeFragmentDialog2("CloudBeanDownloadingDialog");
                            }
                            CommonDialogHelper.getInstance().hideProgress();
                            String fileName = resourceInfo.getDownloadFilePath();
                            // Drops the extension, so "/d/x.ppt" becomes "/d/x". Unless appSubType
                            // is 1, the stored localPath is then appended. The path must contain a
                            // dot; otherwise substring(0, -1) throws.
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                            String path;
                            if (resourceInfo.getAppSubType() != 1) {//兼容之前版本Ppt显示路径问题
                                path = fileName + resourceInfo.getLocalPath();
                            } else {
                                path = fileName;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("taskId", taskId);
                            // When opened from the list, subTaskId is the same as taskId.
                            bundle.putString("subTaskId", taskId);
                            bundle.putInt("teaAreaHeight", responseBean.getTeaAreaHeight());
                            bundle.putInt("teaAreaWidth", responseBean.getTeaAreaWidth());
                            bundle.putInt("taskStatus", taskDetail.getTaskStatus());
                            bundle.putFloat("teaScale", responseBean.getTeaScale());
                            // The branches differ in URL and taskType: type 5 uses the stripped
                            // path with taskType 8 and pptType, type 6 uses the stripped path with
                            // taskType 11, and type 8 uses the full download path with taskType
                            // 14. Types 5, 6 and 8 open through the launch helper.
                            if (resourceInfo.getType() == 5) {//ppt跳转页面
                                bundle.putString("url", path);
                                bundle.putInt("taskType", 8);
                                bundle.putInt("pptType", resourceInfo.getAppSubType());
                                enterTeaPptDisplayActivity(bundle);
                            } else if (resourceInfo.getType() == 6) {//PDF跳转页面
                                bundle.putString("url", path);
                                bundle.putInt("taskType", 11);
                                enterTeaPdfActivity(bundle);

                            } else if (resourceInfo.getType() == 8) {//PDF跳转页面
                                bundle.putString("url", resourceInfo.getDownloadFilePath());
                                bundle.putInt("taskType", 14);
                                enterTeaPdfActivity(bundle);

                            } else if (resourceInfo.getType() == 2) {//录音
                                // Audio opens a preview dialog with the task memo and length
                                // rather than an activity.
                                enterTeaRecordSoundActivity(taskDetail, resourceInfo.getDownloadFilePath());

                            } else if (resourceInfo.getType() == 1) {//课件
                                // Checked again because the view can detach while the note-cache
                                // request is running.
                                if (mView != null) {
                                    enterTeaCwpActivity(resourceInfo, false, taskDetail.getTaskStatus(), false);
                                }
                            }
                        }
                    }.execute();
                } else if (resourceInfo.getType() == 3) {
                    //视频课件
                    taskClickCwpUnZipDownload(resourceInfo, taskDetail);
                }
            }
            @Override
            public void resourceNotExists() {
                ZhLog.log("资源不存在.............");
                // A missing resource starts the download service for this task, and no page is
                // opened.
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, true,false,false);
            }
        });
    }

    /**
     * 同步过来的视频在这里单独处理
     */
    @Override
    public void syncCheckResourceResExit(String wordsGroupId, String desktopId, String resourceId,
                                         String taskId, int teaAreaHeight, int teaAreaWidth, boolean isMsgSync, float teaScaleSize,
                                         int resType) {
        // Only types 3 and 1 open the synced video page when the resource is found. When it is
        // missing, the download service gets the full sync context, including resType and scale,
        // and autoDownLoadRes calls this method again for resourceType 3 when a synced download
        // completes.
        if (mViewIsNull()) return;
        //如果资源不存在开启服务下载，如果资源存在，进入不同页面
        ResourceHelper.getInstance().checkResourceExit(resourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                if (resourceInfo.getType() == 3
                        || resourceInfo.getType() == 1) {//video
                    enterStuSyncCwpVideoActivity(resourceInfo, desktopId, taskId, resourceId, teaAreaHeight, teaAreaWidth, teaScaleSize);
                }
            }

            @Override
            public void resourceNotExists() {//资源不存在时候要区分同步和非同步情况
                StartServiceHelper.getInstance().startDownLoadPptService(wordsGroupId, desktopId, taskId, resourceId, isMsgSync, teaAreaHeight, teaAreaWidth, resType, teaScaleSize);
            }
        });
    }

    /**
     * Unzips the downloaded file and opens the courseware page only on success. Each of the three
     * callbacks calls clear() on the manager. An unzip failure also deletes the resource record,
     * so the next existence check does not find the broken copy.
     */
    private void taskClickCwpUnZipDownload(ResourceInfo cwpResourceInfo, TaskDetail taskDetail) {
        CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
        cloudBeanBatchDownloadManager.unzipCwpFile(cwpResourceInfo.getDownloadFilePath(),
                new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
                    @Override
                    public void onDownloadSuccess(Map<String, String> resourcePathMap) {
                        HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onDownloadSuccess");
                        enterTeaCwpActivity(cwpResourceInfo, false, taskDetail.getTaskStatus(), false);
                        cloudBeanBatchDownloadManager.clear();

                    }

                    @Override
                    public void onDownloadFailed(int status, String msg) {
                        HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onDownloadFailed code:" + status + ",msg:" + msg);
                        ToastUtils.showLong("视频文件下载失败，code:" + status + ",msg:" + msg);
                        cloudBeanBatchDownloadManager.clear();
                    }

                    @Override
                    public void onUnZipFailed(int status, String msg) {
                        HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onUnZipFailed code:" + status + ",msg:" + msg);
                        cloudBeanBatchDownloadManager.clear();
                        //删除有问题资源
                        ResourceInfoDaoHelper.getInstance().deleteResourceById(cwpResourceInfo.getSourceId());
                    }
                });
    }

    /**
     * 同步的ppt、pdf资源，存在时进入同步页面，不存在时开启服务下载
     */
    @Override
    public void syncCheckResourceResExit(String desktopId, String resourceId, String taskId, int teaAreaHeight, int teaAreaWidth, float teaScaleSize, boolean isMsgSync,
                                         String subTaskId, int taskStatus) {
        // Builds a bundle with sync=true and the teacher's area size and scale, and derives the
        // path as in taskClickCheckResource. Type 5 opens the PPT sync page. Types 8 and 6 open
        // the cloud-bean page when the stored PdfSyncBean has type 1, and the PDF sync page
        // otherwise. Type 8 uses the full file path with taskType 14; type 6 uses the stripped
        // path and puts no taskType unless the cloud-bean route sets 18.
        if (mViewIsNull()) return;
        //如果资源不存在开启服务下载，如果资源存在，进入不同页面
        ResourceHelper.getInstance().checkResourceExit(resourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                String downloadFilePath = resourceInfo.getDownloadFilePath();
                downloadFilePath = downloadFilePath.substring(0, downloadFilePath.lastIndexOf("."));
                String path;
                if (resourceInfo.getAppSubType() != 1) {
                    path = downloadFilePath + resourceInfo.getLocalPath();
                } else {
                    path = downloadFilePath;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("sync", true);
                bundle.putString("taskId", taskId);
                bundle.putString("subTaskId", subTaskId);
                bundle.putInt("teaAreaHeight", teaAreaHeight);
                bundle.putInt("teaAreaWidth", teaAreaWidth);
                bundle.putFloat("teaScale", teaScaleSize);
                bundle.putInt("taskStatus", taskStatus);
                if (resourceInfo.getType() == 5) {//ppt跳转页面
                    bundle.putString("url", path);
                    bundle.putInt("taskType", 8);
                    bundle.putInt("pptType", resourceInfo.getAppSubType());
                    enterStuSyncPptDisplayActivity(bundle);
                } else if (resourceInfo.getType() == 8) {//PDF跳转页面
                    bundle.putString("url", resourceInfo.getDownloadFilePath());
                    bundle.putInt("taskType", 14);
                    // The map holds only PdfSyncBean values, but a task reaching here from pptSync
                    // or a download callback without an earlier pdfSync yields null, which picks
                    // the plain PDF page.
                    PdfSyncBean pdfSyncBean = (PdfSyncBean) getTaskBean(taskId);
                    if (pdfSyncBean != null && pdfSyncBean.getType() == 1) {
                        enterSyncCloudBeanActivity(bundle);
                    } else {
                        enterStuSyncPdfActivity(bundle);
                    }
                } else if (resourceInfo.getType() == 6) {//PDF跳转页面
                    PdfSyncBean pdfSyncBean = (PdfSyncBean) getTaskBean(taskId);
                    bundle.putString("url", path);
                    if (pdfSyncBean != null && pdfSyncBean.getType() == 1) {
                        enterSyncCloudBeanActivity(bundle);
                    } else {
                        enterStuSyncPdfActivity(bundle);
                    }
                }
            }

            @Override
            public void resourceNotExists() {//资源不存在时候要区分同步和非同步情况
                // The trailing flags mark the download as a sync download, so its completion
                // returns through autoDownLoadRes.
                StartServiceHelper.getInstance().startDownLoadPptService(desktopId, taskId, resourceId, isMsgSync, teaAreaHeight, teaAreaWidth,
                        subTaskId, taskStatus, true);
            }
        });
    }

    /**
     * Overwrites any taskType already in the bundle with 18 and marks the page as auto-synced.
     */
    private void enterSyncCloudBeanActivity(Bundle bundle) {
        bundle.putInt("taskType", 18);
        bundle.putBoolean("isAutoSyn", true);
        SynEnterManager.getInstance().enterSyn("StuCloudBeanActivity", bundle);
    }

    /**
     * 学生处理同步录音
     */
    public void checkAudioResExit(RecordSoundSyncBean syncBean) {
        if (mViewIsNull()) return;
        String desktopId = syncBean.getDesktopId();
        String resourceId = syncBean.getSourceId();
        String taskId = syncBean.getTaskId();
        int timeLength = syncBean.getTimeLength();
        String subTaskId = syncBean.getSubTaskId();
        int taskStatus = syncBean.getTaskStatus();
        //如果资源不存在开启服务下载，如果资源存在，进入不同页面
        ResourceHelper.getInstance().checkResourceExit(resourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("sync", true);
                bundle.putString("taskId", taskId);
                bundle.putString("subTaskId", subTaskId);
                bundle.putInt("taskStatus", taskStatus);
                if (resourceInfo.getType() == 2) {//录音
                    bundle.putString("AudioPath", resourceInfo.getDownloadFilePath());
                    bundle.putInt("AudioTime", timeLength);
                    bundle.putInt("taskType", 4);
                    bundle.putString("taskMemo", syncBean.getMemo());
                    bundle.putInt("currentProgress", syncBean.getCurrentProgress());
                    bundle.putBoolean("isPlay", syncBean.isPlay());
                    bundle.putFloat("currentSpeed", syncBean.getCurrentSpeed());
                    enterStuSyncRecordSoundActivity(bundle);
                }
            }

            @Override
            public void resourceNotExists() {
                StartServiceHelper.getInstance().startDownLoadSynAudioService(desktopId, taskId, resourceId, true,
                        0, 0, subTaskId, taskStatus, true, syncBean);
            }
        });
    }

    /**
     * 录音单独下载
     */
    @Override
    public void checkRecordResExit(SynchronousBean synchronousBean) {
        // Forwards to the video sync check with an empty words-group id, isMsgSync true and
        // resType 3, so a found resource opens only if its type is 3 or 1.
        String resourceId = synchronousBean.getSourceId();
        String taskId = synchronousBean.getTaskId();
        syncCheckResourceResExit("", synchronousBean.getDesktopId(), resourceId, taskId, synchronousBean.getTeaAreaHeight(), synchronousBean.getTeaAreaWidth(), true, synchronousBean.getTeaScaleSize(), 3);
    }

    /**
     * 退出课堂时关闭连接并释放服务
     */
    @Override
    public void destroyClassRoomForStudent() {
        // Closes the socket before clearing the classroom config, then stops the download service
        // and the background keep-alive service.
        StudentWebSocketHelper.getInstance().closeConnect();
        StudentClassRoomConfig.getInstance().clearAllConfig();
        //移除服务
        StartServiceHelper.getInstance().stopPptDownLoadService();
        //移除后台的心跳同步服务
        WsServiceHelper.getInstance().stopStudentKeepAliveService();
    }

    /**
     * 处理列表item点击事件
     */
    @Override
    public void jumpToTaskDetailActivity(boolean force, TaskDetail taskDetail, int taskType) {
        // While in class and without force, task type 24 is refused with a toast, and any other
        // type asks the teacher to open the task instead of opening it locally. Outside that case,
        // or with force true, types 2, 27 and 3 open the topic page, types 4 and 24 go straight to
        // the resource check, and types 8, 10, 11 and 14 are reloaded from the database first. Any
        // other type does nothing.
        if (mViewIsNull()) return;
        // 同屏过程不允许点击查看自己的作业，练习，投屏
        if (UpClassStateHelper.isUpClass()&&!force) { // 同屏状态
            if (taskType == 24) { // 对战
                ToastUtils.showShort("上课中不支持打开该任务");
            } else {
                // The flag is set right after sending, so repeat clicks are ignored until other
                // code clears it; nothing here resets it.
                if (ClassRoomConfig.getInstance().isSendOpenTask()) {//如果正在拉取中，什么都不响应
                    HLog.d(TAG, "当前正在通知中，还未响应");
                    return;
                }
                sendTeaOpenTask(taskDetail);
                //发完就让不能再重复发送
                ClassRoomConfig.getInstance().setIsSendOpenTask(true);
                //开始统计
                SyncPageControlHelper.getInstance().startCountOpenPad();
            }
            return;
        }
        // The task id is recorded only on the local-open path, not when the request goes to the
        // teacher.
        StudentClassRoomConfig.getInstance().setTaskId(taskDetail.getTaskId());
        if (taskType == 2 || taskType == 27 || taskType == 3) {//讨论作业
            enterTeaSimpleTopicActivity(taskDetail);
        } else if (taskType == 4 || taskType == 24) {//图片展示作业
            taskClickCheckResource(taskDetail);
        }else if(taskType== 8||taskType== 10||taskType== 11||taskType== 14){
            ZhLog.log("点击操作了:"+taskType);
            if(!TextUtils.isEmpty(taskDetail.getTaskId())){
                // Uses the stored TaskDetail in place of the list item. An empty id or a missing
                // database row means nothing opens.
                TaskDetail newTaskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetail.getTaskId());
                if(newTaskDetail!=null){
                    taskClickCheckResource(newTaskDetail);
                }
            }

        }
    }

    /**
     * Sends message type 102 carrying only the taskId, as a unicast to the current teacher id.
     */
    private void sendTeaOpenTask(TaskDetail taskDetail) {
        SocketMessage socketMessage = new SocketMessage();
        SynchronousBean synchronousBean = new SynchronousBean();
        synchronousBean.setTaskId(taskDetail.getTaskId());
        socketMessage.setDataBean(synchronousBean);
        socketMessage.setMessageType(102);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "chf sendTeaOpenTask 发送的消息：" + socketMessage);
        //这是发送单播
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /**
     * 连接上之后 立即发送一条获取材料同步状态的消息
     */
    private void stuGetTeaSyncTask() {
        // Sends message type 8 with the big-screen user id as student id and the current classroom
        // id, unicast to the teacher, to ask for the current sync state.
        ClassRoomTaskSyncRecovery syncRecovery = new ClassRoomTaskSyncRecovery();
        syncRecovery.setStudentId(ClassRoomConfig.getInstance().getBigScreenUserId());//设置userId
        syncRecovery.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(syncRecovery);
        socketMessage.setMessageType(8);
        //这是发送单播
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
        ZhLog.logppt("chf 连接通道成功，获取当前同步状态数据.........");
    }

    /**
     * The tag lets other code read the connection state from the icon view. isWebSocket is unboxed
     * to boolean, so it must be a non-null Boolean, and action must be non-null for the equals
     * call. The box icon is shown for true and the teacher icon for false.
     */
    @Override
    public void connectSuccess(Object isWebSocket, String action) {
        if (mViewIsNull()) return;
        studentDeskTopView.getIvConnectStatus().setTag(CONNECT_SUCCESS_TAG);
        if (action.equals("update_student_connect_status")) {
            //更新当前同步状态
            if (UpClassStateHelper.isUpClass() && !SynRecoverHelper.isSynStatus()) {
                stuGetTeaSyncTask();
            }
            if (UpClassStateHelper.isUpClass()) {
                StartServiceHelper.getInstance().stuGetAllData();
            }
        }
        if (((boolean) isWebSocket)) {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_box);
        } else {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_teacher);
        }
    }

    @Override
    public void connectFailed() {
        if (mViewIsNull()) return;
        // Any exception from closing the dialog or updating the icon is caught and printed, so a
        // connection drop cannot end this callback with an exception.
        try {
            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_faild);
            studentDeskTopView.getIvConnectStatus().setTag(CONNECT_FAILED_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only commands 0 and 1 are handled; other values are ignored. Command 1 closes the sync
     * reminder dialog. Command 0 resolves the sub-task id and runs the sync resource check with a
     * fixed scale of 1.0f.
     */
    @Override
    public void pptSync(Object o) {//处理老师发过来ppt同屏相关操作
        if (mViewIsNull()) return;
        PptSyncBean ppt = (PptSyncBean) o;
        if (ppt.getCommand() == 1 || ppt.getCommand() == 0) {
            try {
                ZhLog.importanceLogToSave("处理老师发过来ppt同屏相关操作..." + GsonUtil.toJsonStr(ppt));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ppt.getCommand() == 1) {//1取消显示
                DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
            } else {
                // The sub-task id is chosen by the student's current desktop id and falls back to
                // the task id. For example, a map {"d1":"s1"} with current desktop "d2" gets null
                // and so uses taskId. If the map or the relation is null, the bean's own subTaskId
                // is kept.
                HashMap<String, String> subTaskIdRelationMap = ppt.getSubTaskIdRelationMap();
                if (subTaskIdRelationMap != null && StuRelationManager.getStuRelation() != null) {
                    ppt.setSubTaskId(subTaskIdRelationMap.get(StuRelationManager.getStuRelation().getCurrentDesktopId()));
                    if (ppt.getSubTaskId() == null) {
                        ppt.setSubTaskId(ppt.getTaskId());
                    }
                }
                try {
                    if (ppt.getCommand() == 0) {
                        syncCheckResourceResExit(ppt.getDesktopId(), ppt.getSourceId(), ppt.getTaskId(), ppt.getTeaAreaHeight(), ppt.getTeaAreaWidth(), 1.0f, true, ppt.getSubTaskId(), ppt.getTaskStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void pdfSync(Object o) {
        if (mViewIsNull()) return;
        PdfSyncBean pdfBean = (PdfSyncBean) o;
        // Stored for every command before filtering, so the later resource check sees the newest
        // bean for this task.
        putTaskBean(pdfBean.getTaskId(), pdfBean);
        if (pdfBean.getCommand() == 1 || pdfBean.getCommand() == 0) {
            try {
                ZhLog.importanceLogToSave("处理老师发过来pdf同屏相关操作..." + GsonUtil.toJsonStr(pdfBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pdfBean.getCommand() ==1) {//1取消显示
                // On cancel, the reminder dialog is closed except in the YunKeTang app.
                if (!(RoleJudgmentHelper.getInstance().isYunKeTangApp())) {
                    DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
                }
            } else {
                HashMap<String, String> subTaskIdRelationMap = pdfBean.getSubTaskIdRelationMap();
                if (subTaskIdRelationMap != null && StuRelationManager.getStuRelation() != null) {
                    pdfBean.setSubTaskId(subTaskIdRelationMap.get(StuRelationManager.getStuRelation().getCurrentDesktopId()));
                    if (pdfBean.getSubTaskId() == null) {
                        pdfBean.setSubTaskId(pdfBean.getTaskId());
                    }
                }
                try {
                    if (pdfBean.getCommand() == 0) {
                        // Unlike pptSync, this passes the bean's own teaScale on to the sync page.
                        syncCheckResourceResExit(pdfBean.getDesktopId(), pdfBean.getSourceId(), pdfBean.getTaskId(), pdfBean.getTeaAreaHeight(), pdfBean.getTeaAreaWidth(), pdfBean.getTeaScale(), true, pdfBean.getSubTaskId(), pdfBean.getTaskStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void receiveNewTask(TaskDetail taskDetail) {
        try {
            if(mViewIsNull()) return;
            // Ignored until a classroom id is set, and also ignored when the task belongs to
            // another classroom.
            if(TextUtils.isEmpty(StudentClassRoomConfig.getInstance().getClassRoomId())){
                return;
            }
            if (taskDetail.getClassroomId().equals(StudentClassRoomConfig.getInstance().getClassRoomId())) {
                if (StudentClassRoomConfig.getInstance().isSmallClass()) {//分班针对子taskId处理一下
                    HashMap<String, String> subTaskIdRelationMap = taskDetail.getSubTaskIdRelationMap();
                    // In a split class, the sub-task id is chosen by parentDesktopId, unlike the
                    // sync handlers, which use the current desktop id. If the key is missing, the
                    // task keeps its existing subTaskId.
                    if (subTaskIdRelationMap != null && subTaskIdRelationMap.containsKey(parentDesktopId)) {
                        String subTaskId = subTaskIdRelationMap.get(parentDesktopId);
                        LogUtils.e("cb", "子TaskId是：" + subTaskId);
                        taskDetail.setSubTaskId(subTaskId);
                    }
                }
                if (DeskTopTaskHelper.isSubject(taskDetail.getItemType())) {
                    ToastUtils.showShort("请在小屏查看学生上交");
                }
                //只有这些类型不需要列表刷新
                if (13L != taskDetail.getTaskType()) {
                    studentDeskTopView.getSwipeTaskList().setRefreshing(true);
                    getAllTaskListByDeskTopId();
                }
                if (taskDetail.getTaskType() == 4L) {
                    TaskDetailDaoHelper.getInstance().insert(taskDetail);//防止点击时候取不到该字段
                }
                //前台服务下载资源
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetail);
                this.taskDetail = taskDetail;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A revoke removes the row by task id and closes the new-task reminder when it concerns the
     * last received task. A remark update replaces the matching row. The empty-list hint is
     * recalculated after every action, including unknown ones.
     */
    @Override
    public void onTaskUpdate(String action, Object o) {
        if (mViewIsNull()) return;
        if (o == null) return;
        TaskDetail t = (TaskDetail) o;
        if (action.equals("action_socket_task_revoke")) {//任务撤回，从列表中移除
            try {
                studentDeskTopView.getStudentTaskListAdapter().removeItemByTaskId(t.getTaskId());
                // A null taskDetail field throws here and is caught below, so the row removal
                // above has already happened.
                if (t.getTaskId().equals(taskDetail.getTaskId())) {
                    DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindNewTaskDialog");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (action.equals("action_socket_update_remarker")) {//更新批注信息
            studentDeskTopView.getStudentTaskListAdapter().updateTaskDetailItemByTaskId(t);
        }
        setNoTaskIcon();
    }


    @Override
    public void detach() {
        // Clears the messages queued by startCountOpenPad after the base detach.
        super.detach();
        SyncPageControlHelper.getInstance().removeCallbacksAndMessages();
    }

    /**
     * Shows the hint only when the list is empty and the class is not in session: 0 items outside
     * class gives VISIBLE, and 0 items in class or 3 items gives GONE. A linked class also
     * refreshes the assistant hint.
     */
    public void setNoTaskIcon() {
        if (mViewIsNull()) return;
        if (ClassRoomConfig.getInstance().isLinkClass()) {
            studentDeskTopView.upAssistantHint();
        }
        studentDeskTopView.getTvNoTask().setVisibility(
                (studentDeskTopView.getStudentTaskListAdapter().getItemCount() == 0 && !(UpClassStateHelper.isUpClass()))
                        ? View.VISIBLE : View.GONE);
    }

    /**
     * 下载服务回调，只处理当前deskTopId的资源
     */
    @Override
    public void autoDownLoadRes(Object o) {
        // Acts only on status 4 and only when the progress bean's desktop id equals the student's
        // relation desktop id; other events are ignored. Type 3 reruns the synced video check,
        // type 2 reruns a synced or non-synced audio check, and any other type reruns the PPT/PDF
        // sync check only when isSync is true.
        if (mViewIsNull()) return;
        if (StuRelationManager.getStuRelation() != null) {
            PptProgressBean pptProgressBean = (PptProgressBean) o;
            if (pptProgressBean.getDeskTopId().equals(StuRelationManager.getStuRelation().getDesktopId())) {
                int status = pptProgressBean.getStatus();
                int resourceType = pptProgressBean.getResourceType();
                if (status == 4) {
                    if (resourceType == 3) {//下载完成，
                        if (pptProgressBean.isSync()) {//很显然这里是同步的，非同步的已经在服务那边返回了
                            syncCheckResourceResExit(pptProgressBean.getWordsGroupId(), pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(),
                                    pptProgressBean.getTaskId(), pptProgressBean.getTeaAreaHeight(), pptProgressBean.getTeaAreaWidth(), true, pptProgressBean.getTeaScaleSize(), 3);
                        }
                    } else if (resourceType == 2) {
                        if (pptProgressBean.isSync()) {
                            checkAudioResExit(pptProgressBean.getRecordSoundSyncBean());
                        } else {//点击单独处理了
                            checkAudioResExit(pptProgressBean);
                        }
                    } else {
                        if (pptProgressBean.isSync()) {
                            syncCheckResourceResExit(pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(), pptProgressBean.getTaskId(),
                                    pptProgressBean.getTeaAreaHeight(), pptProgressBean.getTeaAreaWidth(), pptProgressBean.getTeaScaleSize(), true,
                                    pptProgressBean.getSubTaskId(), pptProgressBean.getTaskStatus());
                        }
                    }
                }
            }
        }
    }

    /**
     * 非同步录音
     */
    private void checkAudioResExit(PptProgressBean pptProgressBean) {
        if (mViewIsNull()) return;
        boolean isAutoSyn = pptProgressBean.isAutoSyn();
        ResourceHelper.getInstance().checkResourceExit(pptProgressBean.getResourceId(),
                pptProgressBean.getTaskId(), new ICheckResourceHasDownLoadCallBackListener() {
                    @Override
                    public void callBackResource(ResourceInfo resourceInfo) {
                        PreviewRelevanceAudioDialog.showPreviewAudioDialog("", resourceInfo.getDownloadFilePath(),
                                pptProgressBean.getTimeLength(), pptProgressBean.getTaskId());
                    }

                    @Override
                    public void resourceNotExists() {
                        StartServiceHelper.getInstance().startDownLoadPptService(pptProgressBean, isAutoSyn, true);
                    }
                });
    }

    /**
     * Saves a one-element desktop id list as the classroom's full id set and uses the same list as
     * the socket tags. The connection parameters are read from config at this moment, so values
     * set after this call are not used for this connection. A linked class connects with role 5.
     */
    public void doHandleDeskTopIds(String deskTopId) {
        if (mViewIsNull()) return;
        ArrayList<String> listTags = new ArrayList<>();
        listTags.add(deskTopId);
        StudentClassRoomConfig.getInstance().setAllDeskTopIds(listTags);//这里保存一下当前教室下所有deskTopId，做过滤处理
        //内部准备连接数据
        StudentWebSocketHelper studentWebSocketHelper = StudentWebSocketHelper.getInstance();
        StudentWebSocketHelper paramsHelper = studentWebSocketHelper.setListTags(listTags)
                .setParams(StudentClassRoomConfig.getInstance().getClassRoomId(),
                        StudentClassRoomConfig.getInstance().getStudentForTeacherLocalAddress(),
                        ClassRoomConfig.getInstance().getBigScreenUserId(),
                        StudentClassRoomConfig.getInstance().isSchoolMode(),
                        StudentClassRoomConfig.getInstance().getSchoolModeBoxIpAddress(),
                        StudentClassRoomConfig.getInstance().getBoxIpAddress());
        if (ClassRoomConfig.getInstance().isLinkClass()) {
            paramsHelper.setRole(5);
        }
        paramsHelper.build().connect();
    }

    /**
     * Checks the inherited mView, not studentDeskTopView, which is final and never cleared here.
     */
    public boolean mViewIsNull(){
        return mView == null;
    }

    /**
     * Updates the classroom name only when it is non-empty, marks the class formal when
     * classroomType is 2, and sets the class state from isSetClassTime and attendClass alone. The
     * start, end and interval times are only logged.
     */
    public void updateAttentClassTime(Object o) {
        if (mViewIsNull()) return;
        if (o == null) return;
        ClassDetailResponseDataBean dataBean = (ClassDetailResponseDataBean) o;
        String classRoomName = dataBean.getClassroomName();
        if (!TextUtils.isEmpty(classRoomName)) {
            StudentClassRoomConfig.getInstance().setClassRoomName(classRoomName);
            studentDeskTopView.refreshClassroomName(classRoomName);
        }
        boolean isFormal = (dataBean.getClassroomType() == 2) ? true : false;
        StudentClassRoomConfig.getInstance().setFormal(isFormal);
        boolean isSetClassTime = dataBean.isSetClassTime();
        int attendClass = dataBean.getAttendClass();
        long startTime = dataBean.getStartTime();
        long realStartTime = dataBean.getRealStartTime();
        long realEndTime = dataBean.getRealEndTime();
        long endTime = dataBean.getEndTime();
        long loadingTime = dataBean.getIntervalTime();
        HLog.d("cb", "realStartTime:" + realStartTime + "______startTime:" + startTime + "____realEndTime:" + realEndTime + "_____endTime:" + endTime + "_______loadingTime:" + loadingTime + "________setClassTime:" + isSetClassTime + "________attendClass:" + attendClass);
        UpClassStateHelper.UpClassState upclassState = UpClassStateHelper.UP_CLASS_STATE(isSetClassTime, attendClass);
        HLog.d("cb", "课堂状态是:" + upclassState);
        UpClassStateHelper.getInstance().doUpState(upclassState);
    }

    /**
     * Commands other than 0 and 1 are ignored, and command 1 does nothing. Command 0 runs the
     * synced audio check, and any exception from it is printed and swallowed.
     */
    public void recordSoundSync(Object o) {
        if (mViewIsNull()) return;
        RecordSoundSyncBean audioBean = (RecordSoundSyncBean) o;
        if (audioBean.getCommand() == 1 || audioBean.getCommand() == 0) {
            try {
                ZhLog.importanceLogToSave("处理老师发过来录音同屏相关操作..." + GsonUtil.toJsonStr(audioBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (audioBean.getCommand() == 1) {//1取消显示
            } else {
                try {
                    if (audioBean.getCommand() == 0) {
                        checkAudioResExit(audioBean);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each non-sync launcher passes a fresh Intent and the bundle to TaskActLaunchHelper.
     */
    private void enterTeaPptDisplayActivity(Bundle bundle) {
        Intent intent = new Intent();
        //jump to activity for ppt
        TaskActLaunchHelper.jumpPptDisplayActivity(intent, bundle);
    }

    /**
     * Each sync launcher adds isAutoSyn=true and enters its page by activity name through
     * SynEnterManager.
     */
    private void enterStuSyncPptDisplayActivity(Bundle bundle) {
        bundle.putBoolean("isAutoSyn", true);
        SynEnterManager.getInstance().enterSyn("SyncPptDisplayActivity", bundle);
    }

    private void enterTeaPdfActivity(Bundle bundle) {
        //jump to activity for PDF
        Intent intent = new Intent();
        TaskActLaunchHelper.jumpPdfActivity(intent, bundle);
    }

    private void enterStuSyncPdfActivity(Bundle bundle) {
        bundle.putBoolean("isAutoSyn", true);
        SynEnterManager.getInstance().enterSyn("SynStuPdfActivity", bundle);
    }

    /**
     * Audio opened from the list is shown as a preview dialog built from the task's memo, length
     * and id.
     */
    private void enterTeaRecordSoundActivity(TaskDetail taskDetail, String audioPath) {
        PreviewRelevanceAudioDialog.showPreviewAudioDialog(taskDetail.getMemo(),
                audioPath, taskDetail.getTimeLength(), taskDetail.getTaskId());
    }

    private void enterStuSyncRecordSoundActivity(Bundle bundle) {
        bundle.putBoolean("isAutoSyn", true);
        SynEnterManager.getInstance().enterSyn("StuRecordSoundActivity", bundle);
    }

    /**
     * 进入同步视频页面
     */
    private void enterStuSyncCwpVideoActivity(ResourceInfo resourceInfo, String desktopId, String taskId, String sourceId,
                                              int teaAreaHeight, int teaAreaWidth, float teaScaleSize) {
        // Packs the video path and the teacher's area size and scale into a SynchronousBean with
        // sync type 11 for the synchronous module.
        String shareVideoPath = resourceInfo.getDownloadFilePath();
        SynchronousBean synchronousBean = new SynchronousBean();
        synchronousBean.setPath(shareVideoPath);
        synchronousBean.setDesktopId(desktopId);
        synchronousBean.setTaskId(taskId);
        synchronousBean.setSourceId(sourceId);
        synchronousBean.setTeaAreaHeight(teaAreaHeight);
        synchronousBean.setTeaAreaWidth(teaAreaWidth);
        synchronousBean.setTeaScaleSize(teaScaleSize);
        synchronousBean.setSynType(11);
        SynchronousModuleManager.getInstance().student2SynActivity(synchronousBean);
    }

    private void enterTeaCwpActivity(ResourceInfo resourceInfo, boolean isNoPreview, int taskStatus, boolean isTeaVideo) {
        //跳转课件页面
        Intent intent = new Intent();
        // Launches from whatever activity AppManager reports as current, not from the view.
        TaskActLaunchHelper.jumpCwpActivity(resourceInfo, isNoPreview, taskStatus, isTeaVideo, intent, AppManager.getAppManager().currentActivity());
    }

    private void enterTeaSimpleTopicActivity(TaskDetail taskDetail) {
        // Stops when noNetWorkCheck returns true, and again if the view has detached.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
        if (mViewIsNull()) return;
        Intent intent = new Intent();
        //jump to activity for simple topic
        TaskActLaunchHelper.jumpTeacherImageActivity(taskDetail, intent);
    }

    /**
     * Empty body kept for the interface; heartbeats passed here have no effect.
     */
    @Override
    @Deprecated
    public void stuKeepSyncVerify(Heartbeat heartbeat) {
    }
}
