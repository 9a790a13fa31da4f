/*
 * Shared entry that opens the teacher's completion answer check screen. The start method takes its
 * screen name from getCompletionCheckActivityName, so code that asks for the name and the launch
 * itself always use the same string.
 */
package com.xh.moduleconfig.completion;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * Entry of the fill-in-the-blank module: the teacher's answer check of a completion task.
 */
public class CompletionModuleManager {

    private static final CompletionModuleManager INSTANCE = new CompletionModuleManager();

    public static CompletionModuleManager getInstance() {
        return INSTANCE;
    }

    private CompletionModuleManager() {
    }

    public String getCompletionCheckActivityName() {
        return "CompletionCheckActivity";
    }

    public void startCompletionCheckActivity(Intent intent) {
        ActivityLaunchHelper.jump(getCompletionCheckActivityName(), intent);
    }
}
