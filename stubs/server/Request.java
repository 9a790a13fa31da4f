// Stand-in backend: one request as the route handlers see it.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Request {

    private final String method;
    private final String path;
    private final Map<String, String> pathParams;
    private final Map<String, String> query;
    private final JsonElement json;
    final String token;
    private final Store store;
    private final String address;

    Request(String method, String path, Map<String, String> pathParams, Map<String, String> query, JsonElement json,
            String token, Store store, String address) {
        this.method = method;
        this.path = path;
        this.pathParams = pathParams;
        this.query = query;
        this.json = json;
        this.token = token;
        this.store = store;
        this.address = address;
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** The value of {name} in the route's path pattern. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** The first value of a query parameter; null when absent. */
    public String query(String name) {
        return query.get(name);
    }

    /** The JSON object body; null when there is none or it is not an object. */
    public JsonObject body() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
    }

    /** The JSON body of any kind (e.g. an array); null when there is none. */
    public JsonElement json() {
        return json;
    }

    /** The caller: the teacher whose accessToken the Authorization header bears; 0 when none. */
    public long userId() {
        if (token == null || !token.startsWith("Bearer ")) {
            return 0;
        }
        JsonObject teacher = Json.find(store.list("teachers"), "accessToken", token.substring("Bearer ".length()));
        return teacher == null ? 0 : teacher.get("userId").getAsLong();
    }

    public Store store() {
        return store;
    }

    /** This server's own address (e.g. http://127.0.0.1:18080), for the full URLs of its files. */
    public String address() {
        return address;
    }
}
