/*
 * Base application that stores itself for static lookup in onCreate, registers the shared
 * foreground tracker for activity lifecycle events, and listens for connectivity broadcasts,
 * posting each one as a "net_work_status" message through ContextMessage.
 */
package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xh.common.util.ContextMessage;

/**
 * Base application: keeps the instance for static access, tracks started activities and posts
 * each connectivity change as "net_work_status" (the active network's type, -1 when none).
 */
public class XhBaseApplication extends Application {

    /**
     * Null until onCreate has run.
     */
    private static XhBaseApplication sApplication;

    public static XhBaseApplication getXhBaseApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        registerActivityLifecycleCallbacks(ContextMessage.FOREGROUND_TRACKER);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // The value is the active network's type only when it is connected, so a network
                // that exists but is still connecting also reports -1.
                ContextMessage.sendMsg("net_work_status", info != null && info.isConnected() ? info.getType() : -1);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
