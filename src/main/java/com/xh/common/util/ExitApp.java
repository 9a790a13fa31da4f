package com.xh.common.util;

import android.os.Process;

import com.xh.common.log.HLog;

/**
 * Leaves the app: finishes every screen and ends the process.
 */
public class ExitApp {

    public static void exitApp() {
        HLog.d("ExitApp", "exit app");
        ContextMessage.finishAll();
        Process.killProcess(Process.myPid());
    }
}
