/*
 * Opens a teacher's task on the screen that matches its item type, and first records the task and
 * classroom context in the shared ClassRoomConfig singleton. jumpToTask picks the launch from the
 * item type, and sends most types to an activity directly. Resource-backed types go through
 * checkPptHasDownLoad, which looks up the local resource record and starts the download service
 * when the resource is absent. When the resource is present, it fetches note-cache sizes in an
 * AbstractRxAsyncTask and builds a Bundle for a viewer chosen by resource type and task type. Type
 * 3 resources are instead unzipped by cwpUnZipDownload before the cwp screen opens.
 */
package com.xh.helper;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.desktophelper.EnterPptDataHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.pdf.papercorrect.ui.TotalPagerActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.io.File;
import java.util.Map;

public class TeaTaskJumpHelper {
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance rather than a partly published one.
     */
    private static volatile TeaTaskJumpHelper mTeaTaskJumpHelper;

    private TeaTaskJumpHelper() {
    }

    public static TeaTaskJumpHelper getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from creating two instances.
        if (null == mTeaTaskJumpHelper) {
            synchronized (TeaTaskJumpHelper.class) {
                if (null == mTeaTaskJumpHelper) {
                    mTeaTaskJumpHelper = new TeaTaskJumpHelper();
                }
            }
        }
        return mTeaTaskJumpHelper;
    }

    /**
     * 任务跳转
     */
    public void jumpToTask(TaskDetail taskDetail, boolean isFromScan) {
        int itemType = taskDetail.getItemType();
        // A scanned task sets viewpager position 1 and uses the task's desktop id for the current,
        // prepare and begin desktops. That position is read again below, both in the type 23
        // branch and for the isFromPrepare bundle flag.
        if (isFromScan) {
            ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(1);
            ClassRoomConfig.getInstance().setCurrentDefaultClassRoomDeskTopId(taskDetail.getDesktopId());
            ClassRoomConfig.getInstance().setPrepareClassDesktopId(taskDetail.getDesktopId());
            ClassRoomConfig.getInstance().setBeginClassDesktopId(taskDetail.getDesktopId());
            ClassRoomConfig.getInstance().setClassRoomId(taskDetail.getClassroomId());
        }
        // The task id is stored before branching, so it is set even for unsupported types that
        // only show a toast.
        ClassRoomConfig.getInstance().setTaskId(taskDetail.getTaskId());
        // Types 1, 7, 12, 15, 16, 22 and 29 launch without a network check. Most other types
        // return early without launching when noNetWorkCheck reports no network.
        if (itemType == 1) {
            TaskActLaunchHelper.jumpTopicTxtDetailActivity(taskDetail, new Intent());
        } else if (itemType == 2 || itemType == 27 || itemType == 3) {
            //检查网络
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            TaskActLaunchHelper.jumpTeacherImageActivity(taskDetail, new Intent());
        } else if (itemType == 4) {
            //检查网络
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            //判断是否有下载
            boolean isForcePull = false;
            // Type 4 and the group of types handled below pass false as the auto-sync flag. Type
            // 24 instead derives that flag from whether a class is in progress.
            checkPptHasDownLoad(taskDetail, isForcePull, false);
        } else if (itemType == 5) {
            //检查网络
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            TaskActLaunchHelper.jumpChoiceCheckAnswerActivity(taskDetail, new Intent());
        } else if (itemType == 6) {
            //检查网络
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            TaskActLaunchHelper.jumpCompletionCheckActivity(taskDetail, new Intent());
        } else if (itemType == 8 || itemType == 10 || itemType == 11 || itemType == 14 || itemType == 18 || itemType == 19 || itemType == 28) {
            //检查网络
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            //判断是否有下载
            boolean isForcePull = false;
            checkPptHasDownLoad(taskDetail, isForcePull, false);
        } else if (itemType == 7 || itemType == 12) {
            TaskActLaunchHelper.jumpTotalCorrectActivity(taskDetail, new Intent());
        } else if (itemType == 15) {
            TaskActLaunchHelper.jumpTeaClassRecord(taskDetail, new Intent());
        } else if (itemType == 16) {
            TaskActLaunchHelper.jumpTeaTotalQuestionAnswerActivity(taskDetail, new Intent());
        } else if (itemType == 22) {
            TaskActLaunchHelper.jumpTeaClassEvaluation(taskDetail, new Intent());
        } else if (itemType == 23) {
            // Position 0 opens the preview by task id with no network check, and any other
            // position requires network for the list screen. A scanned task has just set position
            // 1, so it always takes the list path.
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
                TaskActLaunchHelper.jumpTeaWenDaPreviewActivity(taskDetail.getTaskId());
            } else {
                //检查网络
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                TaskActLaunchHelper.jumpTeaListActivity(taskDetail, new Intent());
            }
        } else if (itemType == 24) {
            //判断是否有下载
            boolean isForcePull = UpClassStateHelper.isUpClass();
            checkPptHasDownLoad(taskDetail, isForcePull, false);
        } else if (itemType == 29) {
            // Type 29 opens TotalPagerActivity from the current foreground activity, passing the
            // task id, answer sheet id, and the teacher-side width and height.
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TotalPagerActivity.class, TotalPagerActivity.initIntent(taskDetail.getTaskId(), taskDetail.getAnswerSheetId(), taskDetail.getTeaWidth(), taskDetail.getTeaHeight()));
        } else {
            // Any item type not listed above, for example 9 or 13, only shows this toast.
            ToastUtils.showShort("暂不支持该任务");
        }
    }

    /**
     * 检查资源是否已下载，已下载则打开，否则启动下载
     */
    public void checkPptHasDownLoad(final TaskDetail taskDetail, final boolean isAutoSyn, final boolean isFormPrePare) {
        //防止文件版本过低，做格式判断
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        // A record whose file ends in .doc or .docx is deleted before checkResourceExit runs, and
        // the user is told an update is being requested.
        if (null != resourceInfo) {
            String downloadFilePath = resourceInfo.getDownloadFilePath();
            if (downloadFilePath.endsWith(".doc") || downloadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
            }
        }
        // Stored in the shared config before the existence check, so the map is in place for
        // whichever screen the callbacks open.
        ClassRoomConfig.getInstance().setSubTaskIdRelationMap(taskDetail.getSubTaskIdRelationMap());
        // The listener has two outcomes. resourceNotExists starts a download if the network is up.
        // callBackResource opens an existing resource according to its type.
        ResourceHelper.getInstance().checkResourceExit(taskDetail, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void resourceNotExists() {
                //1，判断网络是否可用
                if (NetWorkUtil.isNetworkAvailable()) {
                    //2，启动DownLoadPptService 进行ppt下载
                    StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, isAutoSyn, true, isFormPrePare);
                } else {
                    ToastUtils.showShort("请连接网络");
                }
            }

            @Override
            public void callBackResource(final ResourceInfo resourceInfo) {
                // A null resource ends here, before any progress dialog has been shown.
                if (null == resourceInfo) {
                    return;
                }
                final int type = resourceInfo.getType();
                // Types 5, 6, 8, 2 and 1 first fetch the note cache, and type 3 is unzipped. Any
                // other resource type does nothing.
                if (type == 5 || type == 6 || type == 8
                        || type == 2 || type == 1) {
                    final String taskId = taskDetail.getTaskId();
                    // The progress dialog shown here is hidden in call() when the fetch returns
                    // null, and again at the start of onResult.
                    CommonDialogHelper.getInstance().showProgress();
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {

                        @Override
                        protected GetNoteCacheDataResponseBean call() {
                            // The diff note cache for this task supplies the teacher area height,
                            // area width and scale that onResult copies into the bundle.
                            GetNoteCacheDataResponseBean responseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                            if (null == responseBean) {
                                CommonDialogHelper.getInstance().hideProgress();
                            }
                            return responseBean;
                        }

                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean responseBean) {
                            CommonDialogHelper.getInstance().hideProgress();
                            // Strips the extension to get the resource folder; for example
                            // "/res/lesson.zip" becomes "/res/lesson". When the app subtype is not
                            // 1, the local path is appended, so "/index.html" gives
                            // "/res/lesson/index.html".
                            String filePath = resourceInfo.getDownloadFilePath();
                            int lastIndexOf = filePath.lastIndexOf(".");
                            String resoucePath = filePath.substring(0, lastIndexOf);
                            if (resourceInfo.getAppSubType() != 1) {
                                resoucePath += resourceInfo.getLocalPath();
                            }
                            // The base bundle from EnterPptDataHelper carries the task fields; the
                            // extras below add the memo, note-cache geometry and flags.
                            Bundle bundle = EnterPptDataHelper.getInstance().makeBundleData(resoucePath, taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskId(), taskDetail.getOriginTotalNumber(), taskDetail.getDesktopId(), taskDetail.getSourceId(), taskDetail.getTaskStatus());
                            bundle.putString("taskMemo", taskDetail.getMemo());
                            bundle.putInt("teaAreaHeight", responseBean.getTeaAreaHeight());
                            bundle.putInt("teaAreaWidth", responseBean.getTeaAreaWidth());
                            bundle.putFloat("teaScale", responseBean.getTeaScale());
                            bundle.putBoolean("isAutoSyn", isAutoSyn);
                            // isFromPrepare comes from the viewpager position in the shared
                            // config, not from the isFormPrePare argument of this method.
                            bundle.putBoolean("isFromPrepare", ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0);
                            // Type 5 checks the file only when the app subtype is not 1. Subtype 1
                            // passes the stripped folder path without a check, with taskType 8 and
                            // the subtype as pptType.
                            if (resourceInfo.getType() == 5) {
                                if (resourceInfo.getAppSubType() != 1) {
                                    if (!checkFileExist(resoucePath)) {
                                        return;
                                    }
                                }
                                bundle.putString("url", resoucePath);
                                bundle.putInt("taskType", 8);
                                bundle.putInt("pptType", resourceInfo.getAppSubType());
                                bundle.putInt("openFrom", taskDetail.getOpenFrom());
                                TaskActLaunchHelper.jumpPptDisplayActivity(null, bundle);
                            } else if (resourceInfo.getType() == 6) {
                                if (!checkFileExist(resoucePath)) {
                                    return;
                                }
                                bundle.putString("url", resoucePath);
                                if (taskDetail.getTaskType() == 18L) {
                                    bundle.putInt("taskType", 18);
                                    TaskActLaunchHelper.jumpCloudBeanActivity(null, bundle);
                                } else if (taskDetail.getTaskType() == 19L) {
                                    bundle.putInt("taskType", 18);
                                    bundle.putBoolean("isReview", true);
                                    TaskActLaunchHelper.jumpCloudBeanActivity(null, bundle);
                                } else if (taskDetail.getTaskType() == 28L) {
                                    bundle.putInt("taskType", 28);
                                    bundle.putString("answerSheetId", taskDetail.getAnswerSheetId());
                                    TaskActLaunchHelper.enterTeaHomeworkDocActivity(null, bundle);
                                } else {
                                    bundle.putInt("taskType", 11);
                                    bundle.putInt("openFrom", taskDetail.getOpenFrom());
                                    TaskActLaunchHelper.jumpPdfActivity(null, bundle);
                                }
                            } else if (resourceInfo.getType() == 8) {
                                // Type 8 checks and passes the raw download file path rather than
                                // the stripped one. Its task-type mapping matches type 6, except
                                // that the PDF fallback uses taskType 14.
                                if (!checkFileExist(resourceInfo.getDownloadFilePath())) {
                                    return;
                                }
                                bundle.putString("url", resourceInfo.getDownloadFilePath());
                                if (taskDetail.getTaskType() == 18L) {
                                    bundle.putInt("taskType", 18);
                                    TaskActLaunchHelper.jumpCloudBeanActivity(null, bundle);
                                } else if (taskDetail.getTaskType() == 19L) {
                                    bundle.putInt("taskType", 18);
                                    bundle.putBoolean("isReview", true);
                                    TaskActLaunchHelper.jumpCloudBeanActivity(null, bundle);
                                } else if (taskDetail.getTaskType() == 28L) {
                                    bundle.putInt("taskType", 28);
                                    bundle.putString("answerSheetId", taskDetail.getAnswerSheetId());
                                    TaskActLaunchHelper.enterTeaHomeworkDocActivity(null, bundle);
                                } else {
                                    bundle.putInt("taskType", 14);
                                    bundle.putInt("openFrom", taskDetail.getOpenFrom());
                                    TaskActLaunchHelper.jumpPdfActivity(null, bundle);
                                }
                            } else if (resourceInfo.getType() == 2) {
                                // Audio resources open the record-sound screen, with path, memo
                                // and duration, only in auto-sync mode. Otherwise the preview
                                // dialog plays the file in place.
                                if (isAutoSyn) {
                                    bundle.putString("AudioPath", resourceInfo.getDownloadFilePath());
                                    bundle.putString("taskMemo", taskDetail.getMemo());
                                    bundle.putInt("AudioTime", taskDetail.getTimeLength());
                                    TaskActLaunchHelper.jumpRecordSoundActivity(null, bundle);
                                } else {
                                    PreviewRelevanceAudioDialog.showPreviewAudioDialog(taskDetail.getMemo(), resourceInfo.getDownloadFilePath(), taskDetail.getTimeLength(), taskDetail.getTaskId());
                                }
                            } else if (resourceInfo.getType() == 1) {
                                // Type 1 passes the resource record and flags straight to
                                // jumpCwpActivity, anchored on the top activity.
                                TaskActLaunchHelper.jumpCwpActivity(resourceInfo, taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskStatus(), isAutoSyn, null, ContextMessage.getTopActivity());
                            }

                        }
                    }.execute();

                } else if (type == 3) {
                    // Type 3 skips the note-cache fetch and goes straight to unzipping.
                    cwpUnZipDownload(resourceInfo, isFormPrePare, taskDetail.getTaskId(), taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskStatus(), isAutoSyn);
                }
            }
        });
    }

    /**
     * 文件不存在或为空时删除并提示重新下载
     */
    private boolean checkFileExist(String resoucePath) {
        // Returns false when the path is missing or the file has length 0. A 0-byte file is
        // deleted, while a missing file only triggers the toast. Callers return without launching
        // whenever this is false.
        File file = new File(resoucePath);
        if (!file.exists() || file.length() == 0) {
            if (file.exists()) {
                file.delete();
            }
            ToastUtils.showShort("文件不存在，请重新下载！");
            return false;
        }
        return true;
    }

    /**
     * taskId and isFormPrePare are accepted, but only the resource, desktop flag, status and
     * auto-sync flag reach the launch.
     */
    private void cwpUnZipDownload(final ResourceInfo resourceInfo, boolean isFormPrePare, String taskId, final boolean fromPrepareDeskTop, final int taskStatus, final boolean isAutoSyn) {
        if (null == resourceInfo) {
            ToastUtils.showLong("resourceInfo为空");
            return;
        }
        // A fresh manager is made for each call, and each of its three callbacks hides the
        // progress dialog and calls clear() on that manager.
        CommonDialogHelper.getInstance().showProgress(false);
        final CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
        cloudBeanBatchDownloadManager.unzipCwpFile(resourceInfo.getDownloadFilePath(), new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
            @Override
            public void onDownloadSuccess(Map<String, String> map) {
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onDownloadSuccess");
                CommonDialogHelper.getInstance().hideProgress();
                TaskActLaunchHelper.jumpCwpActivity(resourceInfo, fromPrepareDeskTop, taskStatus, isAutoSyn, null, ContextMessage.getTopActivity());
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onDownloadFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onDownloadFailed code:" + code + ",msg:" + msg);
                ToastUtils.showLong("视频文件下载失败，code:" + code + ",msg:" + msg);
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onUnZipFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onUnZipFailed code:" + code + ",msg:" + msg);
                //解压失败，删除本地数据库信息
                ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
                cloudBeanBatchDownloadManager.clear();
            }
        });
    }
}
