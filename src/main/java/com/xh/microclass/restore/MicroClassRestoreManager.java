// Stand-in for resuming unfinished micro-lesson uploads of the modular build: the recorder is not in this build, so no upload is ever left to resume.
package com.xh.microclass.restore;

public class MicroClassRestoreManager {

    private static final MicroClassRestoreManager INSTANCE = new MicroClassRestoreManager();

    private MicroClassRestoreManager() {
    }

    public static MicroClassRestoreManager newInstance() {
        return INSTANCE;
    }

    public void addNeedRestoreChangeListener(OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener listener) {
    }

    public void removeNeedRestoreChangeListener(OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener listener) {
    }

    public void showRestoreDialog(boolean isUserTouch) {
    }
}
