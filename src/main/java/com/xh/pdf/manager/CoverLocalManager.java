// Stand-in for the courseware cover store of the modular build: covers are set in the courseware screens, which are not in this build, so no task has covers.
package com.xh.pdf.manager;

public class CoverLocalManager {

    private static final CoverLocalManager INSTANCE = new CoverLocalManager();

    public static CoverLocalManager getInstance() {
        return INSTANCE;
    }

    private CoverLocalManager() {
    }

    /** Whether every page of the task is covered: no covers are ever set here. */
    public boolean isAllCovered(String taskId) {
        return false;
    }
}
