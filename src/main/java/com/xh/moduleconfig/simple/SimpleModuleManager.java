/*
 * Shared entry that opens the teacher's picture task screen or answer correction screen by name,
 * passing the caller's Intent unchanged to ActivityLaunchHelper.jump; it holds no state.
 */
package com.xh.moduleconfig.simple;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * Entry of the simple-topic module: the teacher's picture task and answer correction pages.
 */
public class SimpleModuleManager {

    private static final SimpleModuleManager INSTANCE = new SimpleModuleManager();

    public static SimpleModuleManager getInstance() {
        return INSTANCE;
    }

    private SimpleModuleManager() {
    }

    public void startTeacherImageActivity(Intent intent) {
        ActivityLaunchHelper.jump("TeacherImageActivity", intent);
    }

    public void startTeacherCorrectActivity(Intent intent) {
        ActivityLaunchHelper.jump("TeacherCorrectActivity", intent);
    }
}
