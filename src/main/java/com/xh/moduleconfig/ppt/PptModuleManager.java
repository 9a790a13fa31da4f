/*
 * One shared instance that opens the teacher's PPT display screen by name, handing the caller's
 * Intent unchanged to ActivityLaunchHelper.jump.
 */
package com.xh.moduleconfig.ppt;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * Entry of the PPT module: the teacher's PPT display.
 */
public class PptModuleManager {

    private static final PptModuleManager INSTANCE = new PptModuleManager();

    public static PptModuleManager getInstance() {
        return INSTANCE;
    }

    private PptModuleManager() {
    }

    public void startTeaPptDisplayActivity(Intent intent) {
        ActivityLaunchHelper.jump("TeaPptDisplayActivity", intent);
    }
}
