/*
 * Forwards each message unchanged to OperationFileHelper, which drops it until its init has set a
 * folder.
 */
package com.xh.common.log;

/**
 * Saves operation-log lines (through OperationFileHelper).
 */
public class OperationLogHelper {

    private static final OperationLogHelper INSTANCE = new OperationLogHelper();

    public static OperationLogHelper getInstance() {
        return INSTANCE;
    }

    public void startOperationLogService(String msg) {
        OperationFileHelper.getInstance().write(msg);
    }
}
