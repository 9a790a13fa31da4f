// Stand-in backend: the teacher's classroom list and folders (list, create, rename, move, share, copy, delete, archive), on the seeded data.
package server;

import static server.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Collections used: classrooms and folders (seed/classrooms.json), classes and subjects (read).
 * A classroom holds the fields the app reads (ClassRoomDetail) plus: id, creatorId (owner),
 * assistantIds, classIds, subject, updateTime and state (normal, recycled, archived). Its folderId
 * is the folder it is in ("" at the top level). A folder holds id, folderId, folderName, creatorId,
 * creatorName, fromCourse, createTime, updateTime, state and shared. Item type, time status,
 * folder counts and the assistant flag are worked out when a list is answered.
 */
public class ClassRoomRoutes implements Routes {

    private static final String NORMAL = "normal";
    private static final String RECYCLED = "recycled";
    private static final String ARCHIVED = "archived";
    private static final int MAX_FOLDER_NAME = 18;
    private static final long CLASS_TIME = 45 * 60 * 1000L;

    @Override
    public void register(StubServer s) {
        s.route("GET", "/api/v4/teachers/{userId}/classrooms", this::classroomList);
        s.route("POST", "/api/v4/teachers/{userId}/classrooms", this::createClassroom);
        s.route("GET", "/api/v1/query/classroom", this::queryClassrooms);
        s.route("POST", "/api/v3/teachers/{userId}/folder", this::reviewFolder);
        s.route("GET", "/api/v3/teachers/{userId}/folders", this::folderList);
        s.route("POST", "/api/v3/teachers/{userId}/folders", this::createFolder);
        s.route("PUT", "/api/v3/teachers/{userId}/folders/{folderId}", this::renameFolder);
        s.route("POST", "/api/v3/teachers/{userId}/folders/{folderId}/classrooms", this::moveIntoFolder);
        s.route("POST", "/api/v3/teachers/{userId}/folders/{folderId}/share", this::shareFolder);
        s.route("POST", "/api/v2/teachers/{userId}/moveToRecycle", r -> moveTo(r, RECYCLED, "删除"));
        s.route("POST", "/api/v2/teachers/{userId}/moveToArchive", r -> moveTo(r, ARCHIVED, "归档"));
        s.route("POST", "/api/v2/teachers/{userId}/copy", this::copy);
    }

    /**
     * One page of the list. requestType 1 (calendar): the classrooms whose class time falls in
     * [fromTime, toTime). Otherwise the classrooms of folderId, or at the top level the folders
     * followed by the classrooms outside folders. type 3 / 4 list the recycle bin / archive, type 2
     * the preset classrooms, type 1 the others. filters (class, creation time, class time),
     * needCourse, subject, filterClassroomId and courseClosed narrow the classrooms; order sorts.
     */
    Object classroomList(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        Store store = r.store();
        int type = intParam(r, "type", 0);
        String state = type == 3 ? RECYCLED : type == 4 ? ARCHIVED : NORMAL;
        boolean withArchive = "true".equals(r.query("showArchive"));
        boolean calendar = intParam(r, "requestType", 0) == 1;
        String folderId = r.query("folderId") == null ? "" : r.query("folderId");
        boolean needCourse = "true".equals(r.query("needCourse"));
        long fromTime = longParam(r, "fromTime", 0);
        long toTime = longParam(r, "toTime", 0);
        String subject = r.query("subject");
        String skipId = r.query("filterClassroomId");
        String courseClosed = r.query("courseClosed");
        JsonArray filters = r.query("filters") == null || r.query("filters").isEmpty()
                ? new JsonArray() : JsonParser.parseString(r.query("filters")).getAsJsonArray();

        List<JsonObject> classrooms = new ArrayList<>();
        for (JsonObject c : objects(store.list("classrooms"))) {
            String cState = str(c, "state");
            boolean stateOk = cState.equals(state) || (withArchive && cState.equals(ARCHIVED));
            if (!belongs(c, userId) || !stateOk) {
                continue;
            }
            if (calendar) {
                long start = c.get("startTime").getAsLong();
                if (start < fromTime || start >= toTime) {
                    continue;
                }
            } else if (folderId.isEmpty() ? !atTopLevel(store, c, cState) : !folderId.equals(str(c, "folderId"))) {
                continue;
            }
            if ((type == 1 && bool(c, "isPreSet")) || (type == 2 && !bool(c, "isPreSet"))) {
                continue;
            }
            if (needCourse && c.get("classroomForm").getAsInt() != 6) {
                continue;
            }
            if (subject != null && !subject.equals(str(c, "subject"))) {
                continue;
            }
            if (skipId != null && skipId.equals(str(c, "classroomId"))) {
                continue;
            }
            // courseClosed=true (lecture control) lists the closed course classrooms too; false leaves them out.
            if ("false".equals(courseClosed) && bool(c, "courseClosed")) {
                continue;
            }
            if (!matchesFilters(c, filters)) {
                continue;
            }
            classrooms.add(c);
        }
        List<JsonObject> folders = new ArrayList<>();
        // Folders appear only at the top level of the list, and not while a filter narrows it.
        if (!calendar && folderId.isEmpty() && filters.size() == 0 && type != 2) {
            for (JsonObject f : objects(store.list("folders"))) {
                if (f.get("creatorId").getAsLong() == userId && str(f, "state").equals(state)
                        && (!needCourse || bool(f, "fromCourse"))) {
                    folders.add(f);
                }
            }
        }
        int order = intParam(r, "order", 0);
        folders.sort(orderOf(order));
        classrooms.sort(orderOf(order));

        long now = System.currentTimeMillis();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject f : folders) {
            all.add(folderItem(store, f));
        }
        for (JsonObject c : classrooms) {
            all.add(classroomItem(c, userId, now));
        }
        JsonObject data = page(all, intParam(r, "offset", 0), intParam(r, "size", 20));
        data.addProperty("aiClassCount", courseItemCount(store, userId));
        JsonObject folder = folderId.isEmpty() ? null : find(store.list("folders"), "folderId", folderId);
        data.addProperty("classroomConsumeStatus", folder == null ? 0 : folderItem(store, folder).get("classroomConsumeStatus").getAsInt());
        return StubServer.ok(data);
    }

    /**
     * A page of the teacher's classrooms, newest first; filterInProgress leaves out the ones that
     * are over, classIds (a class id, 0 all) those without that class, content those whose name
     * doesn't hold it, startCreateDate / endCreateDate ("yyyy-MM-dd HH:mm:ss") those made outside.
     */
    private Object queryClassrooms(Request r) {
        long userId = longParam(r, "teacherId", 0);
        boolean notOver = "true".equals(r.query("filterInProgress"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : objects(r.store().list("classrooms"))) {
            if (belongs(c, userId) && NORMAL.equals(str(c, "state"))
                    && (!notOver || c.get("classroomConsumeStatus").getAsInt() != 3) && matchesQuery(c, r)) {
                list.add(c);
            }
        }
        list.sort(orderOf(0));
        long now = System.currentTimeMillis();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : list) {
            items.add(classroomItem(c, userId, now));
        }
        int size = intParam(r, "size", 10);
        return StubServer.ok(page(items, intParam(r, "page", 0) * size, size));
    }

    /**
     * A classroom for the given classes and students, starting now. isAutoRecycled first moves
     * the teacher's finished classrooms to the recycle bin.
     */
    private Object createClassroom(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        Store store = r.store();
        JsonObject body = r.body();
        if (body == null) {
            return StubServer.fail(400, "缺少课堂信息");
        }
        JsonArray classIds = array(body, "classIds");
        JsonArray stuIds = array(body, "stuIds");
        if (classIds.size() == 0 && stuIds.size() == 0) {
            return StubServer.fail(400, "请选择上课对象");
        }
        String folderId = str(body, "folderId");
        if (!folderId.isEmpty()) {
            JsonObject folder = find(store.list("folders"), "folderId", folderId);
            if (folder == null || !NORMAL.equals(str(folder, "state"))) {
                return StubServer.fail(404, "文件夹不存在");
            }
        }
        if (bool(body, "isAutoRecycled")) {
            for (JsonObject c : objects(store.list("classrooms"))) {
                if (c.get("creatorId").getAsLong() == userId && NORMAL.equals(str(c, "state"))
                        && c.get("classroomConsumeStatus").getAsInt() == 3) {
                    c.addProperty("state", RECYCLED);
                }
            }
        }
        // Class names and the number of students of the classes plus the single students.
        List<String> names = new ArrayList<>();
        Set<Long> students = new HashSet<>();
        for (JsonElement id : classIds) {
            JsonObject cls = find(store.list("classes"), "classId", String.valueOf(id.getAsLong()));
            if (cls == null) {
                return StubServer.fail(404, "班级不存在：" + id.getAsLong());
            }
            names.add(str(cls, "className"));
            for (JsonElement s : array(cls, "stuIds")) {
                students.add(s.getAsLong());
            }
        }
        for (JsonElement s : stuIds) {
            students.add(s.getAsLong());
        }
        if (stuIds.size() > 0) {
            names.add(stuIds.size() + "名学生");
        }
        int subject = body.has("subject") ? body.get("subject").getAsInt() : 0;
        long now = System.currentTimeMillis();
        String name = str(body, "classroomName").trim();
        if (name.isEmpty()) {
            name = subjectName(store, subject) + new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date(now));
        }

        long id = store.nextId("classrooms");
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("classroomId", String.valueOf(id));
        c.addProperty("classroomName", name);
        c.addProperty("creatorId", userId);
        c.addProperty("creator", teacherName(store, userId));
        c.add("assistantIds", new JsonArray());
        c.add("classIds", classIds);
        c.add("stuIds", stuIds);
        c.addProperty("className", String.join("、", names));
        c.addProperty("stuNum", students.size());
        c.addProperty("subject", subject);
        c.addProperty("folderId", folderId);
        c.addProperty("createTime", now);
        c.addProperty("updateTime", now);
        // the chosen class time, else the class starts now
        long start = body.has("startTime") ? body.get("startTime").getAsLong() : 0;
        long end = body.has("endTime") ? body.get("endTime").getAsLong() : 0;
        c.addProperty("startTime", start > 0 ? start : now);
        c.addProperty("endTime", start > 0 && end > start ? end : now + CLASS_TIME);
        c.addProperty("classroomConsumeStatus", 1);
        c.addProperty("classroomForm", 0);
        c.addProperty("isFormal", false);
        c.addProperty("classroomMode", body.has("classroomMode") ? body.get("classroomMode").getAsInt() : 0);
        c.addProperty("classroomWhere", 1);
        c.addProperty("serverClassId", "");
        c.addProperty("isPublic", body.has("isPublic") ? body.get("isPublic").getAsInt() : 0);
        c.addProperty("isPreSet", false);
        for (String count : new String[]{"taskNum", "taskInBackNum", "taskInAllDesktopWithCailiao", "materialTaskNum",
                "questionTaskNum", "questionAnswerTaskNum", "wkTaskNum"}) {
            c.addProperty(count, 0);
        }
        c.addProperty("state", NORMAL);
        store.list("classrooms").add(c);
        return StubServer.ok(classroomItem(c, userId, now));
    }

    /**
     * The folder that classrooms made from a homework review go into, made on first use.
     */
    private Object reviewFolder(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        JsonObject folder = null;
        for (JsonObject f : objects(r.store().list("folders"))) {
            if (f.get("creatorId").getAsLong() == userId && NORMAL.equals(str(f, "state")) && bool(f, "homeworkReview")) {
                folder = f;
            }
        }
        if (folder == null) {
            folder = newFolder(r.store(), userId, uniqueFolderName(r.store(), userId, "作业讲评"));
            folder.addProperty("homeworkReview", true);
        }
        JsonObject data = new JsonObject();
        data.add("folderId", folder.get("folderId"));
        return StubServer.ok(data);
    }

    /**
     * A page of the teacher's folders, newest first, with the suggested name for a new one.
     * forMove leaves out the course folders, which classrooms can't be moved into.
     */
    private Object folderList(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        boolean forMove = "true".equals(r.query("forMove"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : objects(r.store().list("folders"))) {
            if (f.get("creatorId").getAsLong() == userId && NORMAL.equals(str(f, "state"))
                    && !(forMove && bool(f, "fromCourse"))) {
                list.add(f);
            }
        }
        list.sort(orderOf(0));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject f : list) {
            items.add(folderItem(r.store(), f));
        }
        int size = intParam(r, "size", 20);
        JsonObject data = page(items, intParam(r, "page", 0) * size, size);
        data.addProperty("defaultName", uniqueFolderName(r.store(), userId, "新建文件夹"));
        return StubServer.ok(data);
    }

    private Object createFolder(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        String name = r.body() == null ? "" : str(r.body(), "folderName").trim();
        String error = checkFolderName(r.store(), userId, name, null);
        if (error != null) {
            return StubServer.fail(400, error);
        }
        JsonObject folder = newFolder(r.store(), userId, name);
        return StubServer.ok(folderItem(r.store(), folder));
    }

    private Object renameFolder(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        JsonObject folder = ownFolder(r, userId);
        if (folder == null) {
            return StubServer.fail(404, "文件夹不存在");
        }
        String name = r.body() == null ? "" : str(r.body(), "folderName").trim();
        String error = checkFolderName(r.store(), userId, name, folder);
        if (error != null) {
            return StubServer.fail(400, error);
        }
        folder.addProperty("folderName", name);
        folder.addProperty("updateTime", System.currentTimeMillis());
        return StubServer.ok(null);
    }

    /**
     * Moves classrooms (comma-separated ids) into the folder; folder "root" moves them out of
     * their folders. Nothing moves when one of them is unknown.
     */
    private Object moveIntoFolder(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        String target = "";
        if (!"root".equals(r.pathParam("folderId"))) {
            JsonObject folder = ownFolder(r, userId);
            if (folder == null) {
                return StubServer.fail(404, "文件夹不存在");
            }
            if (bool(folder, "fromCourse")) {
                return StubServer.fail(400, "课程文件夹不能移入课堂");
            }
            target = str(folder, "folderId");
            folder.addProperty("updateTime", System.currentTimeMillis());
        }
        List<JsonObject> moving = new ArrayList<>();
        for (String id : ids(r.body(), "classroomIds")) {
            JsonObject c = find(r.store().list("classrooms"), "classroomId", id);
            if (c == null || !belongs(c, userId) || !NORMAL.equals(str(c, "state"))) {
                return StubServer.fail(404, "课堂不存在或已删除");
            }
            if (c.get("creatorId").getAsLong() != userId) {
                return StubServer.fail(403, "协助的课堂不能移动");
            }
            moving.add(c);
        }
        if (moving.isEmpty()) {
            return StubServer.fail(400, "请选择要移动的课堂");
        }
        long now = System.currentTimeMillis();
        for (JsonObject c : moving) {
            c.addProperty("folderId", target);
            c.addProperty("updateTime", now);
        }
        return StubServer.ok(null);
    }

    private Object shareFolder(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        JsonObject folder = ownFolder(r, userId);
        if (folder == null) {
            return StubServer.fail(404, "文件夹不存在");
        }
        folder.addProperty("shared", true);
        folder.addProperty("shareTime", System.currentTimeMillis());
        return StubServer.ok(null);
    }

    /**
     * Moves classrooms and folders (with their classrooms) to the recycle bin or the archive. A
     * classroom in class stays, and so does a folder holding one, with all its classrooms; so do
     * the classrooms the teacher only assists in. The answer lists what stayed, msg says why.
     */
    private Object moveTo(Request r, String state, String verb) {
        long userId = Long.parseLong(r.pathParam("userId"));
        Store store = r.store();
        long now = System.currentTimeMillis();
        JsonArray keptClassrooms = new JsonArray();
        JsonArray keptFolders = new JsonArray();
        Set<String> reasons = new LinkedHashSet<>();
        for (String id : ids(r.body(), "classroomIds")) {
            JsonObject c = find(store.list("classrooms"), "classroomId", id);
            if (c == null || !belongs(c, userId) || !NORMAL.equals(str(c, "state"))) {
                continue;
            }
            if (c.get("creatorId").getAsLong() != userId) {
                keptClassrooms.add(id);
                reasons.add("协助的课堂只能由创建的老师" + verb);
            } else if (inClass(c)) {
                keptClassrooms.add(id);
                reasons.add("正在上课的课堂不能" + verb);
            } else {
                moveClassroom(c, state, now);
            }
        }
        for (String id : ids(r.body(), "folderIds")) {
            JsonObject f = find(store.list("folders"), "folderId", id);
            if (f == null || f.get("creatorId").getAsLong() != userId || !NORMAL.equals(str(f, "state"))) {
                continue;
            }
            List<JsonObject> inside = new ArrayList<>();
            boolean anyInClass = false;
            for (JsonObject c : objects(store.list("classrooms"))) {
                if (id.equals(str(c, "folderId")) && NORMAL.equals(str(c, "state"))) {
                    inside.add(c);
                    anyInClass |= inClass(c);
                }
            }
            if (anyInClass) {
                keptFolders.add(id);
                reasons.add("文件夹内有正在上课的课堂，不能" + verb);
                continue;
            }
            for (JsonObject c : inside) {
                moveClassroom(c, state, now);
            }
            f.addProperty("state", state);
            f.addProperty("stateTime", now);
        }
        JsonObject data = new JsonObject();
        data.add("classroomIds", keptClassrooms);
        data.add("folderIds", keptFolders);
        JsonObject answer = StubServer.ok(data);
        answer.addProperty("msg", String.join("；", reasons));
        return answer;
    }

    /**
     * Copies classrooms and folders (with their classrooms) into folderId ("" the top level).
     */
    private Object copy(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        Store store = r.store();
        JsonObject body = r.body();
        String target = body == null ? "" : str(body, "folderId");
        if (!target.isEmpty()) {
            JsonObject folder = find(store.list("folders"), "folderId", target);
            if (folder == null || folder.get("creatorId").getAsLong() != userId || !NORMAL.equals(str(folder, "state"))) {
                return StubServer.fail(404, "文件夹不存在");
            }
        }
        List<JsonObject> classrooms = new ArrayList<>();
        for (String id : ids(body, "classroomIds")) {
            JsonObject c = find(store.list("classrooms"), "classroomId", id);
            if (c == null || !belongs(c, userId) || !NORMAL.equals(str(c, "state"))) {
                return StubServer.fail(404, "课堂不存在或已删除");
            }
            classrooms.add(c);
        }
        List<JsonObject> folders = new ArrayList<>();
        for (String id : ids(body, "folderIds")) {
            JsonObject f = find(store.list("folders"), "folderId", id);
            if (f == null || f.get("creatorId").getAsLong() != userId || !NORMAL.equals(str(f, "state"))) {
                return StubServer.fail(404, "文件夹不存在");
            }
            folders.add(f);
        }
        long now = System.currentTimeMillis();
        for (JsonObject c : classrooms) {
            copyClassroom(store, c, userId, target, now);
        }
        for (JsonObject f : folders) {
            JsonObject copy = newFolder(store, userId, uniqueFolderName(store, userId, str(f, "folderName") + "(副本)"));
            for (JsonObject c : objects(store.list("classrooms"))) {
                if (str(f, "folderId").equals(str(c, "folderId")) && NORMAL.equals(str(c, "state"))) {
                    copyClassroom(store, c, userId, str(copy, "folderId"), now);
                }
            }
        }
        return StubServer.ok(null);
    }

    // ---- items

    /** A classroom as the list sends it. */
    static JsonObject classroomItem(JsonObject c, long userId, long now) {
        JsonObject item = c.deepCopy();
        item.addProperty("itemType", 1);
        item.addProperty("assistant", c.get("creatorId").getAsLong() != userId);
        item.addProperty("timeStatus", timeStatus(c.get("startTime").getAsLong(), now));
        item.addProperty("currentSystemTime", now);
        return item;
    }

    /** A folder as the lists send it, with the counts of its classrooms. */
    static JsonObject folderItem(Store store, JsonObject f) {
        JsonObject item = f.deepCopy();
        item.addProperty("itemType", 2);
        String folderState = str(f, "state");
        int num = 0;
        int today = 0;
        boolean anyInClass = false;
        long now = System.currentTimeMillis();
        for (JsonObject c : objects(store.list("classrooms"))) {
            if (str(f, "folderId").equals(str(c, "folderId")) && folderState.equals(str(c, "state"))) {
                num++;
                if (timeStatus(c.get("startTime").getAsLong(), now) == 1) {
                    today++;
                }
                anyInClass |= inClass(c);
            }
        }
        item.addProperty("classroomNum", num);
        item.addProperty("todayClassroomNum", today);
        item.addProperty("classroomConsumeStatus", anyInClass ? 2 : 1);
        item.addProperty("currentSystemTime", now);
        return item;
    }

    /** {page, pageIndex, pageCount} of the items from offset. */
    private static JsonObject page(List<JsonObject> items, int offset, int size) {
        int from = Math.min(Math.max(offset, 0), items.size());
        int to = size > 0 ? Math.min(from + size, items.size()) : items.size();
        JsonArray page = new JsonArray();
        for (JsonObject o : items.subList(from, to)) {
            page.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("page", page);
        data.addProperty("pageIndex", size > 0 ? from / size : 0);
        data.addProperty("pageCount", size > 0 ? (items.size() + size - 1) / size : 1);
        return data;
    }

    /** 0 before today, 1 today, 2 after today. */
    private static int timeStatus(long time, long now) {
        long dayStart = dayStart(now);
        if (time < dayStart) {
            return 0;
        }
        return time < dayStart + 24 * 3600 * 1000L ? 1 : 2;
    }

    private static long dayStart(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Sort rules (FilterItemsAbilitiesHelper's package orders): 0 creation time, 1 and 6 class
     * time, 2 update time; newest first. Folders have no class time and sort by creation time.
     */
    private static Comparator<JsonObject> orderOf(int order) {
        final String key = order == 1 || order == 6 ? "startTime" : order == 2 ? "updateTime" : "createTime";
        return (a, b) -> Long.compare(timeOf(b, key), timeOf(a, key));
    }

    private static long timeOf(JsonObject o, String key) {
        JsonElement e = o.has(key) ? o.get(key) : o.get("createTime");
        return e == null ? 0 : e.getAsLong();
    }

    private static boolean matchesQuery(JsonObject c, Request r) {
        String classId = r.query("classIds");
        if (classId != null && !classId.isEmpty() && !"0".equals(classId) && !contains(array(c, "classIds"), Long.parseLong(classId))) {
            return false;
        }
        String content = r.query("content");
        if (content != null && !content.isEmpty() && !str(c, "classroomName").contains(content)) {
            return false;
        }
        long created = c.get("createTime").getAsLong();
        return created >= dateParam(r, "startCreateDate", Long.MIN_VALUE) && created <= dateParam(r, "endCreateDate", Long.MAX_VALUE);
    }

    private static long dateParam(Request r, String name, long def) {
        String v = r.query(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(v).getTime();
        } catch (java.text.ParseException e) {
            return def;
        }
    }

    /** Filter items: type 2 a class id (code, 0 all), 3 a creation-time and 4 a class-time range. */
    private static boolean matchesFilters(JsonObject c, JsonArray filters) {
        for (JsonObject f : objects(filters)) {
            int type = f.get("type").getAsInt();
            if (type == 2) {
                long classId = f.get("code").getAsLong();
                if (classId != 0 && !contains(array(c, "classIds"), classId)) {
                    return false;
                }
            } else if (type == 3 || type == 4) {
                long t = c.get(type == 3 ? "createTime" : "startTime").getAsLong();
                if (t < f.get("startTime").getAsLong() || t > f.get("endTime").getAsLong()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether a classroom shows at the top level of the list of its state: outside folders, or in
     * a folder that is not in that state (a classroom deleted or archived alone).
     */
    private static boolean atTopLevel(Store store, JsonObject c, String state) {
        String folderId = str(c, "folderId");
        if (folderId.isEmpty()) {
            return true;
        }
        JsonObject folder = find(store.list("folders"), "folderId", folderId);
        return folder == null || !state.equals(str(folder, "state"));
    }

    /** Course folders and course classrooms (form 6) the teacher has. */
    private static int courseItemCount(Store store, long userId) {
        int n = 0;
        for (JsonObject f : objects(store.list("folders"))) {
            if (f.get("creatorId").getAsLong() == userId && NORMAL.equals(str(f, "state")) && bool(f, "fromCourse")) {
                n++;
            }
        }
        for (JsonObject c : objects(store.list("classrooms"))) {
            if (belongs(c, userId) && NORMAL.equals(str(c, "state")) && c.get("classroomForm").getAsInt() == 6) {
                n++;
            }
        }
        return n;
    }

    private static boolean inClass(JsonObject c) {
        return c.get("classroomConsumeStatus").getAsInt() == 2;
    }

    private static void moveClassroom(JsonObject c, String state, long now) {
        c.addProperty("state", state);
        c.addProperty("stateTime", now);
    }

    private static void copyClassroom(Store store, JsonObject c, long userId, String folderId, long now) {
        long id = store.nextId("classrooms");
        JsonObject copy = c.deepCopy();
        copy.addProperty("id", id);
        copy.addProperty("classroomId", String.valueOf(id));
        copy.addProperty("classroomName", str(c, "classroomName") + "(副本)");
        copy.addProperty("creatorId", userId);
        copy.addProperty("creator", teacherName(store, userId));
        copy.add("assistantIds", new JsonArray());
        copy.addProperty("folderId", folderId);
        copy.addProperty("createTime", now);
        copy.addProperty("updateTime", now);
        copy.addProperty("startTime", now);
        copy.addProperty("endTime", now + CLASS_TIME);
        copy.addProperty("classroomConsumeStatus", 1);
        copy.addProperty("taskInBackNum", 0);
        copy.addProperty("isPreSet", false);
        store.list("classrooms").add(copy);
    }

    private static JsonObject newFolder(Store store, long userId, String name) {
        long id = store.nextId("folders");
        long now = System.currentTimeMillis();
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("folderId", "fd" + id);
        f.addProperty("folderName", name);
        f.addProperty("creatorId", userId);
        f.addProperty("creatorName", teacherName(store, userId));
        f.addProperty("fromCourse", false);
        f.addProperty("createTime", now);
        f.addProperty("updateTime", now);
        f.addProperty("state", NORMAL);
        f.addProperty("shared", false);
        store.list("folders").add(f);
        return f;
    }

    /** null when the name can be used, else why not. */
    private static String checkFolderName(Store store, long userId, String name, JsonObject self) {
        if (name.isEmpty()) {
            return "文件夹名称不能为空";
        }
        if (name.length() > MAX_FOLDER_NAME) {
            return "文件夹名称不能超过" + MAX_FOLDER_NAME + "个字";
        }
        JsonObject same = folderNamed(store, userId, name);
        if (same != null && same != self) {
            return "文件夹名称已存在";
        }
        return null;
    }

    /** base, or base2, base3... whichever the teacher's folders don't use yet. */
    private static String uniqueFolderName(Store store, long userId, String base) {
        String name = base;
        for (int n = 2; folderNamed(store, userId, name) != null; n++) {
            name = base + n;
        }
        return name;
    }

    private static JsonObject folderNamed(Store store, long userId, String name) {
        for (JsonObject f : objects(store.list("folders"))) {
            if (f.get("creatorId").getAsLong() == userId && NORMAL.equals(str(f, "state")) && name.equals(str(f, "folderName"))) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject ownFolder(Request r, long userId) {
        JsonObject f = find(r.store().list("folders"), "folderId", r.pathParam("folderId"));
        if (f == null || f.get("creatorId").getAsLong() != userId || !NORMAL.equals(str(f, "state"))) {
            return null;
        }
        return f;
    }

    /** The teacher's own classrooms and the ones the teacher assists in. */
    private static boolean belongs(JsonObject c, long userId) {
        return c.get("creatorId").getAsLong() == userId || contains(array(c, "assistantIds"), userId);
    }

    private static String teacherName(Store store, long userId) {
        JsonObject teacher = find(store.list("teachers"), "userId", String.valueOf(userId));
        return teacher == null ? "" : str(teacher, "userName");
    }

    private static String subjectName(Store store, int code) {
        JsonObject subject = find(store.list("subjects"), "code", String.valueOf(code));
        return subject == null ? "" : str(subject, "name");
    }
}
