package com.xh.comm.manager.cwp;

import com.xh.business_module.db.TaskDetail;

/**
 * Courseware video tasks whose viewing is checked: a viewing report names the task it is for
 * ("check_video_action" carries a CwpInfo).
 */
public class CwpLockManager {

    /** The task a viewing report is about. */
    public static class CwpInfo {
        private final TaskDetail taskDetail;

        public CwpInfo(TaskDetail taskDetail) {
            this.taskDetail = taskDetail;
        }

        public TaskDetail getTaskDetail() {
            return taskDetail;
        }
    }

    private CwpLockManager() {
    }

    public static CwpLockManager newInstance() {
        return new CwpLockManager();
    }
}
