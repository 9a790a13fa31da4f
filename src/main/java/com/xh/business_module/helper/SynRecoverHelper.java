package com.xh.business_module.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.util.ContextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sync state of a student-side desktop: which screens are sync screens, the task and the class
 * tool it follows now, and asking the teacher again when it fell out of sync.
 */
public class SynRecoverHelper {

    private static final List<String> SYNC_ACTIVITY_NAMES = new ArrayList<>();
    private static volatile String synTaskId;
    private static volatile int synTaskType;
    private static volatile int toolType;
    private static volatile String toolId;

    private SynRecoverHelper() {
    }

    /** Simple names of the screens that show what the teacher syncs. */
    public static void setSyncActivityNames(String... names) {
        synchronized (SYNC_ACTIVITY_NAMES) {
            SYNC_ACTIVITY_NAMES.clear();
            SYNC_ACTIVITY_NAMES.addAll(Arrays.asList(names));
        }
    }

    public static boolean isSynActivity(String simpleName) {
        synchronized (SYNC_ACTIVITY_NAMES) {
            return SYNC_ACTIVITY_NAMES.contains(simpleName);
        }
    }

    /** Whether a sync screen is open (until it is destroyed: closing it still toasts as in sync). */
    public static boolean isSynStatus() {
        for (Activity activity : ContextMessage.getActivityStack()) {
            if (isSynActivity(activity.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    public static String getSynTaskId() {
        return synTaskId;
    }

    public static void setSynTaskId(String taskId) {
        synTaskId = taskId;
    }

    public static void setSynTaskType(int taskType) {
        synTaskType = taskType;
    }

    /** Whether a sync screen is open for this task. */
    public static boolean verifySynStatusAndTaskId(String taskId) {
        return isSynStatus() && !TextUtils.isEmpty(taskId) && TextUtils.equals(taskId, synTaskId);
    }

    /** The class tool followed now (e.g. 5 quick write, 8 quick answer) and its id. */
    public static void setToolInfo(int type, String id) {
        toolType = type;
        toolId = id;
    }

    public static int getToolType() {
        return toolType;
    }

    public static String getToolId() {
        return toolId;
    }

    /**
     * Asks the teacher for what the class is synced to now; the answer opens the sync screen.
     */
    public static void stuGetTeaSyncTask() {
        StartServiceHelper.getInstance().stuAskForAllSyncData();
    }
}
