package com.xh.business_module.startservicehelper;

import com.xh.comm.manager.NetSpeedManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;

/**
 * Starts the app's background jobs.
 */
public class StartServiceHelper {

    private static final StartServiceHelper INSTANCE = new StartServiceHelper();

    public static StartServiceHelper getInstance() {
        return INSTANCE;
    }

    private final ContextMessage.IMessageListener netSpeedShower = (action, data) -> {
        if (NetSpeedManager.ACTION_MONITOR_NET_SPEED.equals(action)) {
            ToastUtils.showShort("网速" + data);
        }
    };

    private StartServiceHelper() {
    }

    /**
     * Measures the network speed from now on and shows each reading.
     */
    public void startNetSpeedService() {
        ContextMessage.addMessageListener(netSpeedShower);
        NetSpeedManager.startMonitorNetSpeed();
    }
}
