package com.xh.business_module.desktophelper;

import android.app.Activity;

import com.xh.common.util.ContextMessage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the teacher has the students follow right now (the synced task, the open class tool) and
 * which screens are sync screens. The keep-sync heartbeat sends this so students who drop out
 * come back to the same page.
 */
public class KeepSyncManager {

    /** Sent by the socket layer when students report they are back in sync; the data holds their ids. */
    public static final String ACTION_SYNC_RECOVER = "action_student_sync_recover";

    private static final KeepSyncManager INSTANCE = new KeepSyncManager();

    private final ArrayList<String> syncActivityNames = new ArrayList<>();
    private static volatile int synTaskType;
    private static volatile String synTaskId = "";
    private static volatile int toolType;
    private static volatile String toolId = "";

    public static KeepSyncManager getInstance() {
        return INSTANCE;
    }

    private KeepSyncManager() {
    }

    /** Simple names of the screens that the students follow while they are open. */
    public void setSyncActivityNames(String... names) {
        syncActivityNames.clear();
        syncActivityNames.addAll(Arrays.asList(names));
    }

    public ArrayList<String> getSyncClass() {
        return syncActivityNames;
    }

    /** Whether the top screen is a sync screen. */
    public boolean isSyn() {
        Activity top = ContextMessage.getTopActivity();
        return top != null && syncActivityNames.contains(top.getClass().getSimpleName());
    }

    /** Back on the desktop: no task is synced any more. */
    public void resetKeepSync() {
        if (!isSyn()) {
            synTaskType = 0;
            synTaskId = "";
        }
    }

    public static void setSynTaskInfo(int taskType, String taskId) {
        synTaskType = taskType;
        synTaskId = taskId == null ? "" : taskId;
    }

    public static int getSynTaskType() {
        return synTaskType;
    }

    public static String getSynTaskId() {
        return synTaskId;
    }

    /** The class tool open now (e.g. 4 survey, 8 quick answer) and its id. */
    public static void setToolInfo(int type, String id) {
        toolType = type;
        toolId = id == null ? "" : id;
    }

    public static void clearToolInfo() {
        toolType = 0;
        toolId = "";
    }

    public static int getToolType() {
        return toolType;
    }

    public static String getToolId() {
        return toolId;
    }

    public static boolean isRecoverAction(String action) {
        return ACTION_SYNC_RECOVER.equals(action);
    }

    /** The comma-separated ids of the students the recover message names. */
    public static String getRecoverActionUserIds(Object data) {
        return data == null ? "" : String.valueOf(data);
    }
}
