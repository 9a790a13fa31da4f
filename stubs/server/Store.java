// Stand-in backend: the in-memory data the stub server keeps, seeded from stubs/server/seed/*.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Named collections of JSON items. The server handles one request at a time under this store's
 * lock, so a route may change a list it got from list() freely while it handles its request; code
 * outside a request reads and changes the data under the same lock (synchronized (store)) or reads a copy().
 */
public class Store {

    private final Map<String, JsonArray> lists = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    /** The live collection with this name, made empty on first use. */
    public synchronized JsonArray list(String name) {
        JsonArray list = lists.get(name);
        if (list == null) {
            list = new JsonArray();
            lists.put(name, list);
        }
        return list;
    }

    /** A copy of the collection with this name, made under the lock. */
    public synchronized JsonArray copy(String name) {
        return list(name).deepCopy();
    }

    /**
     * A new id for an item of the collection: one more than the last one given, starting above
     * the largest numeric "id" of the items it held when first asked.
     */
    public synchronized long nextId(String name) {
        Long last = lastIds.get(name);
        if (last == null) {
            last = 0L;
            for (JsonElement e : list(name)) {
                if (e.isJsonObject()) {
                    JsonElement id = e.getAsJsonObject().get("id");
                    if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) {
                        last = Math.max(last, id.getAsLong());
                    }
                }
            }
        }
        last++;
        lastIds.put(name, last);
        return last;
    }

    /** Adds a seed file's collections: {"name": [items...], ...}. */
    synchronized void load(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            list(e.getKey()).addAll(e.getValue().getAsJsonArray());
        }
    }
}
