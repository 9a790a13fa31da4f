// Stand-in for the teacher explain module hook-up of the modular build: the explain module is built in, so there is nothing to hook up.
package com.xh.teamoduleconfig.explain;

public class TeaExplainModuleManager {

    private static final TeaExplainModuleManager INSTANCE = new TeaExplainModuleManager();

    public static TeaExplainModuleManager getInstance() {
        return INSTANCE;
    }

    private TeaExplainModuleManager() {
    }

    public void managerTeaExplain() {
    }
}
