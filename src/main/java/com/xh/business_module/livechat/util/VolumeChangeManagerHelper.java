// Stand-in for the live voice chat's volume key watcher: no voice chat runs on this machine, so there is nothing to watch.
package com.xh.business_module.livechat.util;

import android.content.Context;

public class VolumeChangeManagerHelper {

    private static VolumeChangeManagerHelper instance;

    public static synchronized VolumeChangeManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeChangeManagerHelper();
        }
        return instance;
    }

    private VolumeChangeManagerHelper() {
    }

    public void init() {
    }

    public void clean() {
    }
}
