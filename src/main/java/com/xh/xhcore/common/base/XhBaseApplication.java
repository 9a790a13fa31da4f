package com.xh.xhcore.common.base;

import android.app.Application;

import com.xh.common.util.ContextMessage;

/**
 * Base application: keeps the instance for static access and tracks started activities.
 */
public class XhBaseApplication extends Application {

    private static XhBaseApplication sApplication;

    public static XhBaseApplication getXhBaseApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        registerActivityLifecycleCallbacks(ContextMessage.FOREGROUND_TRACKER);
    }
}
