package com.xh.business_module.desktophelper;

/**
 * Kinds of desktop tasks by task type.
 */
public class DeskTopTaskHelper {

    /** Materials: photos, whiteboard, audio, PPT, videos, documents, PDF, cloud courseware. */
    private static final int[] MATERIALS = {2, 3, 4, 8, 10, 11, 14, 18, 19, 24, 27};
    /** Questions the students answer and hand in. */
    private static final int[] SUBJECTS = {1, 5, 6, 7, 12, 16, 23, 28, 29, 31};
    /** Not opened from the prepare tool: sign, class record, class end state, class evaluation. */
    private static final int[] NOT_TOOLS = {13, 15, 20, 22};

    private DeskTopTaskHelper() {
    }

    public static boolean isMaterial(int taskType) {
        return contains(MATERIALS, taskType);
    }

    public static boolean isSubject(int taskType) {
        return contains(SUBJECTS, taskType);
    }

    /** Tasks the prepare tool can open (and sync to the students) during class. */
    public static boolean isPrepareTool(int taskType) {
        return taskType > 0 && !contains(NOT_TOOLS, taskType);
    }

    private static boolean contains(int[] types, int type) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
