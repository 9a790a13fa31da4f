/*
 * Starts the quick-write and explain teacher managers at lesson start, but only for one lesson
 * mode, through a lazily created single instance. initSyn checks the mode first and then
 * initialises quick-write before explain. exitSyn does nothing.
 */
package com.xh.teamoduleconfig.ppt;

import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;

public class TeaPptModuleManager {

    public static TeaPptModuleManager getInstance() {
        return SyncSceneStatusHelperHolder.INSTANCE;
    }


    private static class SyncSceneStatusHelperHolder {
        private static TeaPptModuleManager INSTANCE = new TeaPptModuleManager();
    }

    /**
     * 课堂开始的时候初始化，仅当 isTryMicroLesson 为 12 时执行
     *
     * @param lessonId
     * @param classId
     * @param isTryMicroLesson
     * @param stuIds
     */
    public void  initSyn(int lessonId, int classId, int isTryMicroLesson, String stuIds) {
        // Any other value, such as 0, returns before either manager is touched.
        if (isTryMicroLesson != 12) {
            return;
        }
        QuickWriteTeaManger.getInstance().init(  lessonId, classId, isTryMicroLesson);
        ExplainTeaManager.getInstance().init("", lessonId, classId, isTryMicroLesson);
    }

    public void exitSyn() {
    }
}
