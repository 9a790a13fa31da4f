package com.xh.stumoduleconfig;

/**
 * Hook of the student-side sync-scene module (it restores the scene a student was synced to), which is not part of this program; the desktops follow the sync heartbeat themselves (SyncPageControlHelper).
 */
public class StuSyncSceneStatusHelper {

    private static final StuSyncSceneStatusHelper INSTANCE = new StuSyncSceneStatusHelper();

    public static StuSyncSceneStatusHelper getInstance() {
        return INSTANCE;
    }

    private StuSyncSceneStatusHelper() {
    }

    /**
     * A desktop joins the class: the module has nothing to set up.
     */
    public void init() {
    }

    /**
     * The desktop leaves the class: nothing to release.
     */
    public void clear() {
    }
}
