package com.xh.business_module.division_class;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.util.ContextMessage;

/**
 * Which prepared task the prepare tool has the class synced to. Sync screens report their state
 * here; the state goes out as "prepare_tool_class_syn", and a sync screen whose task is no longer
 * the synced one closes.
 */
public class PrePareToolManager {

    public interface OnActiveListener {
        /** The teacher ended a sync himself (true) or a sync ended by itself (false). */
        void onActive(boolean isActive);
    }

    private static OnActiveListener activeListener;
    private static volatile boolean pptTypeChange;

    private PrePareToolManager() {
    }

    public static void setActiveListener(OnActiveListener listener) {
        activeListener = listener;
    }

    /** A sync screen of the task started (true) or stopped (false) syncing. */
    public static void prepareSynStatus(String taskId, boolean syn) {
        ContextMessage.sendMsg("prepare_tool_class_syn", new PrePareToolAction.PrePareToolTaskModule(taskId, syn));
    }

    /** The task's sync ended. */
    public static void prepareSynFinish(String taskId) {
        prepareSynStatus(taskId, false);
        if (activeListener != null) {
            activeListener.onActive(false);
        }
    }

    /** The teacher left the sync. */
    public static void activeExitSyn(boolean active) {
        if (activeListener != null) {
            activeListener.onActive(active);
        }
    }

    /** A sync screen of taskId closes when another task is synced now. */
    public static void classSynFinish(Activity activity, PrePareToolAction.PrePareToolTaskModule module, String taskId) {
        if (module != null && module.isSyn() && !TextUtils.equals(module.getTaskId(), taskId) && activity != null) {
            activity.finish();
        }
    }

    /** A PPT's load type was changed (open sync screens load it again). */
    public static void setPptTypeChange(boolean changed) {
        pptTypeChange = changed;
    }
}
