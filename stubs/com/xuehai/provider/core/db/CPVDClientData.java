// Stand-in for the device platform's client (device) settings: read from the platform properties file.
package com.xuehai.provider.core.db;

import android.content.Context;

public class CPVDClientData {

    /** Whether the device is a TV (key "isTV", default false). */
    public static boolean isTV(Context context) {
        return Boolean.parseBoolean(PlatformProperties.load().getProperty("isTV", "false").trim());
    }

    /** Base URL of the business server (key "server"), e.g. http://127.0.0.1:18080; null when unset. */
    public static String getServer() {
        String server = PlatformProperties.load().getProperty("server", "").trim();
        return server.isEmpty() ? null : server;
    }

    /** Address of the classroom IM server (key "im", host:port), e.g. 127.0.0.1:18090; null when unset. */
    public static String getImServer() {
        String im = PlatformProperties.load().getProperty("im", "").trim();
        return im.isEmpty() ? null : im;
    }
}
