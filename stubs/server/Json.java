// Stand-in backend: the JSON and request helpers that the *Routes classes share.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Json {
    private Json() {
    }

    /** The objects of a list. */
    static List<JsonObject> objects(JsonArray list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            if (e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The first item whose key has this value (compared as text). */
    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonObject o : objects(list)) {
            JsonElement e = o.get(key);
            if (e != null && !e.isJsonNull() && e.getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    static boolean contains(JsonArray numbers, long value) {
        for (JsonElement e : numbers) {
            if (e.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    /** The comma-separated ids of a body field. */
    static List<String> ids(JsonObject body, String key) {
        List<String> ids = new ArrayList<>();
        if (body != null) {
            for (String id : str(body, key).split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    static int intParam(Request r, String name, int def) {
        String v = r.query(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    static long longParam(Request r, String name, long def) {
        String v = r.query(name);
        return v == null || v.isEmpty() ? def : Long.parseLong(v);
    }
}
