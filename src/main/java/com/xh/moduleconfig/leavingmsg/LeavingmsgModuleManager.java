// Stand-in for the leave-a-message module hook-up of the modular build: the module is not in this build, so there is nothing to set up or clear.
package com.xh.moduleconfig.leavingmsg;

public class LeavingmsgModuleManager {

    private static final LeavingmsgModuleManager INSTANCE = new LeavingmsgModuleManager();

    public static LeavingmsgModuleManager getInstance() {
        return INSTANCE;
    }

    private LeavingmsgModuleManager() {
    }

    public void managerLeavingmsg() {
    }

    public void permissionTea(boolean enableLeave) {
    }

    public void classOverResetCount() {
    }

    public void clearTea() {
    }
}
