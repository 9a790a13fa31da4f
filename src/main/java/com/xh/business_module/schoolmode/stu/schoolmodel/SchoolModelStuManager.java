package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.common.util.ToastUtils;

/**
 * School mode of a student-side desktop.
 */
public class SchoolModelStuManager {

    private static final SchoolModelStuManager INSTANCE = new SchoolModelStuManager();

    public static SchoolModelStuManager getInstance() {
        return INSTANCE;
    }

    private SchoolModelStuManager() {
    }

    /**
     * The class could not be reached in school mode: tells the user (when isToast) and leaves the
     * class with exit.
     */
    public void showOpenFail(boolean isToast, Runnable exit) {
        if (isToast) {
            ToastUtils.showShort("进入校内课堂失败，请检查校内盒子");
        }
        if (exit != null) {
            exit.run();
        }
    }
}
