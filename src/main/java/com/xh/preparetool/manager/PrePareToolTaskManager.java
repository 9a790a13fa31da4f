/*
 * Sends prepared lesson tasks to the class desktop and opens tasks that are already on it.
 * sendTaskToDesk runs an extra step for some task types: a time-limit chooser for types 18 and 28,
 * or an answer-visibility dialog plus a remote attribute call for type 29. Each of these paths
 * ends in sendTask. sendTask shows a progress dialog and asks CreateTaskHelper to create the
 * desktop task; on success it copies notes, broadcasts a state change and opens the sync screen.
 * synTask decides between opening a task directly and sending it. A static set of screen names,
 * filled by initPrepareToolName, is shared through getNameSet.
 */
package com.xh.preparetool.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.utils.AnswerSdkExtKt;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.manager.CloudBeanSendTaskManager;
import com.xh.moduleconfig.choose.ChoiceModuleManager;
import com.xh.moduleconfig.completion.CompletionModuleManager;
import com.xh.moduleconfig.wenda.NewWendaModuleManager;
import com.xh.preparetool.helper.PrePareToolSynHelper;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.stu.weiget.PaperReviewAnswerVisibleDialog;
import com.xh.tea.manager.CloudBeanPublicReqManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 备课工具task任务管理类
 */
public class PrePareToolTaskManager {

    private static final String TAG = PrePareToolTaskManager.class.getSimpleName();

    /**
     * 当前数据源
     */
    public static TaskDetail currentTaskDetail = null;

    /**
     * 发送任务到桌面
     */
    public static final void sendTaskToDesk(TaskDetail taskDetail) {
        // For types 18 and 28 the chooser's callback does the actual send, so nothing is sent
        // until the user completes that step.
        if (taskDetail.getTaskType() == 18) {
            CloudBeanSendTaskManager.chooseTimeLimit(true, taskDetail, () -> sendTask(taskDetail));
        } else if (taskDetail.getTaskType() == 28) {
            CloudBeanSendTaskManager.chooseDocumentTimeLimit(true, taskDetail, () -> sendTask(taskDetail));
        } else if (taskDetail.getTaskType() == 29) {
            PaperReviewAnswerVisibleDialog dialog = new PaperReviewAnswerVisibleDialog();
            // The confirm callback receives the chosen boolean and pushes it to the server first;
            // sendTask runs only from onSuccess.
            dialog.setConfirmCallBack(aBoolean -> {
                CloudBeanPublicReqManager.getInstance().setAttribute(aBoolean, taskDetail, new CloudBeanPublicReqManager.CloudBeanCallBack() {
                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        sendTask(taskDetail);
                    }

                    @Override
                    public void onFails(String errMsg) {
                        // On failure the dialog closes with a toast and the task is not sent.
                        HLog.d("sendTaskToDesktop", errMsg);
                        ToastUtils.showShort("网络错误: " + errMsg);
                        dialog.dismiss();
                    }
                });
                return null;
            });
            // The dialog is attached to the foreground activity's support fragment manager, so
            // that activity must offer one.
            dialog.show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "");
        } else {
            sendTask(taskDetail);
        }

    }

    /**
     * 执行发送
     */
    private static void sendTask(TaskDetail taskDetail) {
        // Progress is shown before the request, and each callback hides it again.
        CommonDialogHelper.getInstance().showProgress(false);
        CreateTaskHelper.getInstance().sendPrepareTaskToDesktop(ClassRoomConfig.getInstance().getUserId(),
                taskDetail.getTaskId(), taskDetail.getDesktopId(),
                new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail bean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        LogUtils.e("cb", "备课桌面任务发送成功拉！！！");
                        // taskDetail is the prepared source and bean is the newly created desktop
                        // task: notes are copied from the source id to the new id, the broadcast
                        // carries the source, and the sync screen opens on the new task.
                        copyStrokesToBegin(taskDetail, bean);
                        ContextMessage.sendMsg("prepare_change_state",  taskDetail);
                        PrePareToolSynHelper.jumpSynActivity(bean);
                        AnswerSdkExtKt.answerSendChoiceEvent(bean);
                    }

                    @Override
                    public void createTaskFailed(int errCode, String errMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("code:" + errCode + " msg:" + errMsg);

                    }
                });
    }

    /**
     * 拷贝笔记
     */
    public static final void copyStrokesToBegin(TaskDetail taskDetail, TaskDetail bean) {
        // Only types 8, 11, 14 and 18 have notes copied; any other type returns without work.
        long taskType = bean.getTaskType();
        if (taskType == 8L || taskType == 14L || taskType == 11L
                || taskType == 18L) {
            new AbstractRxAsyncTask<Boolean>() {

                @Override
                protected Boolean call() {
                    // Runs in the async task's call; for example, a source id A and a new id B
                    // copy notePath/A/ into notePath/B/.
                    return FileUtil.copyFolder(FilePathUtil.getNotePath() + File.separator + taskDetail.getTaskId() + File.separator,
                            FilePathUtil.getNotePath() + File.separator + bean.getTaskId() + File.separator);
                }

                // The copy result is ignored.
                @Override
                protected void onResult(Boolean aBoolean) {
                }
            }.execute();

        }
    }

    /**
     * 同步任务：桌面相同直接进入，否则未发送时发送到桌面
     *
     * @param taskDetail TaskDetail
     */
    public static final void synTask(TaskDetail taskDetail) {
        String beginDeskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        HLog.d(TAG, "prepare:deskTopId:" + beginDeskTopId + "taskdetailDeskTopId:" + taskDetail.getDesktopId());
        // TextUtils.equals treats two nulls as equal, so a task with no desktop id also counts as
        // matching when no begin desktop id is set.
        if (TextUtils.equals(beginDeskTopId, taskDetail.getDesktopId())) {
            //桌面相同直接进入
            PrePareToolSynHelper.jumpSynActivity(taskDetail);

        } else {
            int sentMark = taskDetail.getSentMark();
            LogUtils.e(TAG, "prepare: sentMark:" + sentMark);
            // Only unsent tasks (sentMark 0) are sent; an already sent task that sits on another
            // desktop is left alone.
            if (sentMark == 0) {
                PrePareToolTaskManager.sendTaskToDesk(taskDetail);
            }
        }
        // Cleared on every path, after the open or send has been started.
        currentTaskDetail = null;
    }

    /**
     * 设置语音播报引导语
     *
     * @param taskDetail TaskDetail
     */
    public static final void synTaskVoice(TaskDetail taskDetail) {
        boolean isVoiceOpen = SignTeaVoiceManager.getInstance().isVoiceOpen();
        // isActive holds the closed-by-user flag, not an activity state.
        boolean isActive = SignTeaVoiceManager.getInstance().isCloseByUser();
        int taskType = (int) taskDetail.getTaskType();
        HLog.e("cb", "prepare: taskType:" + taskType + "isOpen:" + isVoiceOpen + "isActive:" + isActive + "taskId:" + taskDetail.getTaskId());
        // Types 10 and 24 pause the guide voice if it is playing; every other type starts it, but
        // only when it is neither playing nor closed by the user.
        if ((taskType == 10) || taskType == 24) {
            if (isVoiceOpen) {
                SignTeaVoiceManager.getInstance().pauseVoice(false);
            }
        } else {
            if (!isActive && !isVoiceOpen) {
                SignTeaVoiceManager.getInstance().startVoice();
            }
        }
    }


    /**
     * Being a HashSet, it ignores duplicate names when initPrepareToolName runs again, and nothing
     * here ever removes a name.
     */
    private static final HashSet<String> nameSet = new HashSet<>();

    /**
     * 初始化构建备课工具进入备课白板两种模式，当前界面名字和界面类型一一对应
     *
     */
    public static final void initPrepareToolName() {
        // Synced class names are merged with fixed screen names and with names supplied by the
        // choice, completion and Q&A module managers.
        ArrayList<String> syncArrayList = KeepSyncManager.getInstance().getSyncClass();
        nameSet.addAll(syncArrayList);
        //添加开始上课界面名字
        nameSet.add("TeacherImageActivity");
        //添加选择检测界面名字
        nameSet.add(ChoiceModuleManager.getInstance().getChoiceCheckAnswerActivityName());
        //添加填空检测界面名字
        nameSet.add(CompletionModuleManager.getInstance().getCompletionCheckActivityName());
        //添加总正确率界面名字
        nameSet.add("TotalCorrectActivity");
        //添加问答列表界面名字
        nameSet.add(NewWendaModuleManager.getInstance().getTeaNewWendaListActivity());
    }

    /**
     * 获取备课工具界面名称集合
     *
     * @return HashSet
     */
    public static HashSet<String> getNameSet() {
        // Returns the live set itself, so any change made by a caller affects every later reader.
        return nameSet;
    }


}
