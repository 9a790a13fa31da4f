// Stand-in backend: the endpoints of the app start (start data, tool menu, permissions, subjects, classroom status), on the seeded data.
package server;

import static server.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Collections used: teachers, grades, subjects, classes, students, authorities, tools,
 * screenApps, screenSyncs, devices, classroomQuotas (seed/start.json) and classrooms (the
 * classroom list's own seed).
 */
public class StartRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        s.route("POST", "/statistic/api/v1/screen/sync/userId/{userId}", this::screenSync);
        s.route("GET", "/api/v4/app/tea/start", this::teacherStart);
        s.route("GET", "/api/v1/tool/appType/{appType}", this::tools);
        s.route("GET", "/api/v1/teachers/{userId}/authority", this::authority);
        s.route("GET", "/api/v1/teachers/{userId}/subjectAndClass", this::subjectAndClass);
        s.route("GET", "/api/v1/subjects", r -> StubServer.ok(r.store().list("subjects")));
        s.route("GET", "/api/v1/tea/classroom/single", this::singleClassroom);
        s.route("GET", "/api/v1/control/teachers/{userId}/courseInfo", this::courseInfo);
    }

    /**
     * A big screen reports its app version; it is kept, and refused when below the lowest
     * version set for the package.
     */
    private Object screenSync(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        JsonObject body = r.body();
        if (body == null || !body.has("packageName") || !body.has("packageVersionName")) {
            return StubServer.fail(400, "缺少包名或版本");
        }
        String packageName = body.get("packageName").getAsString();
        String versionName = body.get("packageVersionName").getAsString();
        JsonObject sync = find(r.store().list("screenSyncs"), "userId", userId);
        if (sync == null) {
            sync = new JsonObject();
            sync.addProperty("userId", userId);
            r.store().list("screenSyncs").add(sync);
        }
        sync.addProperty("packageName", packageName);
        sync.addProperty("packageVersionName", versionName);
        if (body.has("schoolId")) {
            sync.add("schoolId", body.get("schoolId"));
        }
        sync.addProperty("time", System.currentTimeMillis());
        JsonObject app = find(r.store().list("screenApps"), "packageName", packageName);
        if (app != null && compareVersions(versionName, app.get("minVersionName").getAsString()) < 0) {
            return StubServer.fail(4001, "当前版本过低，请升级到" + app.get("minVersionName").getAsString() + "及以上版本");
        }
        JsonObject done = new JsonObject();
        done.addProperty("code", 200);
        done.addProperty("msg", "");
        return done;
    }

    /**
     * The teacher's start data: flags, grades, classes with their students, the students when
     * isNeedUsers=1, and t (the version of this data). The device the start came from is kept.
     */
    private Object teacherStart(Request r) {
        String userIdText = r.query("userId");
        if (userIdText == null) {
            return StubServer.fail(400, "缺少userId");
        }
        long userId = Long.parseLong(userIdText);
        JsonObject teacher = find(r.store().list("teachers"), "userId", userId);
        if (teacher == null) {
            return StubServer.fail(404, "老师不存在");
        }
        if (r.query("deviceId") != null) {
            JsonObject device = find(r.store().list("devices"), "deviceId", r.query("deviceId"));
            if (device == null) {
                device = new JsonObject();
                device.addProperty("deviceId", r.query("deviceId"));
                r.store().list("devices").add(device);
            }
            device.addProperty("userId", userId);
            device.addProperty("deviceIp", r.query("deviceIp"));
            device.addProperty("version", r.query("version"));
            device.addProperty("lastStart", System.currentTimeMillis());
        }

        JsonObject data = new JsonObject();
        for (String key : new String[]{"specialRole", "uploadToTeacher", "presentByDate", "transferAuth",
                "privateDomain", "privateUserId"}) {
            if (teacher.has(key)) {
                data.add(key, teacher.get(key));
            }
        }
        JsonArray selfGrades = new JsonArray();
        for (JsonElement grade : r.store().list("grades")) {
            if (contains(teacher.getAsJsonArray("gradeCodes"), grade.getAsJsonObject().get("gradeCode").getAsLong())) {
                selfGrades.add(grade);
            }
        }
        data.add("selfGrades", selfGrades);

        JsonArray classes = new JsonArray();
        JsonArray stuIds = new JsonArray();
        for (JsonObject cls : teacherClasses(r.store(), userId)) {
            JsonObject item = new JsonObject();
            item.add("classId", cls.get("classId"));
            item.add("className", cls.get("className"));
            item.add("classType", cls.get("classType"));
            JsonArray members = cls.has("stuIds") ? cls.getAsJsonArray("stuIds") : new JsonArray();
            item.add("stuIds", members);
            classes.add(item);
            for (JsonElement id : members) {
                if (!stuIds.contains(id)) {
                    stuIds.add(id);
                }
            }
        }
        data.add("classes", classes);
        if ("1".equals(r.query("isNeedUsers"))) {
            JsonArray users = new JsonArray();
            for (JsonElement student : r.store().list("students")) {
                if (stuIds.contains(student.getAsJsonObject().get("userId"))) {
                    users.add(student);
                }
            }
            data.add("users", users);
        }
        data.addProperty("t", System.currentTimeMillis());
        return StubServer.ok(data);
    }

    /**
     * The tool menu of an app type, in menu order.
     */
    private Object tools(Request r) {
        long appType = Long.parseLong(r.pathParam("appType"));
        List<JsonElement> sorted = new ArrayList<>();
        for (JsonElement e : r.store().list("tools")) {
            if (e.getAsJsonObject().get("appType").getAsLong() == appType) {
                sorted.add(e);
            }
        }
        sorted.sort((a, b) -> Integer.compare(a.getAsJsonObject().get("toolIndex").getAsInt(),
                b.getAsJsonObject().get("toolIndex").getAsInt()));
        JsonArray ordered = new JsonArray();
        sorted.forEach(ordered::add);
        JsonObject data = new JsonObject();
        data.add("tools", ordered);
        return StubServer.ok(data);
    }

    /**
     * The teacher's authorities: {authorities: [{type, code}]}, code 1 = granted.
     */
    private Object authority(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        JsonArray authorities = new JsonArray();
        for (JsonElement e : r.store().list("authorities")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsLong() == userId) {
                JsonObject item = new JsonObject();
                item.add("type", a.get("type"));
                item.add("code", a.get("code"));
                authorities.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("authorities", authorities);
        return StubServer.ok(data);
    }

    /**
     * The teacher's subjects and classes.
     */
    private Object subjectAndClass(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        JsonObject teacher = find(r.store().list("teachers"), "userId", userId);
        if (teacher == null) {
            return StubServer.fail(404, "老师不存在");
        }
        JsonArray subjects = new JsonArray();
        for (JsonElement subject : r.store().list("subjects")) {
            if (contains(teacher.getAsJsonArray("subjectCodes"), subject.getAsJsonObject().get("code").getAsLong())) {
                subjects.add(subject);
            }
        }
        JsonArray classes = new JsonArray();
        for (JsonObject cls : teacherClasses(r.store(), userId)) {
            JsonObject item = new JsonObject();
            item.add("classId", cls.get("classId"));
            item.add("className", cls.get("className"));
            classes.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("subjects", subjects);
        data.add("classes", classes);
        return StubServer.ok(data);
    }

    /**
     * One classroom of the teacher as it is now, in the form the classroom list sends it: item
     * type 1, assistant flag, time status (0 before today, 1 today, 2 later) and server time.
     * A recycled classroom counts as gone.
     */
    private Object singleClassroom(Request r) {
        String classroomId = r.query("classroomId");
        long userId = r.query("userId") == null ? 0 : Long.parseLong(r.query("userId"));
        JsonObject classroom = classroomId == null ? null : find(r.store().list("classrooms"), "classroomId", classroomId);
        if (classroom == null || "recycled".equals(classroom.has("state") ? classroom.get("state").getAsString() : "")) {
            return StubServer.fail(404, "课堂不存在或已删除");
        }
        boolean creator = classroom.get("creatorId").getAsLong() == userId;
        if (!creator && !contains(classroom.getAsJsonArray("assistantIds"), userId)) {
            return StubServer.fail(403, "你不是该课堂的老师");
        }
        long now = System.currentTimeMillis();
        JsonObject data = classroom.deepCopy();
        data.addProperty("itemType", 1);
        data.addProperty("assistant", !creator);
        data.addProperty("timeStatus", timeStatus(classroom.get("startTime").getAsLong(), now));
        data.addProperty("currentSystemTime", now);
        return StubServer.ok(data);
    }

    /**
     * The teacher's classroom quota: classrooms still allowed (limit minus the classrooms the
     * teacher created) and the longest classroom time.
     */
    private Object courseInfo(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        JsonObject quota = find(r.store().list("classroomQuotas"), "userId", userId);
        if (quota == null) {
            return StubServer.fail(404, "没有课堂额度");
        }
        int created = 0;
        for (JsonElement e : r.store().list("classrooms")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("creatorId") && c.get("creatorId").getAsLong() == userId && c.has("classroomId")
                    && !c.get("classroomId").getAsString().isEmpty()) {
                created++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("classroomRemain", Math.max(0, quota.get("classroomLimit").getAsInt() - created));
        data.add("maxClassroomTime", quota.get("maxClassroomTime"));
        return StubServer.ok(data);
    }

    private static List<JsonObject> teacherClasses(Store store, long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("classes")) {
            JsonObject cls = e.getAsJsonObject();
            if (contains(cls.getAsJsonArray("teacherIds"), userId)) {
                list.add(cls);
            }
        }
        return list;
    }

    private static JsonObject find(JsonArray list, String key, long value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsLong() == value) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    private static int timeStatus(long time, long now) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long dayStart = day.getTimeInMillis();
        if (time < dayStart) {
            return 0;
        }
        return time < dayStart + 24 * 3600 * 1000L ? 1 : 2;
    }

    /**
     * Compares version names like "v6.16.18.20260409" number by number.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }
}
