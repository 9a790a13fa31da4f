// Stand-in backend: the home page's side screens: recycle bin and archive, classroom / task search and join applications, newest tasks, student groups and follows, personal settings, classroom switches, classroom edit, course recycle bin.
package server;

import static server.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collections used: classrooms and folders (their state: normal, recycled, archived; see
 * ClassRoomRoutes), classes (a self-built group is a class of classType 1 with creatorId), students
 * (attentioned, attentionTime), teachers, authorities (the teacher's switches {userId, type, code}),
 * assistantApplies (see DesktopExtraRoutes), tasks (taskId, taskType, memo, content, classroomId,
 * desktopId, createTime...), courses and lectures (their recycle flag; see MakeCenterRoutes). A
 * classroom's own switches are kept in its "authority": {"authorities": [{type, code, scope,
 * remainingExpireTime}]}, as the classroom detail sends them.
 */
public class ScreensRoutes implements Routes {

    private static final String NORMAL = "normal";
    private static final String RECYCLED = "recycled";
    private static final String ARCHIVED = "archived";
    private static final int CLASS_TYPE_GROUP = 1;

    private final ClassRoomRoutes classRooms = new ClassRoomRoutes();

    @Override
    public void register(StubServer s) {
        s.route("GET", "/api/v2/recycle/teachers/{userId}/classrooms", r -> list(r, 3, null));
        s.route("GET", "/api/v2/archive/teachers/{userId}/classrooms", r -> list(r, 4, null));
        s.route("GET", "/api/v2/teachers/{userId}/classrooms", r -> list(r, intParam(r, "type", 0), r.query("folderId")));
        s.route("POST", "/api/v2/recycle/teachers/{userId}/regain", r -> changeState(r, RECYCLED, NORMAL));
        s.route("POST", "/api/v2/archive/teachers/{userId}/regain", r -> changeState(r, ARCHIVED, NORMAL));
        s.route("POST", "/api/v2/archive/teachers/{userId}/moveToRecycle", r -> changeState(r, ARCHIVED, RECYCLED));
        s.route("POST", "/api/v2/recycle/teachers/{userId}/clean", this::clean);
        s.route("DELETE", "/api/v2/recycle/teachers/{userId}/empty", this::empty);
        s.route("POST", "/course/api/v1/course/remove", this::removeCourses);
        s.route("POST", "/course/api/v1/course/recycle/cancel", this::restoreCourses);

        s.route("GET", "/api/v2/tea/search/classroom", this::searchClassrooms);
        s.route("GET", "/api/v1/task/search/tea/{userId}", this::searchTasks);
        s.route("POST", "/api/v4/assistant/teachers/{userId}/classrooms/{classroomId}/apply", this::apply);
        s.route("GET", "/api/v1/newestTask/teacherId/{userId}", this::newestTasks);

        s.route("POST", "/api/v1/custom/class", this::saveGroup);
        s.route("PUT", "/api/v1/custom/class", this::changeGroupStudents);
        s.route("DELETE", "/api/v1/custom/class", this::deleteGroup);
        s.route("POST", "/api/v1/teacherStudentRelation/addAttentionStudents/teacherId/{userId}", r -> follow(r, true));
        s.route("POST", "/api/v1/teacherStudentRelation/removeAttentionStudents/teacherId/{userId}", r -> follow(r, false));
        s.route("POST", "/api/v2/publish/classrooms/adjust/special/single", this::addStudentsToClassrooms);

        s.route("PUT", "/api/v1/teachers/{userId}/nickName", this::nickName);
        s.route("PUT", "/api/v1/teachers/{userId}/authority", this::teacherSwitch);
        s.route("POST", "/api/v4/questionNote/teachers/{userId}/changeStatus",
                r -> allClassroomsSwitch(r, TYPE_ASK_QUESTION, intParam(r, "isClose", 0) == 0));
        s.route("POST", "/api/v4/classroom/teachers/{userId}/changeTakePhotoStatus",
                r -> allClassroomsSwitch(r, TYPE_SIMPLE_CAMERA, intParam(r, "isClose", 0) == 0));
        s.route("POST", "/api/v4/classroom/teachers/{userId}/changeAllClassroomAuthority",
                r -> allClassroomsSwitch(r, intParam(r, "type", 0), intParam(r, "changeStatus", 0) == 1));

        s.route("PUT", "/api/v4/teachers/{userId}/classrooms/{classroomId}/authority", this::classroomSwitch);
        s.route("PUT", "/api/v4/teachers/{userId}/classrooms/{classroomId}/classMode", this::classMode);
        s.route("PUT", "/api/v4/teachers/{userId}/classrooms/{classroomId}", this::editClassroom);
        s.route("POST", "/api/v4/teachers/{userId}/classrooms/time/check", this::checkTime);
    }

    /** Switch types of the all-classroom settings: the question entry and photos in short answers. */
    private static final int TYPE_ASK_QUESTION = 1_000_000;
    private static final int TYPE_SIMPLE_CAMERA = 1;

    // ---- recycle bin and archive

    /**
     * A page of the recycle bin (type 3) or the archive (type 4), or of a folder in them, as the
     * classroom list answers it (type 1 / 2 / 0 list the normal classrooms).
     */
    private Object list(Request r, int type, String folderId) {
        Map<String, String> query = new HashMap<>();
        query.put("type", String.valueOf(type));
        copy(r, query, "offset");
        copy(r, query, "size");
        copy(r, query, "order");
        if (folderId != null) {
            query.put("folderId", folderId);
        }
        Map<String, String> path = new HashMap<>();
        path.put("userId", r.pathParam("userId"));
        return classRooms.classroomList(new Request(r.method(), r.path(), path, query, r.json(), r.token, r.store(), r.address()));
    }

    private static void copy(Request r, Map<String, String> query, String name) {
        if (r.query(name) != null) {
            query.put(name, r.query(name));
        }
    }

    /**
     * Moves the teacher's classrooms and folders (comma-separated ids) from one state to another;
     * a folder takes along its classrooms in the same state. The answer lists the ids that were
     * not in that state (or not the teacher's).
     */
    private Object changeState(Request r, String from, String to) {
        long userId = Long.parseLong(r.pathParam("userId"));
        Store store = r.store();
        long now = System.currentTimeMillis();
        JsonArray keptClassrooms = new JsonArray();
        JsonArray keptFolders = new JsonArray();
        for (String id : ids(r.body(), "folderIds")) {
            JsonObject f = find(store.list("folders"), "folderId", id);
            if (f == null || f.get("creatorId").getAsLong() != userId || !from.equals(str(f, "state"))) {
                keptFolders.add(id);
                continue;
            }
            for (JsonObject c : objects(store.list("classrooms"))) {
                if (id.equals(str(c, "folderId")) && from.equals(str(c, "state"))) {
                    setState(c, to, now);
                }
            }
            setState(f, to, now);
        }
        for (String id : ids(r.body(), "classroomIds")) {
            JsonObject c = find(store.list("classrooms"), "classroomId", id);
            if (c == null || c.get("creatorId").getAsLong() != userId || !from.equals(str(c, "state"))) {
                keptClassrooms.add(id);
                continue;
            }
            setState(c, to, now);
        }
        JsonObject data = new JsonObject();
        data.add("classroomIds", keptClassrooms);
        data.add("folderIds", keptFolders);
        JsonObject answer = StubServer.ok(data);
        if (keptClassrooms.size() + keptFolders.size() > 0) {
            answer.addProperty("msg", "部分内容已不存在，未能处理");
        }
        return answer;
    }

    private static void setState(JsonObject item, String state, long now) {
        item.addProperty("state", state);
        item.addProperty("stateTime", now);
        item.addProperty("updateTime", now);
    }

    /** Deletes recycled classrooms and folders (with their recycled classrooms) for good. */
    private Object clean(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        Store store = r.store();
        JsonArray keptClassrooms = new JsonArray();
        JsonArray keptFolders = new JsonArray();
        for (String id : ids(r.body(), "folderIds")) {
            JsonObject f = find(store.list("folders"), "folderId", id);
            if (f == null || f.get("creatorId").getAsLong() != userId || !RECYCLED.equals(str(f, "state"))) {
                keptFolders.add(id);
                continue;
            }
            removeWhere(store.list("classrooms"), c -> id.equals(str(c, "folderId")) && RECYCLED.equals(str(c, "state")));
            store.list("folders").remove(f);
        }
        for (String id : ids(r.body(), "classroomIds")) {
            JsonObject c = find(store.list("classrooms"), "classroomId", id);
            if (c == null || c.get("creatorId").getAsLong() != userId || !RECYCLED.equals(str(c, "state"))) {
                keptClassrooms.add(id);
                continue;
            }
            store.list("classrooms").remove(c);
        }
        JsonObject data = new JsonObject();
        data.add("classroomIds", keptClassrooms);
        data.add("folderIds", keptFolders);
        return StubServer.ok(data);
    }

    /** Deletes everything in the teacher's recycle bin for good. */
    private Object empty(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        Store store = r.store();
        removeWhere(store.list("classrooms"), c -> c.get("creatorId").getAsLong() == userId && RECYCLED.equals(str(c, "state")));
        removeWhere(store.list("folders"), f -> f.get("creatorId").getAsLong() == userId && RECYCLED.equals(str(f, "state")));
        JsonObject data = new JsonObject();
        data.add("classroomIds", new JsonArray());
        data.add("folderIds", new JsonArray());
        return StubServer.ok(data);
    }

    /**
     * Deletes recycled courses (with their lectures) and lectures of the user for good;
     * emptyRecycle deletes all of them.
     */
    private Object removeCourses(Request r) {
        JsonObject body = r.body();
        if (body == null) {
            return StubServer.fail(400, "请选择要删除的内容");
        }
        long userId = body.get("optUserId").getAsLong();
        Store store = r.store();
        if (bool(body, "emptyRecycle")) {
            List<String> removed = new ArrayList<>();
            for (JsonObject c : objects(store.list("courses"))) {
                if (recycled(c) && c.get("creatorId").getAsLong() == userId) {
                    removed.add(str(c, "courseNo"));
                }
            }
            removeWhere(store.list("courses"), c -> removed.contains(str(c, "courseNo")));
            removeWhere(store.list("lectures"), l -> removed.contains(str(l, "courseNo"))
                    || (recycled(l) && l.get("creatorId").getAsLong() == userId));
            return StubServer.ok(null);
        }
        for (String courseNo : ids(body, "courseNoList")) {
            JsonObject c = find(store.list("courses"), "courseNo", courseNo);
            if (c == null || !recycled(c)) {
                return StubServer.fail(404, "课程不在回收站：" + courseNo);
            }
            if (c.get("creatorId").getAsLong() != userId) {
                return StubServer.fail(403, "只能删除自己创建的课程");
            }
        }
        for (String no : ids(body, "lectureNoList")) {
            JsonObject l = find(store.list("lectures"), "no", no);
            if (l == null || !recycled(l)) {
                return StubServer.fail(404, "讲次不在回收站：" + no);
            }
        }
        List<String> courses = ids(body, "courseNoList");
        List<String> lectures = ids(body, "lectureNoList");
        removeWhere(store.list("courses"), c -> courses.contains(str(c, "courseNo")));
        removeWhere(store.list("lectures"), l -> courses.contains(str(l, "courseNo")) || lectures.contains(str(l, "no")));
        return StubServer.ok(null);
    }

    /** Takes recycled courses (with their lectures) and lectures back out of the recycle bin. */
    private Object restoreCourses(Request r) {
        JsonObject body = r.body();
        if (body == null) {
            return StubServer.fail(400, "请选择要恢复的内容");
        }
        Store store = r.store();
        List<JsonObject> courses = new ArrayList<>();
        for (String courseNo : ids(body, "courseNoList")) {
            JsonObject c = find(store.list("courses"), "courseNo", courseNo);
            if (c == null || !recycled(c)) {
                return StubServer.fail(404, "课程不在回收站：" + courseNo);
            }
            courses.add(c);
        }
        List<JsonObject> lectures = new ArrayList<>();
        for (String no : ids(body, "lectureNoList")) {
            JsonObject l = find(store.list("lectures"), "no", no);
            if (l == null || !recycled(l)) {
                return StubServer.fail(404, "讲次不在回收站：" + no);
            }
            JsonObject course = find(store.list("courses"), "courseNo", str(l, "courseNo"));
            if (course != null && recycled(course) && !courses.contains(course)) {
                return StubServer.fail(400, "请先恢复讲次所在的课程");
            }
            lectures.add(l);
        }
        for (JsonObject c : courses) {
            c.addProperty("recycle", 0);
            for (JsonObject l : objects(store.list("lectures"))) {
                if (str(c, "courseNo").equals(str(l, "courseNo"))) {
                    l.addProperty("recycle", 0);
                }
            }
        }
        for (JsonObject l : lectures) {
            l.addProperty("recycle", 0);
        }
        return StubServer.ok(null);
    }

    private static boolean recycled(JsonObject o) {
        JsonElement e = o.get("recycle");
        return e != null && !e.isJsonNull() && e.getAsLong() != 0;
    }

    // ---- search, join, newest tasks

    /**
     * The teacher's own classrooms (isPublic false; classIds narrows them to a class) or other
     * teachers' public classrooms (isPublic true, with the join state: 1 may apply, 2 joined,
     * 3 applied) whose name, id or teacher holds content, made between startTime and endTime;
     * with the own ones, the folders (item type 2) whose name holds content.
     */
    private Object searchClassrooms(Request r) {
        long userId = longParam(r, "userId", 0);
        boolean isPublic = "true".equals(r.query("isPublic"));
        String content = r.query("content") == null ? "" : r.query("content").trim();
        long from = longParam(r, "startTime", 0);
        long to = longParam(r, "endTime", Long.MAX_VALUE);
        String classId = r.query("classIds");
        Store store = r.store();
        long now = System.currentTimeMillis();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : objects(store.list("classrooms"))) {
            if (!NORMAL.equals(str(c, "state"))) {
                continue;
            }
            long created = c.get("createTime").getAsLong();
            if (created < from || created > to) {
                continue;
            }
            if (!content.isEmpty() && !str(c, "classroomName").contains(content) && !str(c, "classroomId").equals(content)
                    && !str(c, "creator").contains(content)) {
                continue;
            }
            boolean mine = c.get("creatorId").getAsLong() == userId || contains(array(c, "assistantIds"), userId);
            if (isPublic) {
                if (c.get("creatorId").getAsLong() == userId || intOf(c, "isPublic") != 1) {
                    continue;
                }
            } else if (!mine || (classId != null && !classId.isEmpty() && !contains(array(c, "classIds"), Long.parseLong(classId)))) {
                continue;
            }
            JsonObject item = ClassRoomRoutes.classroomItem(c, userId, now);
            if (isPublic) {
                item.addProperty("status", joinState(store, c, userId));
            }
            found.add(item);
        }
        if (!isPublic && (classId == null || classId.isEmpty())) {
            for (JsonObject f : objects(store.list("folders"))) {
                long created = f.get("createTime").getAsLong();
                if (NORMAL.equals(str(f, "state")) && f.get("creatorId").getAsLong() == userId
                        && str(f, "folderName").contains(content) && created >= from && created <= to) {
                    found.add(ClassRoomRoutes.folderItem(store, f));
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return StubServer.ok(page(found, intParam(r, "page", 0), intParam(r, "size", 1000)));
    }

    private static int joinState(Store store, JsonObject classroom, long userId) {
        if (contains(array(classroom, "assistantIds"), userId)) {
            return 2;
        }
        for (JsonObject a : objects(store.list("assistantApplies"))) {
            if (str(a, "classroomId").equals(str(classroom, "classroomId")) && a.get("applyTeacherId").getAsLong() == userId
                    && intOf(a, "status") == 1) {
                return 3;
            }
        }
        return 1;
    }

    /** Tasks of the teacher's classrooms whose name holds content, made between startTime and endTime. */
    private Object searchTasks(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        String content = r.query("content") == null ? "" : r.query("content").trim();
        long from = longParam(r, "startTime", 0);
        long to = longParam(r, "endTime", Long.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : teacherTasks(r.store(), userId)) {
            long created = t.get("createTime").getAsLong();
            String name = str(t, "memo").isEmpty() ? str(t, "content") : str(t, "memo");
            if (created >= from && created <= to && (content.isEmpty() || name.contains(content))) {
                found.add(t);
            }
        }
        return StubServer.ok(page(found, intParam(r, "page", 0), intParam(r, "size", 100)));
    }

    /** The newest tasks of the teacher's classrooms: {page, recordCount}. */
    private Object newestTasks(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        List<JsonObject> tasks = teacherTasks(r.store(), userId);
        int size = intParam(r, "size", 20);
        int pageIndex = intParam(r, "page", 0);
        JsonArray page = new JsonArray();
        for (int i = pageIndex * size; i < tasks.size() && i < (pageIndex + 1) * size; i++) {
            page.add(tasks.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("page", page);
        data.addProperty("recordCount", tasks.size());
        return StubServer.ok(data);
    }

    /** The tasks of the teacher's normal classrooms, newest first, with their classroom's name. */
    private static List<JsonObject> teacherTasks(Store store, long userId) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject t : objects(store.list("tasks"))) {
            JsonObject c = find(store.list("classrooms"), "classroomId", str(t, "classroomId"));
            if (c == null || !NORMAL.equals(str(c, "state"))
                    || (c.get("creatorId").getAsLong() != userId && !contains(array(c, "assistantIds"), userId))) {
                continue;
            }
            JsonObject item = t.deepCopy();
            item.addProperty("classroomName", str(c, "classroomName"));
            tasks.add(item);
        }
        tasks.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return tasks;
    }

    /** The teacher applies to assist in a public classroom, bringing classes (classInfo). */
    private Object apply(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        Store store = r.store();
        JsonObject c = find(store.list("classrooms"), "classroomId", r.pathParam("classroomId"));
        JsonObject body = r.body();
        if (c == null || !NORMAL.equals(str(c, "state")) || intOf(c, "isPublic") != 1) {
            return StubServer.fail(404, "课堂不存在或未公开");
        }
        if (body == null || array(body, "classInfo").size() == 0) {
            return StubServer.fail(400, "请选择班级");
        }
        int state = joinState(store, c, userId);
        if (state != 1) {
            return StubServer.fail(400, state == 2 ? "已加入该课堂" : "已申请，请等待审核");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", "ap" + store.nextId("assistantApplies"));
        a.addProperty("classroomId", str(c, "classroomId"));
        a.addProperty("applyTeacherId", userId);
        a.addProperty("applyTeacherName", str(body, "applyTeacherName"));
        a.addProperty("schoolId", str(body, "schoolId"));
        a.addProperty("schoolName", str(body, "schoolName"));
        a.addProperty("status", 1);
        a.addProperty("auditTeacherId", 0);
        a.add("classInfo", array(body, "classInfo"));
        store.list("assistantApplies").add(a);
        return StubServer.ok(null);
    }

    // ---- student groups and follows

    /** Creates (classId 0) or renames the teacher's self-built group; data: the group's class id. */
    private Object saveGroup(Request r) {
        JsonObject body = r.body();
        String name = body == null ? "" : str(body, "className").trim();
        if (name.isEmpty()) {
            return StubServer.fail(400, "组名不能为空");
        }
        long userId = body.get("userId").getAsLong();
        long classId = body.has("classId") ? body.get("classId").getAsLong() : 0;
        Store store = r.store();
        JsonObject group;
        if (classId == 0) {
            classId = nextClassId(store);
            group = new JsonObject();
            group.addProperty("classId", classId);
            group.addProperty("classType", CLASS_TYPE_GROUP);
            group.addProperty("creatorId", userId);
            JsonArray teacherIds = new JsonArray();
            teacherIds.add(userId);
            group.add("teacherIds", teacherIds);
            group.add("stuIds", new JsonArray());
            store.list("classes").add(group);
        } else {
            group = ownGroup(store, userId, classId);
            if (group == null) {
                return StubServer.fail(404, "分组不存在");
            }
        }
        group.addProperty("className", name);
        JsonObject answer = StubServer.ok(null);
        answer.addProperty("data", classId);
        return answer;
    }

    /** Adds (addIds) and removes (delIds) students of the teacher's self-built group. */
    private Object changeGroupStudents(Request r) {
        JsonObject body = r.body();
        if (body == null) {
            return StubServer.fail(400, "缺少分组信息");
        }
        JsonObject group = ownGroup(r.store(), body.get("userId").getAsLong(), body.get("classId").getAsLong());
        if (group == null) {
            return StubServer.fail(404, "分组不存在");
        }
        JsonArray stuIds = array(group, "stuIds");
        for (JsonElement id : array(body, "addIds")) {
            if (find(r.store().list("students"), "userId", id.getAsString()) == null) {
                return StubServer.fail(404, "学生不存在：" + id.getAsString());
            }
            if (!contains(stuIds, id.getAsLong())) {
                stuIds.add(id.getAsLong());
            }
        }
        for (JsonElement id : array(body, "delIds")) {
            removeNumber(stuIds, id.getAsLong());
        }
        group.add("stuIds", stuIds);
        return StubServer.ok(null);
    }

    private Object deleteGroup(Request r) {
        long userId = longParam(r, "userId", 0);
        JsonObject group = ownGroup(r.store(), userId, longParam(r, "classId", 0));
        if (group == null) {
            return StubServer.fail(404, "分组不存在");
        }
        r.store().list("classes").remove(group);
        return StubServer.ok(null);
    }

    /** A self-built group of this teacher (the only classes a teacher may change). */
    private static JsonObject ownGroup(Store store, long userId, long classId) {
        JsonObject group = find(store.list("classes"), "classId", String.valueOf(classId));
        if (group == null || intOf(group, "classType") != CLASS_TYPE_GROUP || !group.has("creatorId")
                || group.get("creatorId").getAsLong() != userId) {
            return null;
        }
        return group;
    }

    private static long nextClassId(Store store) {
        long max = 0;
        for (JsonObject c : objects(store.list("classes"))) {
            max = Math.max(max, c.get("classId").getAsLong());
        }
        return max + 1;
    }

    /** Follows or unfollows the students (a JSON list of ids). */
    private Object follow(Request r, boolean on) {
        JsonElement json = r.json();
        if (json == null || !json.isJsonArray() || json.getAsJsonArray().size() == 0) {
            return StubServer.fail(400, "请选择学生");
        }
        long now = System.currentTimeMillis();
        for (JsonElement id : json.getAsJsonArray()) {
            JsonObject s = find(r.store().list("students"), "userId", id.getAsString());
            if (s == null) {
                return StubServer.fail(404, "学生不存在：" + id.getAsString());
            }
            s.addProperty("attentioned", on);
            s.addProperty("attentionDays", on ? 1 : 0);
            if (on) {
                s.addProperty("attentionTime", now);
            } else {
                s.remove("attentionTime");
            }
        }
        return StubServer.ok(null);
    }

    /**
     * Adds single students (stuIds, comma-separated) to classrooms (targetClassroomIds) of the
     * teacher; students a classroom already has stay as they are.
     */
    private Object addStudentsToClassrooms(Request r) {
        JsonObject body = r.body();
        if (body == null || ids(body, "stuIds").isEmpty() || ids(body, "targetClassroomIds").isEmpty()) {
            return StubServer.fail(400, "请选择学生和课堂");
        }
        Store store = r.store();
        List<JsonObject> targets = new ArrayList<>();
        for (String id : ids(body, "targetClassroomIds")) {
            JsonObject c = find(store.list("classrooms"), "classroomId", id);
            if (c == null || !NORMAL.equals(str(c, "state"))) {
                return StubServer.fail(404, "课堂不存在：" + id);
            }
            targets.add(c);
        }
        for (String s : ids(body, "stuIds")) {
            if (find(store.list("students"), "userId", s) == null) {
                return StubServer.fail(404, "学生不存在：" + s);
            }
        }
        for (JsonObject c : targets) {
            JsonArray stuIds = array(c, "stuIds");
            for (String s : ids(body, "stuIds")) {
                if (!contains(stuIds, Long.parseLong(s))) {
                    stuIds.add(Long.parseLong(s));
                }
            }
            c.add("stuIds", stuIds);
            c.addProperty("stuNum", studentCount(store, c));
            c.addProperty("updateTime", System.currentTimeMillis());
        }
        return StubServer.ok(null);
    }

    // ---- personal settings and classroom switches

    private Object nickName(Request r) {
        String name = r.body() == null ? "" : str(r.body(), "nickName").trim();
        if (name.isEmpty()) {
            return StubServer.fail(400, "名称不能为空");
        }
        JsonObject teacher = find(r.store().list("teachers"), "userId", r.pathParam("userId"));
        if (teacher == null) {
            return StubServer.fail(404, "老师不存在");
        }
        teacher.addProperty("userName", name);
        return StubServer.ok(null);
    }

    /** Sets one of the teacher's switches {type, code}. */
    private Object teacherSwitch(Request r) {
        JsonObject body = r.body();
        if (body == null || !body.has("type") || !body.has("code")) {
            return StubServer.fail(400, "缺少权限类型");
        }
        long userId = Long.parseLong(r.pathParam("userId"));
        int type = body.get("type").getAsInt();
        JsonObject a = null;
        for (JsonObject o : objects(r.store().list("authorities"))) {
            if (o.get("userId").getAsLong() == userId && o.get("type").getAsInt() == type) {
                a = o;
            }
        }
        if (a == null) {
            a = new JsonObject();
            a.addProperty("userId", userId);
            a.addProperty("type", type);
            r.store().list("authorities").add(a);
        }
        a.addProperty("code", body.get("code").getAsInt());
        return StubServer.ok(null);
    }

    /** Turns a switch on or off in all of the teacher's classrooms. */
    private Object allClassroomsSwitch(Request r, int type, boolean on) {
        long userId = Long.parseLong(r.pathParam("userId"));
        for (JsonObject c : objects(r.store().list("classrooms"))) {
            if (c.get("creatorId").getAsLong() == userId && NORMAL.equals(str(c, "state"))) {
                setClassroomSwitch(c, type, on ? 1 : 0, "", 0);
            }
        }
        return StubServer.ok(null);
    }

    /** Sets a switch of one classroom {type, code, scope, remainingExpireTime}. */
    private Object classroomSwitch(Request r) {
        JsonObject c = ownClassroom(r);
        JsonObject body = r.body();
        if (c == null) {
            return StubServer.fail(404, "课堂不存在");
        }
        if (body == null || !body.has("type") || !body.has("code")) {
            return StubServer.fail(400, "缺少权限类型");
        }
        setClassroomSwitch(c, body.get("type").getAsInt(), body.get("code").getAsInt(), str(body, "scope"),
                body.has("remainingExpireTime") ? body.get("remainingExpireTime").getAsLong() : 0);
        return StubServer.ok(null);
    }

    private static void setClassroomSwitch(JsonObject c, int type, int code, String scope, long remaining) {
        JsonObject authority = c.has("authority") && c.get("authority").isJsonObject() ? c.getAsJsonObject("authority") : new JsonObject();
        JsonArray list = array(authority, "authorities");
        JsonObject item = null;
        for (JsonObject a : objects(list)) {
            if (a.get("type").getAsInt() == type && str(a, "scope").equals(scope)) {
                item = a;
            }
        }
        if (item == null) {
            item = new JsonObject();
            item.addProperty("type", type);
            item.addProperty("scope", scope);
            list.add(item);
        }
        item.addProperty("code", code);
        item.addProperty("remainingExpireTime", remaining);
        authority.add("authorities", list);
        c.add("authority", authority);
    }

    /** The class is split into small classes (smallClass true) or not. */
    private Object classMode(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return StubServer.fail(404, "课堂不存在");
        }
        if (r.body() == null || !r.body().has("smallClass")) {
            return StubServer.fail(400, "缺少课堂模式");
        }
        c.addProperty("smallClass", r.body().get("smallClass").getAsBoolean());
        return StubServer.ok(null);
    }

    /** Saves an edited classroom: name, subject, classes and single students, public, mode. */
    private Object editClassroom(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        JsonObject c = ownClassroom(r);
        JsonObject body = r.body();
        if (c == null) {
            return StubServer.fail(404, "课堂不存在");
        }
        if (body == null) {
            return StubServer.fail(400, "缺少课堂信息");
        }
        Store store = r.store();
        JsonArray classIds = array(body, "classIds");
        JsonArray stuIds = array(body, "stuIds");
        if (classIds.size() == 0 && stuIds.size() == 0) {
            return StubServer.fail(400, "请选择上课对象");
        }
        List<String> names = new ArrayList<>();
        for (JsonElement id : classIds) {
            JsonObject cls = find(store.list("classes"), "classId", id.getAsString());
            if (cls == null) {
                return StubServer.fail(404, "班级不存在：" + id.getAsString());
            }
            names.add(str(cls, "className"));
        }
        if (stuIds.size() > 0) {
            names.add(stuIds.size() + "名学生");
        }
        String name = str(body, "classroomName").trim();
        if (!name.isEmpty()) {
            c.addProperty("classroomName", name);
        }
        if (body.has("subject")) {
            c.addProperty("subject", body.get("subject").getAsInt());
        }
        if (body.has("isPublic")) {
            c.addProperty("isPublic", body.get("isPublic").getAsInt());
        }
        if (body.has("classroomMode")) {
            c.addProperty("classroomMode", body.get("classroomMode").getAsInt());
        }
        long start = body.has("startTime") ? body.get("startTime").getAsLong() : 0;
        long end = body.has("endTime") ? body.get("endTime").getAsLong() : 0;
        if (start > 0 && end > start) {
            c.addProperty("startTime", start);
            c.addProperty("endTime", end);
        }
        c.add("classIds", classIds);
        c.add("stuIds", stuIds);
        c.addProperty("className", String.join("、", names));
        c.addProperty("stuNum", studentCount(store, c));
        c.addProperty("updateTime", System.currentTimeMillis());
        JsonObject item = ClassRoomRoutes.classroomItem(c, userId, System.currentTimeMillis());
        item.addProperty("oldStartTime", c.get("startTime").getAsLong());
        return StubServer.ok(item);
    }

    /**
     * Whether a class time can be taken: it is not over, and no other classroom of the teacher
     * (classroomId: the one being edited) has its class then.
     */
    private Object checkTime(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        JsonObject body = r.body();
        long start = body.get("startTime").getAsLong();
        long end = body.get("endTime").getAsLong();
        if (end <= System.currentTimeMillis()) {
            return StubServer.fail(400, "上课时间已过，请重新选择");
        }
        for (JsonElement e : r.store().list("classrooms")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("creatorId").getAsLong() == userId && NORMAL.equals(str(c, "state"))
                    && !str(c, "classroomId").equals(str(body, "classroomId"))
                    && c.get("startTime").getAsLong() < end && start < c.get("endTime").getAsLong()) {
                return StubServer.fail(400, "该时间段已有课堂：" + str(c, "classroomName"));
            }
        }
        return StubServer.ok(null);
    }

    /** The classroom of the path, when it is one of the teacher's own (not recycled or archived). */
    private static JsonObject ownClassroom(Request r) {
        JsonObject c = find(r.store().list("classrooms"), "classroomId", r.pathParam("classroomId"));
        if (c == null || !NORMAL.equals(str(c, "state")) || c.get("creatorId").getAsLong() != Long.parseLong(r.pathParam("userId"))) {
            return null;
        }
        return c;
    }

    /** Students of the classroom's classes plus its single students. */
    private static int studentCount(Store store, JsonObject c) {
        List<Long> all = new ArrayList<>();
        for (JsonElement id : array(c, "classIds")) {
            JsonObject cls = find(store.list("classes"), "classId", id.getAsString());
            if (cls != null) {
                for (JsonElement s : array(cls, "stuIds")) {
                    if (!all.contains(s.getAsLong())) {
                        all.add(s.getAsLong());
                    }
                }
            }
        }
        for (JsonElement s : array(c, "stuIds")) {
            if (!all.contains(s.getAsLong())) {
                all.add(s.getAsLong());
            }
        }
        return all.size();
    }

    // ---- JSON helpers

    /** {page} of the items of page index (size per page). */
    private static JsonObject page(List<JsonObject> items, int index, int size) {
        JsonArray page = new JsonArray();
        for (int i = index * size; i < items.size() && i < (index + 1) * size; i++) {
            page.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("page", page);
        data.addProperty("pageIndex", index);
        data.addProperty("pageCount", size > 0 ? (items.size() + size - 1) / size : 1);
        return data;
    }

    private interface Test {
        boolean test(JsonObject o);
    }

    private static void removeWhere(JsonArray list, Test test) {
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            JsonElement e = it.next();
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) {
                it.remove();
            }
        }
    }

    private static void removeNumber(JsonArray numbers, long value) {
        for (Iterator<JsonElement> it = numbers.iterator(); it.hasNext(); ) {
            if (it.next().getAsLong() == value) {
                it.remove();
            }
        }
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
