package com.xh.moduleconfig.choose;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * Entry of the choice-question module: the teacher's answer check of a choice task.
 */
public class ChoiceModuleManager {

    private static final ChoiceModuleManager INSTANCE = new ChoiceModuleManager();

    public static ChoiceModuleManager getInstance() {
        return INSTANCE;
    }

    private ChoiceModuleManager() {
    }

    public String getChoiceCheckAnswerActivityName() {
        return "ChoiceCheckAnswerActivity";
    }

    public void startChoiceCheckAnswerActivity(Intent intent) {
        ActivityLaunchHelper.jump(getChoiceCheckAnswerActivityName(), intent);
    }
}
