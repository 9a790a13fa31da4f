package com.xh.common.base;

import android.app.Activity;

/**
 * Lifecycle events of a BaseActivity, for helpers that live as long as their host
 * (BaseActivity.addActivityLifeListener).
 */
public interface OnActivityLifeListener {

    int ON_CREATE = 1;
    int ON_START = 2;
    int ON_RESTART = 3;
    int ON_RESUME = 4;
    int ON_PAUSE = 5;
    int ON_STOP = 6;
    /** finish() was called: the host is going away */
    int ON_FINISH = 7;
    int ON_DESTROY = 8;

    void onLifeCall(Activity activity, int event);
}
