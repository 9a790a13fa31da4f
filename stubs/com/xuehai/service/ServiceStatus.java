// Stand-in for the device platform's box service: the state of one service on the school box.
package com.xuehai.service;

public class ServiceStatus {
    private final String serverType;
    private final boolean enable;

    public ServiceStatus(String serverType, boolean enable) {
        this.serverType = serverType;
        this.enable = enable;
    }

    public String getServerType() {
        return serverType;
    }

    public boolean isEnable() {
        return enable;
    }
}
