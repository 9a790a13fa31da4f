/*
 * Opens the send-time dialogs for a task and uploads the chosen settings through the public
 * request manager. Document homework (task types 28 and 29) keeps its show-answer flag, time limit
 * and deadline as JSON in the task. Other tasks use the task's own fields. After an upload
 * succeeds, either the caller's Callback runs, or the task is updated, saved through the DAO
 * helper and announced with "update_prepare_remarks_task". It is one or the other, never both.
 */
package com.xh.desktop.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.DocHomeworkTaskVo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.tea.manager.CloudBeanPublicReqManager;

/**
 * 发送任务管理类
 */
public class CloudBeanSendTaskManager {

    /**
     * Both conditions must hold for the dialog to be skipped in chooseTimeLimit.
     */
    private static boolean isTraining(){
        return ClassRoomConfig.getInstance().isFromTrainingPlatform()
                && RoleJudgmentHelper.getInstance().isLianYunKeApp();
    }

    /**
     * 根据传入的TaskDetail修改该任务的发送时间等属性
     */
    public static void allTaskSetSendTime(TaskDetail taskDetail) {
        // The task type is cast to int so it can be compared with the literal document types.
        int taskType = (int) taskDetail.getTaskType();
        // 28、29为文档作业任务
        if (28 == taskType || 29 == taskType) {
            // Stored settings are parsed from JSON. When parsing yields null, defaults are used
            // with show-answer on.
            DocHomeworkTaskVo docHomeworkTaskVo = GsonUtil.fromJson(DocHomeworkTaskVo.class, taskDetail.getDocHomeworkTaskVo());
            if (docHomeworkTaskVo == null) {
                // 未设置过时使用默认值，默认显示答案
                docHomeworkTaskVo = new DocHomeworkTaskVo();
                docHomeworkTaskVo.setEnabledShowAnswer(true);
            }

            // The dialog's type argument is ignored. A null Callback is passed, so a success
            // always updates the local record.
            DialogUnifiedManager.getInstance().showAllTaskSetSendTimeDialog(docHomeworkTaskVo.isEnabledShowAnswer(),
                    docHomeworkTaskVo.getTimeLimitMinute(), taskDetail.getExpectedSendDate(), docHomeworkTaskVo.getDeadline(), taskType,
                    (type, isAutoPass, expectSendDate, maxTime, deadline) ->
                            setDocumentHomeworkAttribute(taskDetail, null, isAutoPass, maxTime, expectSendDate, deadline));
        } else {
            // Auto-pass starts on when no send date is set (0) or when the task already has it
            // enabled.
            boolean isAutoPass = taskDetail.getExpectedSendDate() == 0 || taskDetail.getHomeworkAutoPass();
            // Non-document tasks have no deadline, so 0 is passed.
            DialogUnifiedManager.getInstance().showAllTaskSetSendTimeDialog(isAutoPass, taskDetail.getTaskMaxTime(), taskDetail.getExpectedSendDate(), 0, taskType,
                    (type, autoPass, setSendTime, timeLimit, deadline) ->
                            setCloudBeanAttribute(taskDetail, null, autoPass, timeLimit, setSendTime));
        }

    }

    /**
     * 接口回调
     */
    public interface Callback {
        /**
         * This runs only for an immediate send, and in that case replaces the local record update.
         */
        void onSuccess();
    }

    /**
     * 设置发送时间和任务限时（非文档作业）
     */
    public static void chooseTimeLimit(boolean isTeacherAutoAnswer, TaskDetail taskDetail, Callback callback) {
        // This path publishes at once with auto-pass on, no time limit and send time 0. Because a
        // callback is given, the record is not updated here.
        if (isTraining()) { // 直接发布云豆任务
            setCloudBeanAttribute(taskDetail, callback, true, 0, 0);
            return;
        }

        // The publish countdown starts closed when the teacher answers automatically, when no send
        // date is set, or when auto-pass is already on.
        boolean isClosePublishCountdown = isTeacherAutoAnswer || taskDetail.getExpectedSendDate() == 0 || taskDetail.getHomeworkAutoPass();
        DialogUnifiedManager.getInstance().showPublishCloudBeanDialog(isClosePublishCountdown, taskDetail.getTaskMaxTime(), taskDetail.getExpectedSendDate(),
                isTeacherAutoAnswer, (isAutoPass, timeLimit, expectedSendDate) -> {
                    // 校验不能重复发送
                    if (taskDetail.getSentMark() == (1)) {
                        // This is reached when sentMark is 1; the upload is skipped.
                        ToastUtils.showShort("不能重复发送任务");
                        return;
                    }
                    // When a future send time is chosen (greater than 0), a null Callback makes
                    // the success handler write the schedule into the task. When the time is 0 or
                    // less, the caller's callback runs instead.
                    setCloudBeanAttribute(taskDetail, expectedSendDate > 0 ? null : callback,
                            isAutoPass, timeLimit, expectedSendDate);
                });
    }

    /**
     * 设置发送时间和任务限时（文档作业）
     */
    public static void chooseDocumentTimeLimit(boolean isTeacherAutoAnswer, TaskDetail taskDetail, Callback callback) {
        // These are the same defaults as in allTaskSetSendTime: show-answer is on when nothing was
        // stored.
        DocHomeworkTaskVo docHomeworkTaskVo = GsonUtil.fromJson(DocHomeworkTaskVo.class, taskDetail.getDocHomeworkTaskVo());
        if (docHomeworkTaskVo == null) {
            // 未设置过时使用默认值，默认显示答案
            docHomeworkTaskVo = new DocHomeworkTaskVo();
            docHomeworkTaskVo.setEnabledShowAnswer(true);
        }

        DialogUnifiedManager.getInstance().showSendDocumentHomeworkDialog(docHomeworkTaskVo.isEnabledShowAnswer(),
                docHomeworkTaskVo.getTimeLimitMinute(), taskDetail.getExpectedSendDate(), docHomeworkTaskVo.getDeadline(), isTeacherAutoAnswer, (isEnabledAutoPass, expectSendDate, timeLimit, deadline) -> {
                    // 校验不能重复发送
                    if (taskDetail.getSentMark() == (1)) {
                        // This repeats the send-once check on sentMark for document homework.
                        ToastUtils.showShort("不能重复发送任务");
                        return;
                    }
                    // The choice between null and callback follows the same rule as in
                    // chooseTimeLimit.
                    setDocumentHomeworkAttribute(taskDetail, expectSendDate > 0 ? null : callback, isEnabledAutoPass, timeLimit, expectSendDate, deadline);
                });

    }

    /**
     * 设置文档作业
     */
    private static void setDocumentHomeworkAttribute(TaskDetail detail, Callback callback, boolean isAutoPass, int timeLimit, long setSendTime, long deadline) {

        CommonDialogHelper.getInstance().showProgress(false);
        CloudBeanPublicReqManager.getInstance().setDocumentHomeworkAttribute(isAutoPass, timeLimit, setSendTime, deadline, detail, new CloudBeanPublicReqManager.CloudBeanCallBack() {
            @Override
            public void onSuccess() {
                // A callback replaces the local update. Without one, the new settings are stored
                // on the task.
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    detail.setExpectedSendDate(setSendTime);

                    // The JSON is rebuilt from the values just uploaded, replacing the settings
                    // stored earlier.
                    DocHomeworkTaskVo vo = new DocHomeworkTaskVo(deadline, isAutoPass, timeLimit);
                    String docHomeworkTaskVoJson = GsonUtil.toJsonStr(vo);
                    detail.setDocHomeworkTaskVo(docHomeworkTaskVoJson);
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(detail);
                    ContextMessage.sendMsg("update_prepare_remarks_task", detail);
                }
            }

            @Override
            public void onFails(String msg) {

            }
        });
    }

    /**
     * 设置云豆任务属性
     */
    private static void setCloudBeanAttribute(TaskDetail detail, Callback callback, boolean isAutoPass, int timeLimit, long setSendTime) {
        // The settings are uploaded first, and the task is only changed once the server reports
        // success.
        CommonDialogHelper.getInstance().showProgress(false);
        // 上课属性上传服务器
        CloudBeanPublicReqManager.getInstance().setAttribute(isAutoPass, timeLimit, setSendTime, detail, new CloudBeanPublicReqManager.CloudBeanCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    // This applies the uploaded values only when the caller gave no callback.
                    refreshTaskSendTime(detail, setSendTime, isAutoPass, timeLimit);
                }
            }


            @Override
            public void onFails(String msg) {

            }
        });
    }

    /**
     * The send date, auto-pass flag and time limit are written together, then saved and broadcast
     * with the same message used for document homework.
     */
    private static void refreshTaskSendTime(TaskDetail detail, long setSendTime, boolean isAutoPass, int timeLimit) {
        detail.setExpectedSendDate(setSendTime);
        detail.setHomeworkAutoPass(isAutoPass);
        detail.setTaskMaxTime(timeLimit);
        TaskDetailDaoHelper.getInstance().updateTaskDetail(detail);
        ContextMessage.sendMsg("update_prepare_remarks_task", detail);
    }


}
