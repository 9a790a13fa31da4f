// Stand-in for the device platform's box service: this machine has no school box, so every check reports no services.
package com.xuehai.service.box;

import com.xuehai.service.ServiceCluster;

import java.util.Collections;

public class BoxServer {

    public interface OnCheckBoxStatusListener {
        void onCheckedStatus(ServiceCluster serviceCluster);
    }

    private static final BoxServer INSTANCE = new BoxServer();

    public static BoxServer getInstance() {
        return INSTANCE;
    }

    public void checkBoxStatus(OnCheckBoxStatusListener listener) {
        listener.onCheckedStatus(new ServiceCluster(Collections.emptyMap()));
    }
}
