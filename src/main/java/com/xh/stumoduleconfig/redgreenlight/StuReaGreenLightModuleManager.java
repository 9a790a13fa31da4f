package com.xh.stumoduleconfig.redgreenlight;

/**
 * Hook of the student-side red/green-light module, which is not part of this program.
 */
public class StuReaGreenLightModuleManager {

    private static final StuReaGreenLightModuleManager INSTANCE = new StuReaGreenLightModuleManager();

    public static StuReaGreenLightModuleManager getInstance() {
        return INSTANCE;
    }

    private StuReaGreenLightModuleManager() {
    }

    /**
     * A desktop joins the class: the module has nothing to set up.
     */
    public void initRedGreenLight() {
    }

    /**
     * The desktop leaves the class: nothing to release.
     */
    public void clear() {
    }
}
