/*
 * Each getter checks the object itself for null first and otherwise leaves missing or mismatched
 * keys to the org.json opt methods with the same default. The list helpers accept the null that
 * getJSONArray can return, and they always hand back a new list.
 */
package frame.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads JSON values without exceptions: a missing or wrong value gives 0, false, "" or null.
 */
public class JSONUtil {

    public static String getString(JSONObject o, String key) {
        // isNull is true both for an absent key and for an explicit JSON null, so both cases give
        // "".
        return o == null || o.isNull(key) ? "" : o.optString(key, "");
    }

    public static int getInt(JSONObject o, String key) {
        // A stored 0 and a missing key both give 0, so callers can't tell them apart.
        return o == null ? 0 : o.optInt(key, 0);
    }

    public static long getLong(JSONObject o, String key) {
        return o == null ? 0L : o.optLong(key, 0L);
    }

    public static boolean getBoolean(JSONObject o, String key) {
        return o != null && o.optBoolean(key, false);
    }

    public static JSONObject getJSONObject(JSONObject o, String key) {
        return o == null ? null : o.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject o, String key) {
        return o == null ? null : o.optJSONArray(key);
    }

    public static List<String> getStringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // An entry is added for every index, so the list always has the array's length and
                // order.
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public static List<Long> getLongList(JSONArray array) {
        List<Long> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // An element that optLong can't read gives 0 rather than being skipped, so
                // positions still line up with the array.
                list.add(array.optLong(i));
            }
        }
        return list;
    }
}
