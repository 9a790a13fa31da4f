// Stand-in for the sign module's early-end hook-up of the modular build (a sign before the set end of class): the sign module is not in this build, so nothing is registered.
package com.xh.business_module.sign.manager;

import android.app.Activity;

public class TeaSignBeforehandManager {

    private static final TeaSignBeforehandManager INSTANCE = new TeaSignBeforehandManager();

    public static TeaSignBeforehandManager getInstance() {
        return INSTANCE;
    }

    private TeaSignBeforehandManager() {
    }

    public void init(Activity activity) {
    }

    public void clear() {
    }
}
