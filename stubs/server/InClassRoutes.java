// Stand-in backend: the courseware dots (markpoints) of the teacher's player and leaving a linked class, on the seeded data.
package server;

import static server.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collections used: markpoints (seed/inclass.json): id, cwpMarkpointId ("mp" + id), taskId, offset (ms),
 * eventType, materialTaskId, imageUrl, title, cwpMarkAttacthmentResList; classrooms (read and
 * changed: classroomMode 2 is a linked class, 0 a plain one).
 */
public class InClassRoutes implements Routes {

    private static final String MARKPOINTS = "markpoints";

    @Override
    public void register(StubServer s) {
        s.route("GET", "/api/v1/cwp/tasks/{taskId}/markpoints", this::listMarkpoints);
        s.route("POST", "/api/v1/cwp/tasks/{taskId}/markpoints", this::createMarkpoint);
        s.route("PUT", "/api/v1/cwp/tasks/{taskId}/markpoints/{id}", this::updateMarkpoint);
        s.route("DELETE", "/api/v1/cwp/tasks/{taskId}/markpoints/{id}", this::deleteMarkpoint);
        s.route("PATCH", "/api/v1/cwp/tasks/{taskId}/markpoints/{id}/attachment", this::attachMaterial);
        s.route("POST", "/api/v1/classrooms/{classroomId}/exit_link", this::exitLink);
    }

    /** The task's dots by offset. */
    private Object listMarkpoints(Request r) {
        String taskId = r.pathParam("taskId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.store().list(MARKPOINTS)) {
            JsonObject m = e.getAsJsonObject();
            if (taskId.equals(str(m, "taskId"))) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Integer.compare(a.get("offset").getAsInt(), b.get("offset").getAsInt()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return StubServer.ok(out);
    }

    /** A new dot; refused when another dot of the task is less than a second away. */
    private Object createMarkpoint(Request r) {
        String taskId = r.pathParam("taskId");
        JsonObject body = r.body();
        if (body == null || !body.has("offset")) {
            return StubServer.fail(400, "缺少打点位置");
        }
        int offset = body.get("offset").getAsInt();
        if (near(r.store().list(MARKPOINTS), taskId, offset, null)) {
            return StubServer.fail(400, "当前位置已有打点");
        }
        long id = r.store().nextId(MARKPOINTS);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("cwpMarkpointId", "mp" + id);
        m.addProperty("taskId", taskId);
        m.addProperty("offset", offset);
        copy(body, m);
        m.add("cwpMarkAttacthmentResList", new JsonArray());
        r.store().list(MARKPOINTS).add(m);
        return StubServer.ok(m);
    }

    private Object updateMarkpoint(Request r) {
        JsonObject m = find(r);
        if (m == null) {
            return StubServer.fail(404, "打点不存在");
        }
        JsonObject body = r.body();
        if (body != null && body.has("offset")) {
            int offset = body.get("offset").getAsInt();
            if (near(r.store().list(MARKPOINTS), r.pathParam("taskId"), offset, r.pathParam("id"))) {
                return StubServer.fail(400, "当前位置已有打点");
            }
            m.addProperty("offset", offset);
        }
        if (body != null) {
            copy(body, m);
        }
        return StubServer.ok(m);
    }

    private Object deleteMarkpoint(Request r) {
        JsonObject m = find(r);
        if (m == null) {
            return StubServer.fail(404, "打点不存在");
        }
        r.store().list(MARKPOINTS).remove(m);
        return StubServer.ok(null);
    }

    /** Attaches a material task to the dot. */
    private Object attachMaterial(Request r) {
        JsonObject m = find(r);
        JsonObject body = r.body();
        if (m == null) {
            return StubServer.fail(404, "打点不存在");
        }
        if (body == null || str(body, "materialTaskId").isEmpty()) {
            return StubServer.fail(400, "缺少材料");
        }
        JsonObject attachment = new JsonObject();
        attachment.addProperty("materialTaskId", str(body, "materialTaskId"));
        attachment.addProperty("name", str(body, "title"));
        JsonArray list = new JsonArray();
        list.add(attachment);
        m.add("cwpMarkAttacthmentResList", list);
        m.addProperty("materialTaskId", str(body, "materialTaskId"));
        return StubServer.ok(m);
    }

    /** Takes the classroom out of its linked class; answers with the classroom as it is now. */
    private Object exitLink(Request r) {
        String classroomId = r.pathParam("classroomId");
        for (JsonElement e : r.store().list("classrooms")) {
            JsonObject c = e.getAsJsonObject();
            if (classroomId.equals(str(c, "classroomId"))) {
                if (!c.has("classroomMode") || c.get("classroomMode").getAsInt() != 2) {
                    return StubServer.fail(400, "当前课堂不是联课");
                }
                c.addProperty("classroomMode", 0);
                return StubServer.ok(c);
            }
        }
        return StubServer.fail(404, "课堂不存在");
    }

    private JsonObject find(Request r) {
        String taskId = r.pathParam("taskId");
        String id = r.pathParam("id");
        for (JsonElement e : r.store().list(MARKPOINTS)) {
            JsonObject m = e.getAsJsonObject();
            if (taskId.equals(str(m, "taskId")) && id.equals(str(m, "cwpMarkpointId"))) {
                return m;
            }
        }
        return null;
    }

    private static boolean near(JsonArray markpoints, String taskId, int offset, String exceptId) {
        for (JsonElement e : markpoints) {
            JsonObject m = e.getAsJsonObject();
            if (taskId.equals(str(m, "taskId")) && !str(m, "cwpMarkpointId").equals(exceptId)
                    && Math.abs(m.get("offset").getAsInt() - offset) < 1000) {
                return true;
            }
        }
        return false;
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (String key : new String[]{"eventType", "materialTaskId", "imageUrl", "title"}) {
            if (from.has(key) && !from.get(key).isJsonNull()) {
                to.add(key, from.get(key));
            }
        }
    }
}
