package com.xh.preparetool.helper;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.util.ContextMessage;

/**
 * Opens a task chosen in the prepare tool, and remembers that a task was opened from it (the
 * desktop then keeps the tool closed when it comes back).
 */
public class PrePareToolSynHelper {

    private static volatile boolean jumpSynSuccess;

    private PrePareToolSynHelper() {
    }

    /**
     * Opens the task's page for the class: the class desk opens it as one from the prepare tool.
     */
    public static void jumpSynActivity(TaskDetail taskDetail) {
        jumpSynSuccess = true;
        ContextMessage.sendMsg("prepare_tool_jump_syn", taskDetail);
    }

    public static boolean isJumpSynSuccess() {
        return jumpSynSuccess;
    }

    public static void setJumpSynSuccess(boolean success) {
        jumpSynSuccess = success;
    }
}
