package com.xh.business_module.helper;

/**
 * One gate for all floating tool buttons: while a tool is being started no other button click is
 * taken, until the started tool reports its new status.
 */
public class BtnHelper {

    private static final BtnHelper INSTANCE = new BtnHelper();
    private volatile boolean isCanClick = true;

    public static BtnHelper getInstance() {
        return INSTANCE;
    }

    private BtnHelper() {
    }

    public boolean isCanClick() {
        return isCanClick;
    }

    public void setCanClick(boolean canClick) {
        isCanClick = canClick;
    }
}
