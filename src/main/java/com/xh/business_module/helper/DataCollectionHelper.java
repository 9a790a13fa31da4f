package com.xh.business_module.helper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.xh.common.log.HLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data collection points ("bury"): each event goes to the analytics SDK and to the operation log.
 */
public class DataCollectionHelper {

    private static final String TAG = "DataCollectionHelper";

    /**
     * A named operation, e.g. entering a classroom.
     */
    public static void setBury(String operation) {
        JSONObject properties = new JSONObject();
        put(properties, "operation", operation);
        track("operation", properties);
    }

    /**
     * A menu tool of the given type was used (the flag is sent along with it).
     */
    public static void setBury(int type, boolean used) {
        JSONObject properties = new JSONObject();
        put(properties, "type", type);
        put(properties, "used", used);
        track("tool_use", properties);
    }

    /**
     * An event with its id and its content (JSON text), of the given business type.
     */
    public static void setBury(int type, String eventId, String content) {
        JSONObject properties = new JSONObject();
        put(properties, "type", type);
        put(properties, "content", content);
        track(eventId, properties);
    }

    private static void put(JSONObject properties, String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            HLog.e(TAG, "bury property " + key + ": " + e);
        }
    }

    private static void track(String event, JSONObject properties) {
        HLog.logInOper(TAG, "bury " + event + " " + properties);
        SensorsDataAPI.sharedInstance().trackInternal(event, properties, null);
    }
}
