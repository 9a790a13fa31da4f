package com.xh.business_module.division_class;

/**
 * The prepare tool's sync state, sent with "prepare_tool_class_syn".
 */
public class PrePareToolAction {

    /** Which prepared task the class is synced to, if any. */
    public static class PrePareToolTaskModule {
        private String taskId;
        private boolean syn;

        public PrePareToolTaskModule() {
        }

        public PrePareToolTaskModule(String taskId, boolean syn) {
            this.taskId = taskId;
            this.syn = syn;
        }

        public String getTaskId() {
            return taskId;
        }

        public boolean isSyn() {
            return syn;
        }

        /** Back to no task, not synced. */
        public void reset() {
            taskId = null;
            syn = false;
        }

        @Override
        public String toString() {
            return "PrePareToolTaskModule{taskId='" + taskId + "', syn=" + syn + '}';
        }
    }
}
