// Stand-in for the hand-up module hook-up of the modular build: the module is not in this build, so there is nothing to set up or clear.
package com.xh.moduleconfig.handup;

public class HandUpModuleManager {

    private static final HandUpModuleManager INSTANCE = new HandUpModuleManager();

    public static HandUpModuleManager getInstance() {
        return INSTANCE;
    }

    private HandUpModuleManager() {
    }

    public void managerTeaHandUp() {
    }

    public void teaHandUpClear() {
    }

    public void stuHandUpClear() {
    }
}
