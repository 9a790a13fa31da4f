/*
 * Shared entry for the teacher's question-and-answer list and preview screens. Each start method
 * hands a screen name and the caller's Intent to ActivityLaunchHelper.jump, and the list screen's
 * name comes from getTeaNewWendaListActivity, so the name and the launch stay the same.
 */
package com.xh.moduleconfig.wenda;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * Entry of the question-and-answer module.
 */
public class NewWendaModuleManager {

    private static final NewWendaModuleManager INSTANCE = new NewWendaModuleManager();

    public static NewWendaModuleManager getInstance() {
        return INSTANCE;
    }

    private NewWendaModuleManager() {
    }

    public String getTeaNewWendaListActivity() {
        return "TeaNewWendaListActivity";
    }

    public void startTeaListAcitivity(Intent intent) {
        ActivityLaunchHelper.jump(getTeaNewWendaListActivity(), intent);
    }

    public void startTeaWenDaPreviewActivity(Intent intent) {
        ActivityLaunchHelper.jump("TeaWenDaPreviewActivity", intent);
    }
}
