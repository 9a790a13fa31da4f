/*
 * Gives the program one shared object that opens the teacher's class-evaluation screen by name,
 * passing the caller's Intent unchanged to ActivityLaunchHelper.jump; it holds no state.
 */
package com.xh.moduleconfig.classevaluation;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * Entry of the class-evaluation module.
 */
public class ClassEvaluationManager {

    private static final ClassEvaluationManager INSTANCE = new ClassEvaluationManager();

    public static ClassEvaluationManager getInstance() {
        return INSTANCE;
    }

    private ClassEvaluationManager() {
    }

    public void enterTeaClassEvaluation(Intent intent) {
        ActivityLaunchHelper.jump("TeaClassEvaluationActivity", intent);
    }
}
