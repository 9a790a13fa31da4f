/*
 * Starts the quick-write and explain teacher managers at lesson start through one lazily created
 * instance. initSyn applies no check on isTryMicroLesson. It initialises quick-write before
 * explain and passes an empty string as explain's first argument. exitSyn does nothing.
 */
package com.xh.teamoduleconfig.syn;

import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;

public class TeaSynModuleManager {

    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock.
     */
    private volatile static TeaSynModuleManager instance;

    public static TeaSynModuleManager getInstance() {
        if (instance == null) {
            synchronized (TeaSynModuleManager.class) {
                if (instance == null) {
                    instance = new TeaSynModuleManager();
                }
            }
        }

        return instance;
    }

    /**
     * 课堂开始的时候初始化
     *
     */
    public void initSyn(int lessonId, int classId, int isTryMicroLesson, String stuIds) {
        QuickWriteTeaManger.getInstance().init( lessonId, classId, isTryMicroLesson);
        ExplainTeaManager.getInstance().init("", lessonId, classId, isTryMicroLesson);
    }

    public void exitSyn() {
    }

}
