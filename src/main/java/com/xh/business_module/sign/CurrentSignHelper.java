package com.xh.business_module.sign;

import android.text.TextUtils;

/**
 * The sign task whose page was opened last, so the same sign is not opened twice.
 */
public class CurrentSignHelper {

    private static final CurrentSignHelper INSTANCE = new CurrentSignHelper();
    private String taskId = "";

    public static CurrentSignHelper getInstance() {
        return INSTANCE;
    }

    private CurrentSignHelper() {
    }

    /** Whether the sign page may open for this task (it is not the one opened already). */
    public boolean isJumpToSign(String taskId) {
        return !TextUtils.isEmpty(taskId) && !TextUtils.equals(this.taskId, taskId);
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId == null ? "" : taskId;
    }

    public void clear() {
        taskId = "";
    }
}
