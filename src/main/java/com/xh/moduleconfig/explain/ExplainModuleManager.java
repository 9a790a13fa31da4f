// Stand-in for the explain (students explain on the big screen) module hook-up of the modular build: the module is not in this build, so there is nothing to set up or clear.
package com.xh.moduleconfig.explain;

public class ExplainModuleManager {

    private static final ExplainModuleManager INSTANCE = new ExplainModuleManager();

    public static ExplainModuleManager getInstance() {
        return INSTANCE;
    }

    private ExplainModuleManager() {
    }

    public void managerExplain() {
    }
}
