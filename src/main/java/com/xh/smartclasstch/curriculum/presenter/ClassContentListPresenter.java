/*
 * Loads a teacher's task lists and opens the right screen when a task in the list is tapped. A
 * desktop or course library list is fetched over HTTP, written into the local task tables, and
 * then read back from those tables in sorted order before it goes to the view. Each list that
 * loads successfully is also kept in memory, so a later call with the same key skips the network.
 * A tap is dispatched on the task's item type, either straight to a launch helper or to a resource
 * check. That check opens a downloaded resource through jumpToResourceActivity, or starts a
 * download service whose progress returns through the PptProgressBean overload of
 * checkPptHasDownLoad. The methods share the ClassRoomConfig singleton (classroom id, desktop id,
 * view pager position, task id) and the resourcesDownloadFailed flag, and view pager position 1
 * during class is what turns on synced mode in isStartSyn.
 */
package com.xh.smartclasstch.curriculum.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.EnterPptDataHelper;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.resourcehelper.UrlSecurityUtil;
import com.xh.business_module.sign.GetSignStateTask;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.papercorrect.ui.PreparePagerActivity;
import com.xh.pdf.papercorrect.ui.TotalPagerActivity;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.schoolmodel.TeaClassRoomSchoolModeHelper;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.smartclasstch.curriculum.ClassContentListConstant;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.yktwebview.ui.impl.ResourcePreViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Guards view calls with its own view field, which the constructor sets, or with mViewIsNull; a
 * few branches use mView from XhBasePresenter instead.
 */
public class ClassContentListPresenter extends XhBasePresenter<ClassContentListConstant.ClassContentListConstantView> implements ClassContentListConstant.ClassContentListConstantPresenter {
    /**
     * Set only by the constructor; callbacks null-check it before each call to the view.
     */
    private ClassContentListConstant.ClassContentListConstantView view;
    private static final String TAG = "ClassContentListPresenter";
    /**
     * Holds the request handed over in onRequestStart of the desktop list fetch, so cancelRequest
     * can stop it; the course library fetch does not register here, so cancelRequest does not
     * reach it.
     */
    private XHRequestOkHttpProxy mRequest;
    /**
     * Reset to false at the start of every taskClick and changed from outside through the setter;
     * while it is true, sendPrepareExistenceSyn sends nothing even for clicks made from the
     * prepare side.
     */
    private boolean resourcesDownloadFailed;

    /**
     * Task lists filled only after a successful network load: the desktop lists keyed by classroom
     * id, desktop id and curriculum flag, the course library lists by classroom id. Nothing here
     * removes entries, so a cached list is never fetched again while this presenter lives, except
     * on a school mode change.
     */
    private Map<String, ArrayList<TaskDetail>> curriculumCacheMap = new HashMap<>();

    /**
     * Keeps the view used by all list and navigation callbacks; passing null makes mViewIsNull
     * true, and then taskClick and both list callbacks return early.
     */
    public ClassContentListPresenter(ClassContentListConstant.ClassContentListConstantView view) {
        this.view = view;
    }

    /**
     * Public so code outside this class can mark a failed download for the current click; the
     * value holds until the next taskClick clears it.
     */
    public void setResourcesDownloadFailed(boolean resourcesDownloadFailed) {
        this.resourcesDownloadFailed = resourcesDownloadFailed;
    }

    /**
     * Does nothing before the first desktop request has started, because mRequest is only set in
     * onRequestStart.
     */
    private void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * <p>
     * 获取课程桌面任务列表
     *
     * @param preDeskTopId  桌面id
     * @param classRoomId
     * @param curriculum
     * @param changeSchoolMode
     */
    @Override
    public void getPrepareDesktopTaskList(String preDeskTopId, String classRoomId, boolean curriculum, boolean changeSchoolMode) {
        // ClassRoomConfig is set before the cache lookup, so a cache hit also makes this classroom
        // and desktop the current ones. A school mode change always asks the server again.
        ClassRoomConfig.getInstance().setClassRoomId(classRoomId);
        // Both ids are written before the cache lookup, so a cache hit also makes this classroom
        // and desktop current for later calls such as taskClick.
        ClassRoomConfig.getInstance().setPrepareClassDesktopId(preDeskTopId);
        // Resetting the pager position to 0 means isStartSyn returns false, and task 23 opens its
        // preview, until something else sets the position to 1.
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(0);
        // For example, classroom "c1", desktop "d9" and curriculum true give "c1/d9/true", so one
        // desktop loaded as curriculum and as non-curriculum keeps two separate lists with
        // different sort orders.
        String cacheKey = classRoomId + "/" + preDeskTopId + "/" + curriculum;
        // With changeSchoolMode the lookup is skipped; the entry is overwritten when the new list
        // arrives in onResult.
        ArrayList<TaskDetail> cachedTaskDetails = changeSchoolMode ? null : curriculumCacheMap.get(cacheKey);
        if (cachedTaskDetails != null) {
            callBackTaskList(cachedTaskDetails);
            return;
        }
        // The teacher id becomes the teacherId query parameter; its value is whatever
        // ClassRoomConfig holds for the signed-in user.
        int teacherId = ClassRoomConfig.getInstance().getUserId();
        String format = String.format(Locale.getDefault(), "/api/v2/classrooms/%s/desktops/%s/tasks", classRoomId, preDeskTopId);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(format);
        stringBuilder.append("?");
        stringBuilder.append("teacherId=");
        stringBuilder.append(teacherId);
        stringBuilder.append("&");
        stringBuilder.append("page=");
        stringBuilder.append("0");
        stringBuilder.append("&");
        stringBuilder.append("size=");
        // A single request for page 0 with size 1000; no further pages are requested, so the list
        // holds only what this one page returns.
        stringBuilder.append("1000");
        stringBuilder.append("&");
        stringBuilder.append("limitStamp=");
        stringBuilder.append("0");
        String url = stringBuilder.toString();
        HLog.d(TAG, "课程中心详情 课件url=" + url);
        // Online, the server response is stored first and then read back; offline, the stored rows
        // are read as they are and the result is not cached.
        if (NetWorkUtil.isNetworkAvailable()) {
            // Cancelling before the new request means the superseded one ends in failedCallBack
            // with the cancel message, which is filtered out there.
            cancelRequest();
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                    url, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
                        @Override
                        public void successCallBack(TaskDetailResponseBean taskDetailResponseBean) {
                            // Only code 200 touches the database and the cache; any other code
                            // goes to callBackGetTaskList, which hides the progress and reports
                            // the error.
                            if (taskDetailResponseBean.getCode() == 200) {
                                // call() does the database writes and reads and onResult hands the
                                // list on; the returned String carries nothing, and the list
                                // passes between the two through the taskDetails field.
                                new AbstractRxAsyncTask<String>() {
                                    private ArrayList<TaskDetail> taskDetails;
                                    @Override
                                    protected String call() {
                                        TaskDetailResponseDataBean data = taskDetailResponseBean.getData();
                                        // With no data nothing is stored, but the query below
                                        // still runs, so the view receives whatever the tables
                                        // already held for this desktop.
                                        if (data != null) {
                                            LogUtils.e("cb","isPrepareDeskTop:"+curriculum+"is");
                                            // Up-state checking is done only for the
                                            // non-curriculum (desktop) list.
                                            if (!curriculum) {
                                                UpClassManager.checkTaskUpState(data.getClassroomDetail());
                                            }
                                            // 更新库版本taVersion。
                                            TableVersionDaoHelper.getInstance().tabVersionChange(preDeskTopId, data.getT());
                                            // Stored rows for this desktop are deleted only when a
                                            // curriculum list is reloaded for a school mode
                                            // change, so rows from the previous mode are not read
                                            // back together with the new ones.
                                            if (curriculum && changeSchoolMode) {
                                                //删除课程库，重新拉取
                                                TaskDetailDaoHelper.getInstance().deleteTaskByDeskTopId(preDeskTopId);
                                            }
                                            // 存储任务列表
                                            TaskDetailDaoHelper.getInstance().insert(data.getPage());
                                            // Both the page and the teacher change list are
                                            // inserted, and the query that follows reads back
                                            // their combined rows for the desktop.
                                            TaskDetailDaoHelper.getInstance().insert(data.getTeaChangeList());
                                        }
                                        // Curriculum lists are read in ascending order; desktop
                                        // lists are read newest created first.
                                        if (curriculum) {
                                             taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(preDeskTopId);
                                        } else {
                                             taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTime(preDeskTopId);
                                        }
                                        return "";
                                    }
                                    @Override
                                    protected void onResult(String integer) {
                                        // The view is updated first and the list is then cached
                                        // under the key computed before the request, so a later
                                        // identical call returns this same list object.
                                        callBackTaskList(taskDetails);
                                        curriculumCacheMap.put(cacheKey,taskDetails);
                                    }
                                }.execute();
                            } else {
                                // A non-200 code is passed along with the curriculum flag so the
                                // error broadcast tells the UI which list failed.
                                callBackGetTaskList(taskDetailResponseBean.getCode(), taskDetailResponseBean.getMsg(), curriculum);
                            }
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            //主动取消的请求不做处理
                            if (!TextUtils.equals(msg, "用户取消网络请求完成")) {
                                //统一处理接口
                                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                                callBackGetTaskList(code, msg, curriculum);
                            }
                        }
                        @Override
                        public void onRequestStart(XHRequestOkHttpProxy request) {
                            // Kept so the next desktop fetch can cancel this request while it is
                            // still running.
                            mRequest = request;
                        }
                    });
        } else {
            // Offline fallback: the same two sorted queries as the online path, but the result is
            // not put in curriculumCacheMap, so a later online call still fetches.
            new AbstractRxAsyncTask<String>() {
                private ArrayList<TaskDetail> taskDetails;
                @Override
                protected String call() {
                    if (curriculum) {
                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(preDeskTopId);
                    } else {
                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTime(preDeskTopId);
                    }
                    return "";
                }
                @Override
                protected void onResult(String integer) {
                    callBackTaskList(taskDetails);
                }
            }.execute();
        }
    }

    /**
     * <p>
     * 根据课堂id获取课程库任务列表
     *
     * @param classRoomId
     * @param curriculum
     */
    @Override
    public void getPrepareTaskListByClassroomId(String classRoomId, boolean curriculum) {
        ClassRoomConfig.getInstance().setClassRoomId(classRoomId);
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(0);
        // Keyed by the classroom id alone, with no curriculum or school mode part, so the first
        // successful load for a classroom is reused for every later call.
        ArrayList<TaskDetail> cachedTaskDetails = curriculumCacheMap.get(classRoomId);
        if (cachedTaskDetails != null) {
            callBackTaskList(cachedTaskDetails);
            return;
        }
        int teacherId = ClassRoomConfig.getInstance().getUserId();
        // Same paging parameters as the desktop list (page 0, size 1000, limitStamp 0), but on the
        // shared classroom task endpoint.
        String url = String.format(Locale.getDefault(), "/api/v3/share/classrooms/%s/tasks", classRoomId)
                + "?teacherId=" + teacherId + "&page=0&size=1000&limitStamp=0";
        HLog.d(TAG, "课程库详情 课件url=" + url);
        // Offline this shows only a toast; unlike the desktop list, nothing is read from the
        // database and the view receives no callback.
        if (NetWorkUtil.isNetworkAvailable()) {
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                    url, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
                        @Override
                        public void successCallBack(TaskDetailResponseBean taskDetailResponseBean) {
                            // Unlike the desktop list, null data counts as a failure here, so
                            // call() below can read data without a check.
                            if (taskDetailResponseBean.getCode() == 200 && taskDetailResponseBean.getData() != null) {
                                new AbstractRxAsyncTask<String>() {
                                    private ArrayList<TaskDetail> taskDetails;
                                    @Override
                                    protected String call() {
                                        TaskDetailResponseDataBean data = taskDetailResponseBean.getData();
                                        HLog.d(TAG, "查询课程库任务列表成功taskDetailResponseBean：" + data.toString());
                                        // The desktop id is taken from the response's backup
                                        // desktop and made current, so the version update, inserts
                                        // and query below all use that id rather than one from the
                                        // caller.
                                        String backupDesktopId = data.getClassroomDetail().getBackupDesktopId();
                                        ClassRoomConfig.getInstance().setPrepareClassDesktopId(backupDesktopId);
                                        // 更新库版本taVersion。
                                        TableVersionDaoHelper.getInstance().tabVersionChange(backupDesktopId, data.getT());
                                        // 存储任务列表
                                        TaskDetailDaoHelper.getInstance().insert(data.getPage());
                                        TaskDetailDaoHelper.getInstance().insert(data.getTeaChangeList());
                                        // Course library lists are always read in ascending order,
                                        // whatever the curriculum flag says.
                                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(backupDesktopId);
                                        return "";
                                    }
                                    @Override
                                    protected void onResult(String integer) {
                                        callBackTaskList(taskDetails);
                                        // Cached under the classroom id, which is the key the
                                        // lookup at the top of this method reads.
                                        curriculumCacheMap.put(classRoomId,taskDetails);
                                    }
                                }.execute();
                            } else {
                                HLog.d(TAG, "查询课程库任务列表失败code：" + taskDetailResponseBean.getCode() + " msg: " + taskDetailResponseBean.getMsg());
                                callBackGetTaskList(taskDetailResponseBean.getCode(), taskDetailResponseBean.getMsg(), curriculum);
                            }
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            HLog.d(TAG, "查询课程库任务列表失败code：" + code + " msg: " + msg);
                            // No cancel filter here, since this request is never handed to
                            // cancelRequest; every failure is reported to the view.
                            callBackGetTaskList(code, msg, curriculum);
                        }
                    });
        } else {
            ToastUtils.showShort("没有网络!");
        }
    }

    /**
     * <p>
     * 对备课中点击的位置进行处理
     *
     * @param object
     */
    @Override
    public void taskClick(Object object, boolean isFormPrepare) {
        // Without a view nothing is opened; the remaining steps assume view calls can be made.
        if (mViewIsNull()) {
            return;
        }
        if (object == null) {
            return;
        }
        // The clicked object must be a TaskDetail; any other type throws ClassCastException here.
        TaskDetail taskDetail = (TaskDetail) object;
        int itemType = taskDetail.getItemType();
        // Cleared on every click so a failure flagged for an earlier task does not stop the
        // prepare existence message for this one.
        setResourcesDownloadFailed(false);
        //上课状态下处理任务语音
        if (UpClassStateHelper.isUpClass()) {
            // Sign voice is adjusted only while a class is running; outside class the voice state
            // is left alone.
            synTaskVoice(taskDetail);
        }
        //保存点击跳转的任务id
        ClassRoomConfig.getInstance().setTaskId(taskDetail.getTaskId());
        // Most branches pass an intent with jump_act_tag and class_task_preview to a
        // TaskActLaunchHelper method; branches that need a resource file go through
        // onCheckPptHasDownLoad or checkPptHasDownLoad instead.
        if (itemType == 1) {
            Intent intentTxt = new Intent();
            intentTxt.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intentTxt.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpTopicTxtDetailActivity(taskDetail, intentTxt);
        } else if (itemType == 2 || itemType == 27 || itemType == 3) {
            // Item types 2, 27 and 3 need the network; when the check fails the click is dropped.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            // During class at pager position 1 the synced teacher activity opens; otherwise the
            // image activity opens.
            if (isStartSyn()) {
                Intent intentSyn = new Intent();
                intentSyn.putExtra("jump_act_tag", "ShareCurriculumActivity");
                intentSyn.putExtra("class_task_preview", true);
                //应答
                intentSyn.putExtra("class_task_preview", true);
                TaskActLaunchHelper.jumpSynTeaActivity(taskDetail, intentSyn);
            } else {
                Intent intentBdzIng = new Intent();
                intentBdzIng.putExtra("jump_act_tag", "ShareCurriculumActivity");
                intentBdzIng.putExtra("class_task_preview", true);
                TaskActLaunchHelper.jumpTeacherImageActivity(taskDetail, intentBdzIng);
            }
        } else if (itemType == 14 || itemType == 18) {
            // When entered from the course center, resource info is fetched by source id first; a
            // PDF then opens online, and every other file goes through the local check.
            if (ClassRoomConfig.getInstance().isFromCourse()) {
                //从课程中心进入时先获取资源信息，PDF直接在线打开
                ResourceHelper.getInstance().downLoadResourceBySourceId(false, taskDetail.getTaskId(), taskDetail.getSourceId(), "", ClassRoomConfig.getInstance().getUserId(),new ICommDownLoadResourceListener.SimpleCommDownLoadResourceListener(){
                    @Override
                    public void getResourceSuccess(ResourceInfo resourceInfo) {
                        if (resourceInfo != null) {
                            String zipUrl = resourceInfo.getZipUrl();
                            // For a PDF the temporary URL is stored as the download path and the
                            // page opens with isAutoSyn and isFormPrePare false, so no prepare
                            // existence message is sent; if the resource type is 8, isFromCourse
                            // is true here, so jumpToResourceActivity skips the local file check.
                            if (FilePathUtil.isPDFFileExtension(zipUrl)) {
                                UrlSecurityUtil.INSTANCE.secureExchangeTempUrl(zipUrl, newUrl -> {
                                    HLog.d(TAG, "secureExchangeTempUrl invoke: old=" + zipUrl + " new=" + newUrl);

                                    resourceInfo.setDownloadFilePath(newUrl);
                                    jumpToResourceActivity(taskDetail, resourceInfo, false, false);
                                    return null;
                                });
                            } else {
                                // The log text records class state and pager position; the last
                                // argument false means a non-synced open never sends the prepare
                                // existence message.
                                onCheckPptHasDownLoad("upClass:"+UpClassStateHelper.checkUpClass()+"__pos:"+ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition(),taskDetail,isFormPrepare,false);
                            }
                        }
                    }
                }, "");
            } else {
                onCheckPptHasDownLoad("upClass:"+UpClassStateHelper.checkUpClass()+"__pos:"+ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition(),taskDetail,isFormPrepare,false);
            }
        } else if (itemType == 4) {
            // Item type 4 passes isFormPrepare as both flags, so the message depends on
            // isFormPrepare whether or not the open is synced.
            onCheckPptHasDownLoad("isStartSyn:" + isStartSyn(),taskDetail, isFormPrepare,isFormPrepare);
        } else if (itemType == 5) {
            //选择作业
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            // The prepare existence message goes out before the answer check activity starts, and
            // only after the network check has passed.
            sendPrepareExistenceSyn(isFormPrepare, taskDetail.getTaskId());

            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpChoiceCheckAnswerActivity(taskDetail, intent);
        } else if (itemType == 6) {
            //填空作业
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            sendPrepareExistenceSyn(isFormPrepare, taskDetail.getTaskId());
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpCompletionCheckActivity(taskDetail, intent);
        } else if (itemType == 15) {
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpTeaClassRecord(taskDetail, intent);
        } else if (itemType == 16) {
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpTeaTotalQuestionAnswerActivity(taskDetail, intent);
        } else if (itemType == 8 || itemType == 10 || itemType == 11 || itemType == 19 || itemType == 28) {
            onCheckPptHasDownLoad("upClass:"+UpClassStateHelper.checkUpClass()+"__pos:"+ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition(),taskDetail,isFormPrepare,false);
        } else if (itemType == 13) {
            //签到
            HLog.d("ClassRoomDesktopBeginsPreparePresenter", "开启签到 " + taskDetail.getTaskId());
            // The server sign state is checked first only for this app role with classInvalid
            // equal to 1; in every other case the sign page opens directly.
            int classInvalid = ClassRoomConfig.getInstance().getClassInvalid();
            if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && classInvalid == 1) {
                checkSignTaskState(taskDetail);
            } else {
                enterSignPage(taskDetail);
            }
        } else if (itemType == 22) {
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpTeaClassEvaluation(taskDetail, intent);
        } else if (itemType == 23) {
            // At pager position 0 only the preview opens, by task id alone, with no network check
            // or message; at any other position the list activity needs the network.
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
                TaskActLaunchHelper.jumpTeaWenDaPreviewActivity(taskDetail.getTaskId());
            } else {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                sendPrepareExistenceSyn(isFormPrepare, taskDetail.getTaskId());
                Intent intent = new Intent();
                intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
                intent.putExtra("class_task_preview", true);
                TaskActLaunchHelper.jumpTeaListActivity(taskDetail, intent);
            }
        } else if (itemType == 7 || itemType == 12) {
            sendPrepareExistenceSyn(isFormPrepare, taskDetail.getTaskId());
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            // The view is checked again right before the jump that follows.
            if (mViewIsNull()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpTotalCorrectActivity(taskDetail, intent);
        } else if (itemType == 29) {
            //试题卷批阅
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 1) {

                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TotalPagerActivity.class,
                        TotalPagerActivity.initIntent(taskDetail.getTaskId(),taskDetail.getAnswerSheetId(),taskDetail.getTeaWidth(),taskDetail.getTeaHeight()));

            } else {
                Intent intent = new Intent();
                intent.putExtra("taskId", taskDetail.getTaskId());
                intent.putExtra("class_task_preview", true);
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), PreparePagerActivity.class, intent);
            }
        } else if (itemType == 24) {
            // The online path needs both course center entry and permission 124; if either is
            // missing, the locally downloaded resource is used.
            if (ClassRoomConfig.getInstance().isFromCourse() &&  AppPermissionManager.getInstance().hasPermission(124)) { //是从课程中心进来的
                ResourceHelper.getInstance().downLoadResourceBySourceId(false, taskDetail.getTaskId(), taskDetail.getSourceId(), "", ClassRoomConfig.getInstance().getUserId(), new ICommDownLoadResourceListener.SimpleCommDownLoadResourceListener(){
                    @Override
                    public void getResourceSuccess(ResourceInfo resourceInfo) {
                        if (resourceInfo != null) {
                            UrlSecurityUtil.INSTANCE.secureExchangeTempUrl(resourceInfo.getZipUrl(), newUrl -> {
                                HLog.d(TAG, "secureExchangeTempUrl invoke: old=" + resourceInfo.getZipUrl() + " new=" + newUrl);

                                // The task id is set on the resource info before the view receives
                                // it, and the exchanged URL replaces the download path.
                                resourceInfo.setTaskId(taskDetail.getTaskId());
                                resourceInfo.setDownloadFilePath(newUrl);

                                if (mView != null) {
                                    mView.enterCwpActivity(resourceInfo, taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskStatus(), false);
                                }
                                return null;
                            });
                        }
                    }
                }, "");
            } else {
                //是从备课桌面进来的
                checkPptHasDownLoad(taskDetail, false,isFormPrepare);
            }
        } else if (itemType == 31) {
            Intent intent = new Intent();
            // Opened by source id in the preview activity with no network check and no message.
            intent.putExtra("paper_view_paper_id", taskDetail.getSourceId());
            intent.putExtra("paper_view_is_teacher", true);
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), ResourcePreViewActivity.class, intent);
        } else {
            // Any item type not matched above ends here; the task id saved earlier stays set.
            ToastUtils.showShort("暂不支持该任务");
        }
    }

    /**
     * 处理当前资源是否存在
     * @param logMessage   logMessage
     * @param taskDetail   taskDetail
     * @param isFormPrepare   isFormPrepare
     * @param isFormPrepareWithoutSyn   isFormPrepareWithoutSyn
     */
    private void onCheckPptHasDownLoad(String logMessage,TaskDetail taskDetail, boolean isFormPrepare,boolean isFormPrepareWithoutSyn) {
        // Returns before logging when noNetWorkCheck reports no network, so no resource lookup
        // happens offline.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        LogUtils.e("cb", logMessage);

        // For example, during class at position 1 this gives isAutoSyn true and the message flag
        // isFormPrepare; otherwise it gives isAutoSyn false and the message flag
        // isFormPrepareWithoutSyn, which most callers pass as false.
        if (isStartSyn()) {
            checkPptHasDownLoad(taskDetail, true,isFormPrepare);
        } else {
            checkPptHasDownLoad(taskDetail, false,isFormPrepareWithoutSyn);
        }
    }

    /**
     * 根据任务类型处理签到语音的播放状态
     *
     * @param taskDetail
     */
    public void synTaskVoice(TaskDetail taskDetail) {
        // Decided by the task type, not the item type used in taskClick: task type 10 pauses an
        // open voice, and any other type starts the voice only if it is closed and the user did
        // not close it.
        int taskType = (int) taskDetail.getTaskType();
        boolean voiceOpen = SignTeaVoiceManager.getInstance().isVoiceOpen();
        boolean closeByUser = SignTeaVoiceManager.getInstance().isCloseByUser();
        if (taskType == 10) {
            if (voiceOpen) {
                SignTeaVoiceManager.getInstance().pauseVoice(false);
            }
        } else {
            //在其他任务项上，
            if (!closeByUser) {
                if (!voiceOpen) {
                    SignTeaVoiceManager.getInstance().startVoice();
                }
            }
        }
    }

    /**
     * 上课状态且当前位置为1时需要同步
     *
     * @return
     */
    private boolean isStartSyn() {
        // True only when both hold: a class is running and the pager is at position 1; either one
        // alone is not enough.
        if (UpClassStateHelper.isUpClass()) {
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 1) {
                return true;
            }
        }
        return false;
    }

    private void checkSignTaskState(TaskDetail taskDetail) {
        // The result comes back asynchronously; only canSign true opens the page, and a failed
        // lookup shows the code and message.
        GetSignStateTask.getInstance().getSignStateTask(taskDetail.getTaskId(), new GetSignStateTask.SignStateListener() {
            @Override
            public void onGetSuccess(boolean canSign) {
                if (canSign) {
                    enterSignPage(taskDetail);
                } else {
                    ToastUtils.showShort("当前课堂为失效课堂，无法进入正在进行的点到!");
                }
            }

            @Override
            public void onGetFailed(int code, String msg) {
                ToastUtils.showShort("获取签到任务状态失败 code: " + code + " msg: " + msg);
            }
        });
    }

    /**
     * 进入 签到界面
     * @param taskDetail taskDetail
     */
    private void enterSignPage(TaskDetail taskDetail) {
        // Uses the same two extras as the other preview launches before handing off to the sign
        // page helper.
        Intent intentSign = new Intent();
        intentSign.putExtra("jump_act_tag", "ShareCurriculumActivity");
        intentSign.putExtra("class_task_preview", true);
        TaskActLaunchHelper.jumpTeaSignPageActivity(taskDetail, intentSign);
    }

    /**
     * 备课的时候检查当前文件判断本地是否已经存在
     * 1：如果本地存在，跳转到对应的页面
     * 2：如果本地不存在，先判断有没有网络，有网络就发起一次下载，如果没网络则提示请求网络
     *
     * @param taskDetail
     */
    private void checkPptHasDownLoad(final TaskDetail taskDetail, final boolean isAutoSyn, boolean isFormPrePare) {
        // A stored record whose path ends in .doc or .docx is deleted before checkResourceExit
        // runs, so the check sees the database without that record; the same rule is repeated in
        // the PptProgressBean overload.
        ResourceInfo resourceById = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        if(null != resourceById){

            String downloadFilePath = resourceById.getDownloadFilePath();

            if(downloadFilePath.endsWith(".doc")||downloadFilePath.endsWith(".docx")){
                //文件版本过低，刷新重新下载
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
            }
        }

        // The sub task relation map is stored before the check, so it is already in place whether
        // the resource opens now or after a download.
        ClassRoomConfig.getInstance().setSubTaskIdRelationMap(taskDetail.getSubTaskIdRelationMap());

        ResourceHelper.getInstance().checkResourceExit(taskDetail, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                // A found resource opens with the same isAutoSyn and message flag this method
                // received.
                jumpToResourceActivity(taskDetail, resourceInfo, isAutoSyn, isFormPrePare);
            }

            @Override
            public void resourceNotExists() {
                // Missing resources are downloaded only when online, and the download service gets
                // both flags; offline only a toast is shown.
                if (NetWorkUtil.isNetworkAvailable()) {
                    StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, isAutoSyn, true,isFormPrePare);
                } else {
                    if (view != null) {
                        view.showToast("请连接网络");
                    }
                }
            }
        });
    }

    /**
     * 跳转使用的对应的页面
     *
     * @param resourceInfo resourceInfo
     * @param isAutoSyn    isAutoSyn
     */
    private void jumpToResourceActivity(TaskDetail taskDetail, ResourceInfo resourceInfo, boolean isAutoSyn, boolean isFormPrePare) {

        // A null resource opens nothing.
        if(resourceInfo ==null){
            return;
        }

        // Types 5, 6, 8, 2 and 1 first fetch the note cache, type 3 is unzipped, and any other
        // type does nothing.
        if (resourceInfo.getType() == 5 || resourceInfo.getType() == 6
                ||resourceInfo.getType() == 8||resourceInfo.getType() == 2
                ||resourceInfo.getType() == 1) {
            String downloadFilePath = resourceInfo.getDownloadFilePath();
            String taskId = taskDetail.getTaskId();
            // The progress shown here is hidden in onResult, and also in call() when the fetch
            // returns null.
            CommonDialogHelper.getInstance().showProgress();
            new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                @Override
                protected GetNoteCacheDataResponseBean call() {
                    // The note cache for the task provides the teacher area height, width and
                    // scale that go into the bundle below.
                    GetNoteCacheDataResponseBean getNoteCacheDataResponseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                    if (getNoteCacheDataResponseBean == null) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (view != null) {
                            view.showToast("获取数据失败");
                        }
                    }
                    return getNoteCacheDataResponseBean;

                }

                @Override
                protected void onResult(GetNoteCacheDataResponseBean getNoteCacheDataResponseBean) {
                    CommonDialogHelper.getInstance().hideProgress();
                    // The download path must contain a dot: with none, lastIndexOf returns -1 and
                    // substring throws. For example, "/sd/res/abc.zip" gives "/sd/res/abc", and
                    // with local path "/index.jpg" the page path is "/sd/res/abc/index.jpg".
                    String path = downloadFilePath.substring(0, downloadFilePath.lastIndexOf("."));//可能是压缩包的地址
                    String jpgPath = path + resourceInfo.getLocalPath();//真正的地址
                    Bundle bundle = EnterPptDataHelper.getInstance().makeBundleData(jpgPath, taskDetail.isFromPrepareDeskTop(),
                            taskDetail.getTaskId(), taskDetail.getOriginTotalNumber(), taskDetail.getDesktopId(),
                            taskDetail.getSourceId(), taskDetail.getTaskStatus());
                    bundle.putInt("teaAreaHeight", getNoteCacheDataResponseBean.getTeaAreaHeight());
                    bundle.putInt("teaAreaWidth", getNoteCacheDataResponseBean.getTeaAreaWidth());
                    bundle.putFloat("teaScale", getNoteCacheDataResponseBean.getTeaScale());
                    bundle.putBoolean("isAutoSyn", isAutoSyn);
                    // isFromPrepare is true only at pager position 0, whatever the flags passed in
                    // are.
                    bundle.putBoolean("isFromPrepare", ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0);
                    // The message is sent before the view check and the file checks below, so it
                    // goes out even when one of those checks stops the page from opening.
                    sendPrepareExistenceSyn(isFormPrePare, taskDetail.getTaskId());
                    if (mViewIsNull()) {
                        return;
                    }
                    if (resourceInfo.getType() == 5) {
                        // A missing or empty file at the derived path stops the open and shows a
                        // toast; an empty file is deleted by checkFileExist.
                        if (!checkFileExist(jpgPath)) {
                            return;
                        }
                        bundle.putInt("taskType", 8);
                        view.enterPptDisplayActivity(bundle);
                    } else if (resourceInfo.getType() == 6) {
                        if (!checkFileExist(jpgPath)) {
                            return;
                        }
                        // Type 6 picks the page from the task type: 18 opens the cloud bean page,
                        // 19 the same page with isReview, 28 doc homework with the answer sheet
                        // id, and anything else the PDF page with taskType 11.
                        if (taskDetail.getTaskType() == 18L) {
                            bundle.putInt("taskType", 18);
                            view.enterCloudBeanActivity(bundle);
                        } else if (taskDetail.getTaskType() == 19L) {
                            bundle.putInt("taskType", 18);
                            bundle.putBoolean("isReview", true);
                            view.enterCloudBeanActivity(bundle);
                        } else if (taskDetail.getTaskType() == 28L) {
                            bundle.putInt("taskType", 28);
                            bundle.putString("answerSheetId", taskDetail.getAnswerSheetId());
                            view.enterDocHomeworkActivity(bundle);
                        } else {
                            bundle.putInt("taskType", 11);
                            view.enterPdfActivity(bundle);
                        }
                    } else if (resourceInfo.getType() == 8) {
                        // From the course center the download path holds an online URL, so the
                        // local file check is skipped and isOnlineUrl tells the page which kind of
                        // path it gets.
                        boolean isOnlineUrl = ClassRoomConfig.getInstance().isFromCourse();
                        if (!isOnlineUrl) {
                            if (!checkFileExist(resourceInfo.getDownloadFilePath())) {
                                return;
                            }
                        }

                        bundle.putBoolean("isOnlineUrl", isOnlineUrl);
                        bundle.putString("url", resourceInfo.getDownloadFilePath());
                        if (taskDetail.getTaskType() == 18L) {
                            bundle.putInt("taskType", 18);
                            view.enterCloudBeanActivity(bundle);
                        } else if (taskDetail.getTaskType() == 19L) {
                            bundle.putInt("taskType", 18);
                            bundle.putBoolean("isReview", true);
                            view.enterCloudBeanActivity(bundle);
                        } else if (taskDetail.getTaskType() == 28L) {
                            bundle.putInt("taskType", 28);
                            bundle.putString("answerSheetId", taskDetail.getAnswerSheetId());
                            view.enterDocHomeworkActivity(bundle);
                        } else {
                            // Same task type routing as type 6, but the PDF fallback uses taskType
                            // 14.
                            bundle.putInt("taskType", 14);
                            view.enterPdfActivity(bundle);
                        }
                    } else if (resourceInfo.getType() == 2) {
                        // Synced opens record audio in the sound activity with its duration and
                        // memo; otherwise the audio is previewed in a dialog and no activity
                        // starts.
                        if (isAutoSyn) {
                            bundle.putString("AudioPath", resourceInfo.getDownloadFilePath());
                            bundle.putInt("AudioTime", taskDetail.getTimeLength());
                            bundle.putString("taskMemo", taskDetail.getMemo());
                            view.enterRecordSoundActivity(bundle);
                        } else {
                            PreviewRelevanceAudioDialog.showPreviewAudioDialog(taskDetail.getMemo(), resourceInfo.getDownloadFilePath(),taskDetail.getTimeLength(), taskDetail.getTaskId());
                        }
                    } else if (resourceInfo.getType() == 1 && mView != null) {
                        // Type 1 opens the cwp page straight away, with no file check or message.
                        mView.enterCwpActivity(resourceInfo, taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskStatus(), isAutoSyn);
                    }
                }
            }.execute();
        } else if (resourceInfo.getType() == 3) {
            // Type 3 is unzipped first; cwpUnZipDownload sends the message and opens the page once
            // the unzip succeeds.
            cwpUnZipDownload(resourceInfo, isFormPrePare, taskDetail.getTaskId(), taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskStatus(), isAutoSyn);
        }
    }

    /**
     * 检查资源是否已下载，已下载则跳转到对应页面，否则发起下载
     */
    @Override
    public void checkPptHasDownLoad(PptProgressBean pptProgressBean) {
        // Beans marked isFromDot open nothing; all other fields are copied into finals for the
        // callbacks below.
        if (pptProgressBean.isFromDot()){
            return;
        }
        String resourceId = pptProgressBean.getResourceId();
        final String taskId = pptProgressBean.getTaskId();
        final String preDeskTopId = pptProgressBean.getDeskTopId();
        final String subTaskId = pptProgressBean.getSubTaskId();
        final boolean isAutoSyn = pptProgressBean.isAutoSyn();
        final boolean isFromPrepareDeskTop = pptProgressBean.isFromPrepareDeskTop();
        final int originTotalNumber = pptProgressBean.getOriginTotalNumber();
        final int taskStatus = pptProgressBean.getTaskStatus();
        final boolean isFormPrepare = pptProgressBean.isFormPrepare();

        ResourceInfo resourceById = ResourceInfoDaoHelper.getInstance().getResourceById(resourceId);
        if(null != resourceById){
            String downloadFilePath = resourceById.getDownloadFilePath();
            if(downloadFilePath.endsWith(".doc")||downloadFilePath.endsWith(".docx")){
                //文件版本过低，刷新重新下载
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceId);
            }
        }

        // Looks up by resource id and task id from the bean, with no TaskDetail, so task type
        // routing for 6 and 8 is done later by reloading the task in jumpCloudBeanOrPdf.
        ResourceHelper.getInstance().checkResourceExit(resourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                if (resourceInfo == null) {
                    return;
                }
                // Only 5, 6 and 8 fetch the note cache here; type 2 sends the message and opens
                // directly, type 1 opens the cwp page, and every other type, 3 included, is
                // unzipped.
                if (resourceInfo.getType() == 5 || resourceInfo.getType() == 6
                        || resourceInfo.getType() == 8) {
                    CommonDialogHelper.getInstance().showProgress();
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                        @Override
                        protected GetNoteCacheDataResponseBean call() {
                            GetNoteCacheDataResponseBean getNoteCacheDataResponseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                            if (getNoteCacheDataResponseBean == null) {
                                CommonDialogHelper.getInstance().hideProgress();
                                if (view != null) {
                                    view.showToast("获取数据失败");
                                }
                            }
                            return getNoteCacheDataResponseBean;

                        }

                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean getNoteCacheDataResponseBean) {
                            CommonDialogHelper.getInstance().hideProgress();
                            String downPath = resourceInfo.getDownloadFilePath();
                            // The page path is derived as in jumpToResourceActivity: the part
                            // before the last dot plus the local path.
                            String path = downPath.substring(0, downPath.lastIndexOf("."));//可能是压缩包的地址
                            String jpgPath = path + resourceInfo.getLocalPath();//真正的地址
                            Bundle bundle = EnterPptDataHelper.getInstance().makeBundleData(jpgPath, isFromPrepareDeskTop,
                                    taskId, originTotalNumber, preDeskTopId, resourceId, taskStatus);
                            // Unlike the TaskDetail overload, the bundle carries the sub task id
                            // from the bean and sets no isFromPrepare key, and the derived path is
                            // not checked for existence.
                            bundle.putString("subTaskId", subTaskId);
                            bundle.putInt("teaAreaHeight", getNoteCacheDataResponseBean.getTeaAreaHeight());
                            bundle.putInt("teaAreaWidth", getNoteCacheDataResponseBean.getTeaAreaWidth());
                            bundle.putFloat("teaScale", getNoteCacheDataResponseBean.getTeaScale());
                            bundle.putBoolean("isAutoSyn", isAutoSyn);
                            sendPrepareExistenceSyn(isFormPrepare, taskId);
                            if (resourceInfo.getType() == 5) {
                                bundle.putInt("taskType", 8);
                                if (view != null) {
                                    view.enterPptDisplayActivity(bundle);
                                }
                            } else if (resourceInfo.getType() == 6 || resourceInfo.getType() == 8) {
                                // Types 6 and 8 are routed by the stored task's type; for type 8
                                // the URL is added there.
                                jumpCloudBeanOrPdf(taskId, bundle, resourceInfo);
                            }
                        }
                    }.execute();
                } else if (resourceInfo.getType() == 2) {
                    // Here the message is sent before either audio branch, so it goes out for the
                    // dialog preview too.
                    sendPrepareExistenceSyn(isFormPrepare, taskId);
                    if (isAutoSyn) {
                        // The audio bundle is built from the download path as it is, without the
                        // dot stripping used for page paths.
                        Bundle audioBundle = EnterPptDataHelper.getInstance().makeBundleData(resourceInfo.getDownloadFilePath(), isFromPrepareDeskTop,
                                taskId, originTotalNumber, preDeskTopId, resourceId, taskStatus);
                        audioBundle.putString("AudioPath", resourceInfo.getDownloadFilePath());
                        audioBundle.putInt("AudioTime",  pptProgressBean.getTimeLength());
                        audioBundle.putString("taskMemo",  pptProgressBean.getTaskMemo());
                        if (view != null) {
                            view.enterRecordSoundActivity(audioBundle);
                        }
                    } else {
                        PreviewRelevanceAudioDialog.showPreviewAudioDialog(pptProgressBean.getTaskMemo(), resourceInfo.getDownloadFilePath(),
                                pptProgressBean.getTimeLength(), pptProgressBean.getTaskId());
                    }
                } else if (resourceInfo.getType() == 1) {
                    if (mView != null) {
                        mView.enterCwpActivity(resourceInfo, isFromPrepareDeskTop, taskStatus, isAutoSyn);
                    }
                } else {
                    cwpUnZipDownload(resourceInfo, isFormPrepare, taskId, isFromPrepareDeskTop, taskStatus, isAutoSyn);
                }
            }

            @Override
            public void resourceNotExists() {
                if (NetWorkUtil.isNetworkAvailable()) {
                    // The whole bean goes to the download service, so its fields come back
                    // unchanged when the download completes.
                    StartServiceHelper.getInstance().startDownLoadPptService(pptProgressBean, isAutoSyn, true);
                } else {
                    if (view != null) {
                        view.showToast("请连接网络");
                    }
                }
            }
        });
    }

    /**
     * 解压cwp文件后进入cwp页面
     * @param resourceInfo resourceInfo
     * @param isFormPrepare  isFormPrepare
     * @param taskId  taskId
     * @param isFromPrepareDeskTop  isFromPrepareDeskTop
     * @param taskStatus  taskStatus
     * @param isAutoSyn  isAutoSyn
     */
    private void cwpUnZipDownload(ResourceInfo resourceInfo, boolean isFormPrepare, String taskId, boolean isFromPrepareDeskTop, int taskStatus, boolean isAutoSyn) {
        // A null resource shows a long toast and opens nothing.
        if (resourceInfo == null) {
            ToastUtils.showLong("resourceInfo为空");
            return;
        }
        CommonDialogHelper.getInstance().showProgress(false);
        // A new manager is used for each call, and each of the three callbacks below calls clear
        // on it.
        CloudBeanBatchDownloadManager   cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
        cloudBeanBatchDownloadManager.unzipCwpFile(resourceInfo.getDownloadFilePath(),
                new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
                    @Override
                    public void onDownloadSuccess(Map<String, String> resultMap) {
                        HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onDownloadSuccess");
                        CommonDialogHelper.getInstance().hideProgress();
                        //处理跳转逻辑
                        sendPrepareExistenceSyn(isFormPrepare, taskId);
                        if (view != null) {
                            view.enterCwpActivity(resourceInfo, isFromPrepareDeskTop, taskStatus, isAutoSyn);
                        }
                        cloudBeanBatchDownloadManager.clear();
                    }

                    @Override
                    public void onDownloadFailed(int code, String message) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onDownloadFailed code:"+code+",msg:"+message);
                        ToastUtils.showLong("视频文件下载失败，code:"+code+",msg:"+message);
                        cloudBeanBatchDownloadManager.clear();
                    }

                    @Override
                    public void onUnZipFailed(int code, String message) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onUnZipFailed code:"+code+",msg:"+message);
                        //删除数据库数据
                        ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
                        cloudBeanBatchDownloadManager.clear();
                    }
                });
    }

    /**
     * The bundle's taskType comes from the stored task: 18 or 19 open the cloud bean page
     * (isReview for 19), 28 opens doc homework, and anything else, including a task missing from
     * the database, opens the PDF page with 11 for resource type 6 or 14 for type 8.
     */
    private void jumpCloudBeanOrPdf(String taskId, Bundle bundle, ResourceInfo resourceInfo) {
        if (resourceInfo.getType() == 8) {
            bundle.putString("url", resourceInfo.getDownloadFilePath());
        }
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (taskDetail != null && (taskDetail.getTaskType() == 18L || taskDetail.getTaskType() == 19L)) {
            bundle.putInt("taskType", (int) taskDetail.getTaskType());
            bundle.putBoolean("isReview", taskDetail.getTaskType() == 19L ? true : false);
            // isFromPrepareDeskTop is recomputed from pager position 0 and replaces whatever value
            // makeBundleData placed in the bundle for this key.
            bundle.putBoolean("isFromPrepareDeskTop", ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0);
            if (view != null) {
                view.enterCloudBeanActivity(bundle);
            }
        }else if(taskDetail!= null&&taskDetail.getTaskType()==28L){
            bundle.putInt("taskType", (int)(taskDetail.getTaskType()));
            bundle.putBoolean("isFromPrepareDeskTop", ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0);
            bundle.putString("answerSheetId", taskDetail.getAnswerSheetId());
            if (view != null) {
                view.enterDocHomeworkActivity(bundle);
            }
        }else {
            bundle.putInt("taskType", resourceInfo.getType() == 6 ? 11 : 14);
            if (view != null) {
                view.enterPdfActivity(bundle);
            }
        }
    }

    /**
     * For example, isFormPrePare true with resourcesDownloadFailed false sends
     * prepare_existence_syn with the task id; if either one fails, nothing is sent.
     */
    private void sendPrepareExistenceSyn(boolean isFormPrePare, String taskId) {
        HLog.d("cb", "isFormPrePare:" + isFormPrePare + "resourcesDownloadFailed:" + resourcesDownloadFailed);
        if (isFormPrePare && !resourcesDownloadFailed) {
            ContextMessage.sendMsg("prepare_existence_syn", taskId);
        }
    }

    /**
     * 文件存在且大小不为0才算存在，大小为0的文件会被删除
     *
     * @param filePath
     * @return
     */
    private boolean checkFileExist(String filePath) {
        // Missing and empty files give the same toast and the same false result, which callers use
        // to stop before the page opens.
        File file = new File(filePath);
        if (file.exists() && file.length() != 0) {
            return true;
        } else {
            if(file.exists()) {
                file.delete();
            }
            ToastUtils.showShort("文件不存在，请重新下载！");
            return false;
        }
    }

    /**
     * Passes the list through unchanged, whether it came from the cache, a fresh load or an
     * offline read, and does nothing once the view is null.
     */
    public void callBackTaskList(ArrayList<TaskDetail> taskDetails) {
        if (mViewIsNull()) {
            return;
        }
        view.callBackTaskListToUpdateAdapter(taskDetails);
    }

    /**
     * Hides the view's progress, broadcasts the list refresh with the curriculum flag, and then
     * lets the school mode helper handle the code and message.
     */
    public void callBackGetTaskList(int code, String msg, boolean isCurriculum) {
        if (mViewIsNull()) {
            return;
        }
        view.hideProgress();
        ContextMessage.sendMsg("get_task_error_refresh_ui",isCurriculum);
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(code, msg, "");
    }

    /**
     * Checks only this class's own view field; mView from the base class is checked separately
     * where it is used.
     */
    public boolean mViewIsNull() {
        return view == null;
    }
}
