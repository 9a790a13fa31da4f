package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xh.common.log.HLog;
import com.xh.common.util.ExitApp;

/**
 * The device platform's launcher exited, or its session was reset (another sign-in): the app
 * leaves, since its user may have changed.
 */
public class PlatformExitOrLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HLog.d("PlatformExitOrLoginReceiver", "platform broadcast " + intent.getAction() + ", exit app");
        ExitApp.exitApp();
    }
}
