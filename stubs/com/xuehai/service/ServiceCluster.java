// Stand-in for the device platform's box service: the services of the school box by type.
package com.xuehai.service;

import java.util.Map;

public class ServiceCluster {
    private final Map<String, ServiceStatus> serviceStatusMap;

    public ServiceCluster(Map<String, ServiceStatus> serviceStatusMap) {
        this.serviceStatusMap = serviceStatusMap;
    }

    public Map<String, ServiceStatus> getServiceStatusMap() {
        return serviceStatusMap;
    }
}
