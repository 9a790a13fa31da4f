package com.xh.xhcore.common.http;

/**
 * Service addresses, newer entry point; resolves like XHMicroServer.
 */
public class XHMicroServerV3 {

    private static final XHMicroServerV3 INSTANCE = new XHMicroServerV3();

    public static XHMicroServerV3 getInstance() {
        return INSTANCE;
    }

    public String getActualIp(String serverCode) {
        return XHMicroServer.getInstance().getActualIp(serverCode);
    }
}
