/*
 * Opens teacher-side classroom screens for desktop tasks, each static method being one entry
 * point. Every method takes a task record, a task id, a resource record or a caller-built Bundle.
 * It copies the fields the target screen needs into an Intent and hands that Intent to a module
 * manager singleton, to ActivityLaunchHelper by screen name, or to XHActivityUtil with an explicit
 * Activity class. Most methods first write the task's type into the shared ClassRoomConfig
 * singleton, so that value is global state changed as a side effect of each launch. Nothing is
 * kept between calls.
 */
package com.xh.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.common.base.AppManager;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.desk.TopicTxtDetailActivity;
import com.xh.moduleconfig.choose.ChoiceModuleManager;
import com.xh.moduleconfig.classevaluation.ClassEvaluationManager;
import com.xh.moduleconfig.classrecord.ClassRecordManager;
import com.xh.moduleconfig.completion.CompletionModuleManager;
import com.xh.moduleconfig.ppt.PptModuleManager;
import com.xh.moduleconfig.recordsound.RecordSoundManager;
import com.xh.moduleconfig.simple.SimpleModuleManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.moduleconfig.wenda.NewWendaModuleManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.pdf.doc.document.ui.TeaReadDocActivity;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;
import com.xh.teasynplayer.tea.ui.SynTeaPlayerActivity;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.HashMap;

/**
 * Holds no fields; every member is static, so callers use it without creating an instance.
 */
public class TaskActLaunchHelper {
    /**
     * Puts the task's content under the key "key" and starts the text detail screen from the
     * activity that AppManager reports as current; taskDetail must be non-null or the first getter
     * throws.
     */
    public static void jumpTopicTxtDetailActivity(TaskDetail taskDetail, Intent intent) {
        // A null intent is replaced by a new one only in this local variable; a non-null caller
        // intent is filled in place, so extras the caller set beforehand travel with the launch.
        if (intent == null) {
            intent = new Intent();
        }
        // Written before any extra is added, so the config already holds this task's type when the
        // screen is started.
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("key",taskDetail.getContent());
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TopicTxtDetailActivity.class,intent);
    }

    public static void jumpSynTeaActivity(TaskDetail taskDetail, Intent intent) {

        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("RAW_TYPE", taskDetail.getItemType());
        // The synchronous type is derived from the task type: a task type of 27 gives 21, and any
        // other value, for example 5, gives 7.
        intent.putExtra("synchronousType", taskDetail.getTaskType() == 27L ? 21 : 7);
        // The desktop id comes from the classroom config rather than from the task, so it reflects
        // whatever desktop the config currently holds.
        intent.putExtra("desktopId", ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        intent.putExtra("taskId", taskDetail.getTaskId());
        SynchronousModuleManager.getInstance().startSynTeaActivity(intent);
    }

    public static void jumpTeacherImageActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        // Passes the task's position in the desktop adapter along with its item type, id and memo.
        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskType",taskDetail.getItemType());
        intent.putExtra("taskId",taskDetail.getTaskId());
        intent.putExtra("taskMemo",taskDetail.getMemo());
        SimpleModuleManager.getInstance().startTeacherImageActivity(intent);
    }

    public static void jumpChoiceCheckAnswerActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        // Unlike the image and correction screens, the choice check screen receives the
        // prepare-desktop flag instead of the task type.
        intent.putExtra("fromPrepareDeskTop", taskDetail.isFromPrepareDeskTop());
        intent.putExtra("taskId",taskDetail.getTaskId());
        intent.putExtra("taskMemo",taskDetail.getMemo());
        ChoiceModuleManager.getInstance().startChoiceCheckAnswerActivity(intent);
    }

    /**
     * Builds the same extras as the choice check launch, but routes to the completion module
     * manager.
     */
    public static void jumpCompletionCheckActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("fromPrepareDeskTop", taskDetail.isFromPrepareDeskTop());
        intent.putExtra("taskId",taskDetail.getTaskId());
        intent.putExtra("taskMemo",taskDetail.getMemo());
        CompletionModuleManager.getInstance().startCompletionCheckActivity(intent);
    }

    /**
     * Carries the same four extras as the teacher image launch and differs only in the manager
     * method called.
     */
    public static void jumpTotalCorrectActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskId",taskDetail.getTaskId());
        intent.putExtra("taskType",taskDetail.getItemType());
        intent.putExtra("taskMemo",taskDetail.getMemo());
        SimpleModuleManager.getInstance().startTeacherCorrectActivity(intent);
    }

    public static void jumpTeaSignPageActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        String taskId = taskDetail.getTaskId();
        // When the sign helper refuses this task id, the method returns before touching the config
        // or the helper, and nothing is launched.
        if (!CurrentSignHelper.getInstance().isJumpToSign(taskId)) {
            return;
        }
        // The sign helper's task id is set only after the check passes, so a refused click leaves
        // the previous id in place.
        CurrentSignHelper.getInstance().setTaskId(taskId);
        HLog.d("ClassRoomDesktopBeginsPreparePresenter", "点击桌面打开签到:" + taskId);
        HashMap<String, String> stringStringHashMap = (taskDetail.getSubTaskIdRelationMap());
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("taskId", taskId);
        // The map of sub-task relations is sent as a JSON string under "child_task_id" rather than
        // as a map extra.
        intent.putExtra("child_task_id", GsonUtil.toJsonStr(stringStringHashMap));

        SignTeaModuleManager.getInstance().startTeaSignPage(AppManager.getAppManager().currentActivity(), intent);
    }

    /**
     * Sends position, id and item type to the class record module.
     */
    public static void jumpTeaClassRecord(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskType", taskDetail.getItemType());
        ClassRecordManager.getInstance().enterTeaClassRecord(intent);
    }

    public static void jumpTeaTotalQuestionAnswerActivity(TaskDetail taskDetail, Intent intent) {

        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("taskId", taskDetail.getTaskId());
        WendaModuleManager.getInstance().startTeaTotalQuestionAnswerActivity(intent);
    }

    /**
     * Launches the same list screen as jumpTeaListActivity but sends only the task id and leaves
     * the current task type unchanged.
     */
    public static void jumpTeaQuestionAnswerActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("taskId", taskDetail.getTaskId());
        NewWendaModuleManager.getInstance().startTeaListAcitivity(intent);
    }

    /**
     * Uses the same extras as the class record launch, routed to the class evaluation module.
     */
    public static void jumpTeaClassEvaluation(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskType", taskDetail.getItemType());
        ClassEvaluationManager.getInstance().enterTeaClassEvaluation(intent);
    }

    public static void jumpTeaListActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskType", taskDetail.getItemType());
        NewWendaModuleManager.getInstance().startTeaListAcitivity(intent);
    }

    /**
     * Always builds a fresh Intent, so no caller extras can be passed; the current task type is
     * not changed.
     */
    public static void jumpTeaWenDaPreviewActivity(String taskId) {
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        NewWendaModuleManager.getInstance().startTeaWenDaPreviewActivity(intent);
    }

    /**
     * Sends the task id and the sign-in flag to the sign preview page, started from the current
     * activity.
     */
    public static void jumpTeaSignPreViewActivity(String taskId, boolean isSignIn) {
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("isSignIn", isSignIn);

        SignTeaModuleManager.getInstance().startTeaSignPreViewPage(AppManager.getAppManager().currentActivity(), intent);
    }

    /**
     * The bundle must be non-null; its "taskType" entry sets the current task type, which
     * Bundle.getInt reports as 0 when the key is missing, and the whole bundle is nested under the
     * "bundle" extra.
     */
    public static void jumpPptDisplayActivity(Intent intent, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }
        bundle.getBoolean("isAutoSyn");

        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        intent.putExtra("bundle", bundle);
        PptModuleManager.getInstance().startTeaPptDisplayActivity(intent);
    }

    /**
     * Starts its screen through ActivityLaunchHelper by the name "TeaPreviewStuCloudActivity"
     * instead of by class reference.
     */
    public static void jumpPreviewStuCloudBeanActivity(Intent intent, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }

        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        intent.putExtra("bundle", bundle);
        ActivityLaunchHelper.jump("TeaPreviewStuCloudActivity",intent);
    }

    /**
     * Follows the same steps as the preview launch above, but passes the name
     * "TeaCloudBeanActivity".
     */
    public static void jumpCloudBeanActivity(Intent intent, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }

        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        intent.putExtra("bundle", bundle);
        ActivityLaunchHelper.jump("TeaCloudBeanActivity",intent);
    }

    /**
     * Sets the task type from the bundle and opens the homework document screen by name.
     */
    public static void enterTeaHomeworkDocActivity(Intent intent, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        intent.putExtra("bundle", bundle);
        ActivityLaunchHelper.jump("TeaHomeworkDocActivity",intent);
    }

    /**
     * Opens the screen named "TotalPagerActivity" with the bundle nested under "bundle".
     */
    public static void enterTeaPaperActivity(Intent intent, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        intent.putExtra("bundle", bundle);
        ActivityLaunchHelper.jump("TotalPagerActivity",intent);
    }

    /**
     * Sends only the task id to the screen named "PreparePagerActivity"; the current task type is
     * left as it was.
     */
    public static void enterTeaPreparePaperActivity(String taskId) {
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        ActivityLaunchHelper.jump("PreparePagerActivity",intent);
    }

    /**
     * Here the bundle is attached before the task type is set, and the launch starts from
     * ContextMessage's top activity rather than from the AppManager one.
     */
    public static void jumpPdfActivity(Intent intent, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }
        bundle.getBoolean("isAutoSyn");

        intent.putExtra("bundle", bundle);
        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        XHActivityUtil.startActivity(ContextMessage.getTopActivity(), TeaReadDocActivity.class,intent);
    }

    /**
     * Starts from the given fragment, with the activity class supplied by the record sound
     * manager; the task type is fixed at 4 whatever the bundle holds.
     */
    public static void jumpRecordSoundActivity(Intent intent, Bundle bundle, Fragment fragment) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(4);
        intent.putExtra("bundle", bundle);
        XHActivityUtil.startActivity(fragment, RecordSoundManager.getInstance().getTeaRecordSoundActivity(), intent);
    }

    /**
     * Does the same as the fragment overload but launches from the top activity reported by
     * ContextMessage.
     */
    public static void jumpRecordSoundActivity(Intent intent, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(4);
        intent.putExtra("bundle", bundle);
        XHActivityUtil.startActivity(ContextMessage.getTopActivity(), RecordSoundManager.getInstance().getTeaRecordSoundActivity(), intent);
    }

    /**
     * Opens a resource player for a downloaded resource, looking up its task record by task id to
     * fill in the display name.
     */
    public static void jumpCwpActivity(ResourceInfo resourceInfo, boolean isReallyPreview, int taskStatus, boolean isAutoSyn, Intent intent, Context context) {
        if (intent == null) {
            intent = new Intent();
        }
        // The task type is set from the resource type before the lookup: type 1 gives 24, and any
        // other type, for example 3, gives 10; this happens even when no task record is found
        // later.
        if (1 == resourceInfo.getType()) {
            ClassRoomConfig.getInstance().setCurrentTaskType(24);
        } else {
            ClassRoomConfig.getInstance().setCurrentTaskType(10);
        }
        String downloadPath = resourceInfo.getDownloadFilePath();
        String taskId = resourceInfo.getTaskId();
        // A missing task record means no extras are added and no screen is started; only a debug
        // log line is written.
        TaskDetail taskDetailById = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (taskDetailById != null) {
            intent.putExtra("taskId", resourceInfo.getTaskId());
            intent.putExtra("path", downloadPath);
            intent.putExtra("taskType", resourceInfo.getType());
            // The displayed name comes from the stored task's memo, not from the resource record.
            intent.putExtra("name", taskDetailById.getMemo());
            intent.putExtra("sourceId", resourceInfo.getSourceId());
            intent.putExtra("fromPrepareDeskTop", isReallyPreview);
            intent.putExtra("taskStatus", taskStatus);
            intent.putExtra("isAutoSyn", isAutoSyn);

            // The auto-sync flag picks the target: true opens SynTeaPlayerActivity and false opens
            // TeaPreviewRecordActivity, both started from the context the caller passed.
            XHActivityUtil.startActivity(context, isAutoSyn ? SynTeaPlayerActivity.class : TeaPreviewRecordActivity.class, intent);
        } else {
            HLog.d("TaskActLaunchHelper", "跳转微课 taskDetail 为空!");
        }
    }

}
