// Stand-in for the analytics SDK's event API: events are dropped.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

public class SensorsDataAPI {

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void trackInternal(String eventName, JSONObject properties, Object viewNode) {
    }
}
