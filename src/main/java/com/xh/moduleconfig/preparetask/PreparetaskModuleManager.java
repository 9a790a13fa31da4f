// Stand-in for the prepare task module hook-up of the modular build: the module is not in this build, so there is nothing to set up or clear.
package com.xh.moduleconfig.preparetask;

public class PreparetaskModuleManager {

    private static final PreparetaskModuleManager INSTANCE = new PreparetaskModuleManager();

    public static PreparetaskModuleManager getInstance() {
        return INSTANCE;
    }

    private PreparetaskModuleManager() {
    }

    public void managerPreparetask() {
    }

    public void teaClear() {
    }
}
