/*
 * Packs the values a PPT or PDF display screen needs into one Bundle under fixed keys, through one
 * shared instance whose only state is those constant keys.
 */
package com.xh.business_module.desktophelper;

import android.os.Bundle;

/**
 * The arguments the PPT / PDF display screens open a task's file with.
 */
public class EnterPptDataHelper {

    /**
     * The receiving screen must read each value back with these same keys and types: strings for
     * the path and ids, a boolean for the prepare-desktop flag, and ints for the total number and
     * task status.
     */
    public static final String KEY_FILE_PATH = "filePath";
    public static final String KEY_FROM_PREPARE_DESKTOP = "isFromPrepareDeskTop";
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_TOTAL_NUMBER = "originTotalNumber";
    public static final String KEY_DESKTOP_ID = "desktopId";
    public static final String KEY_SOURCE_ID = "sourceId";
    public static final String KEY_TASK_STATUS = "taskStatus";

    private static final EnterPptDataHelper INSTANCE = new EnterPptDataHelper();

    public static EnterPptDataHelper getInstance() {
        return INSTANCE;
    }

    private EnterPptDataHelper() {
    }

    /**
     * Each call builds a new Bundle, so two screens never share one, and a null string argument is
     * stored as null under its key.
     */
    public Bundle makeBundleData(String filePath, boolean isFromPrepareDeskTop, String taskId, int originTotalNumber,
                                 String desktopId, String sourceId, int taskStatus) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FILE_PATH, filePath);
        bundle.putBoolean(KEY_FROM_PREPARE_DESKTOP, isFromPrepareDeskTop);
        bundle.putString(KEY_TASK_ID, taskId);
        bundle.putInt(KEY_TOTAL_NUMBER, originTotalNumber);
        bundle.putString(KEY_DESKTOP_ID, desktopId);
        bundle.putString(KEY_SOURCE_ID, sourceId);
        bundle.putInt(KEY_TASK_STATUS, taskStatus);
        return bundle;
    }
}
