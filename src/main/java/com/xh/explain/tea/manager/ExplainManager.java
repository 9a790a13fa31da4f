package com.xh.explain.tea.manager;

/**
 * Classroom entry of the explanation tool: init when the desktop opens, clearAll when the
 * floating buttons go; clearing closes a running explanation.
 */
public class ExplainManager {

    private static final ExplainManager INSTANCE = new ExplainManager();
    private boolean isInit;

    public static ExplainManager getInstance() {
        return INSTANCE;
    }

    private ExplainManager() {
    }

    public void init() {
        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }

    public void clearAll() {
        isInit = false;
        ExplainTeaManager.getInstance().closeExplain(true);
    }
}
