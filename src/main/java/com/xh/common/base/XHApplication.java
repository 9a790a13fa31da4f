package com.xh.common.base;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Application of the classroom apps: a main-thread handler and the classroom that is open.
 */
public class XHApplication extends XhBaseApplication {

    public static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static String classroomName = "";
    public static String classroomId = "";
}
