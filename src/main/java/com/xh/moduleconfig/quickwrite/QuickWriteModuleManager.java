// Stand-in for the quick write module hook-up of the modular build: the module is not in this build, so there is nothing to set up or clear.
package com.xh.moduleconfig.quickwrite;

public class QuickWriteModuleManager {

    private static final QuickWriteModuleManager INSTANCE = new QuickWriteModuleManager();

    public static QuickWriteModuleManager getInstance() {
        return INSTANCE;
    }

    private QuickWriteModuleManager() {
    }

    public void managerTeaQuickWrite() {
    }

    public void managerStuQuickWrite() {
    }
}
