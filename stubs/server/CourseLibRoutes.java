// Stand-in backend: the course library: shared courses by school / boutique, shares, collections, course detail, views.
package server;

import static server.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Collections used:
 * courses: {id, courseNo, courseType (0 course of lectures, 1/2 single lesson), name, intro,
 * attachments, grade, subject, creatorId, creatorName, teacherList [{teacherId, teacherName,
 * avatar, schoolId, schoolName}], tags (comma-separated share scope: school ids and "boutique";
 * empty = not shared), propertyItemList [{propertyCode, propertyItemIds}], classroomId (classroom
 * holding the tasks of a single lesson), prepareFolderId, recycle (1 in the recycle bin), useCount,
 * viewCount, weight, createdDate, modifiedDate, needRefresh, refreshType};
 * lectures: {no, courseNo (its course), name, intro, attachments, classroomId (classroom holding its
 * tasks), creatorId, creatorName, weight (order: higher first), taskCount, recycle};
 * courseCollects: {userId, courseNo (a course or a lecture no), courseType (0 course, 1 lecture or
 * single lesson), time};
 * courseProperties: {propertyCode, itemId, itemName} (the "classify" items are the library's
 * series);
 * schoolTeachers: {userId, userName, schoolId, schoolName} (the school of a teacher);
 * subjects (read, code -> name);
 * tasks and classrooms (read: the tasks of the prepare desktop "d{classroomId}b" of a course's
 * or lecture's classroom, or of a classroom; see DesktopRoutes).
 */
public class CourseLibRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        s.route("GET", "/course/api/v1/course/share/meta_data", this::metaData);
        s.route("GET", "/course/api/v1/share/search", this::search);
        s.route("GET", "/course/api/v1/course/share/userId/{userId}", this::shareList);
        s.route("GET", "/course/api/v1/course/collect/userId/{userId}", this::collectList);
        s.route("POST", "/course/api/v1/collect/course", this::collect);
        s.route("POST", "/course/api/v1/collect/cancel/course", this::cancelCollect);
        s.route("GET", "/course/api/v1/course/detail", this::detail);
        s.route("POST", "/course/api/v1/course/event/courseNo/{courseNo}", this::event);
        s.route("GET", "/api/v3/share/classrooms/{classroomId}/tasks", this::sharedTasks);
    }

    /** Subjects of the courses shared with the tag (a school id), and every series. */
    private Object metaData(Request r) {
        String tag = r.query("tag");
        if (isEmpty(tag)) {
            return StubServer.fail(400, "缺少tag");
        }
        Store store = r.store();
        List<Long> codes = new ArrayList<>();
        for (JsonObject course : objects(store.list("courses"))) {
            long subject = number(course, "subject");
            if (number(course, "recycle") == 0 && hasTag(course, tag) && !codes.contains(subject)) {
                codes.add(subject);
            }
        }
        codes.sort(Comparator.naturalOrder());
        JsonArray subjects = new JsonArray();
        for (long code : codes) {
            JsonObject subject = find(store.list("subjects"), "code", String.valueOf(code));
            subjects.add(filterItem(code, subject == null ? String.valueOf(code) : str(subject, "name")));
        }
        JsonArray classifies = new JsonArray();
        for (JsonObject item : objects(store.list("courseProperties"))) {
            if ("classify".equals(str(item, "propertyCode"))) {
                classifies.add(filterItem(number(item, "itemId"), str(item, "itemName")));
            }
        }
        JsonObject data = new JsonObject();
        data.add("subjectList", subjects);
        data.add("classifyList", classifies);
        return StubServer.ok(data);
    }

    /**
     * A page of the library of a tag (school id or "boutique"): shared courses, filtered by grade,
     * subject, series (classify) and keywords when given; heaviest first.
     */
    private Object search(Request r) {
        String tag = r.query("tags");
        if (isEmpty(tag)) {
            return StubServer.fail(400, "缺少tags");
        }
        long userId = longQuery(r, "userId", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject course : objects(r.store().list("courses"))) {
            if (number(course, "recycle") == 0 && hasTag(course, tag)
                    && matches(course, r.query("grades"), r.query("subjects"), r.query("keywords"))
                    && hasClassify(course, r.query("classify"))) {
                found.add(course);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject c) -> -number(c, "weight"))
                .thenComparing(c -> str(c, "modifiedDate"), Comparator.reverseOrder()));
        List<JsonObject> entities = new ArrayList<>();
        for (JsonObject course : found) {
            entities.add(entity(r.store(), course, userId, false));
        }
        return StubServer.ok(page(r, entities));
    }

    /**
     * Shared courses of a teacher: shareUserId = the courses the teacher shared; shareToUserId = the
     * courses the teacher sees as shared: the own shared ones and those shared with the teacher's
     * school. Keywords filter by name.
     */
    private Object shareList(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        String sharer = r.query("shareUserId");
        String viewer = r.query("shareToUserId");
        if (isEmpty(sharer) && isEmpty(viewer)) {
            return StubServer.fail(400, "缺少shareUserId或shareToUserId");
        }
        long who = Long.parseLong(isEmpty(sharer) ? viewer : sharer);
        String school = schoolOf(r.store(), who);
        List<JsonObject> entities = new ArrayList<>();
        for (JsonObject course : objects(r.store().list("courses"))) {
            if (number(course, "recycle") != 0 || tags(course).isEmpty()
                    || !matches(course, null, null, r.query("keywords"))) {
                continue;
            }
            boolean own = number(course, "creatorId") == who;
            if (own || (isEmpty(sharer) && school != null && hasTag(course, school))) {
                entities.add(entity(r.store(), course, userId, false));
            }
        }
        entities.sort(Comparator.comparing((JsonObject c) -> str(c, "modifiedDate"), Comparator.reverseOrder()));
        return StubServer.ok(page(r, entities));
    }

    /**
     * A page of the teacher's collections of a kind (courseType 0 courses, 1 lectures), latest
     * first, filtered by grade, subject and keywords when given.
     */
    private Object collectList(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        int courseType = (int) longQuery(r, "courseType", 0);
        List<JsonObject> collects = new ArrayList<>();
        for (JsonObject c : objects(r.store().list("courseCollects"))) {
            if (number(c, "userId") == userId && number(c, "courseType") == courseType) {
                collects.add(c);
            }
        }
        collects.sort(Comparator.comparingLong((JsonObject c) -> -number(c, "time")));
        List<JsonObject> entities = new ArrayList<>();
        for (JsonObject c : collects) {
            JsonObject entity = collected(r.store(), str(c, "courseNo"), userId);
            if (entity != null && matches(entity, r.query("grades"), r.query("subjects"), r.query("keywords"))) {
                entities.add(entity);
            }
        }
        return StubServer.ok(page(r, entities));
    }

    /** Collects a course (courseType 0) or a lecture / single lesson (courseType 1). */
    private Object collect(Request r) {
        JsonObject body = r.body();
        if (body == null || isEmpty(str(body, "courseNo")) || !body.has("userId")) {
            return StubServer.fail(400, "缺少courseNo或userId");
        }
        Store store = r.store();
        String courseNo = str(body, "courseNo");
        long userId = number(body, "userId");
        long courseType = number(body, "courseType");
        JsonObject course = find(store.list("courses"), "courseNo", courseNo);
        JsonObject lecture = find(store.list("lectures"), "no", courseNo);
        boolean valid = courseType == 0 ? course != null && number(course, "courseType") == 0
                : (course != null && number(course, "courseType") != 0) || lecture != null;
        if (!valid || number(course != null ? course : lecture, "recycle") != 0) {
            return StubServer.fail(404, "课程不存在");
        }
        if (findCollect(store, userId, courseNo) == null) {
            JsonObject c = new JsonObject();
            c.addProperty("userId", userId);
            c.addProperty("courseNo", courseNo);
            c.addProperty("courseType", courseType);
            c.addProperty("time", System.currentTimeMillis());
            store.list("courseCollects").add(c);
        }
        return StubServer.ok(null);
    }

    /** Takes back collections: courseNo may list several numbers, comma-separated. */
    private Object cancelCollect(Request r) {
        JsonObject body = r.body();
        if (body == null || isEmpty(str(body, "courseNo")) || !body.has("userId")) {
            return StubServer.fail(400, "请选择课程");
        }
        long userId = number(body, "userId");
        JsonArray list = r.store().list("courseCollects");
        for (String courseNo : str(body, "courseNo").split(",")) {
            JsonObject c = findCollect(r.store(), userId, courseNo.trim());
            if (c != null) {
                list.remove(c);
            }
        }
        return StubServer.ok(null);
    }

    /**
     * A course with its lectures (by courseNo), or a lecture as a single lesson (by its no). A course
     * in the recycle bin is found only with recycle=1, and only then. Asked from the library
     * (isShare=true), a course its author no longer shares answers without data.
     */
    private Object detail(Request r) {
        String courseNo = r.query("courseNo");
        if (isEmpty(courseNo)) {
            return StubServer.fail(400, "缺少courseNo");
        }
        Store store = r.store();
        long userId = longQuery(r, "userId", 0);
        long recycle = longQuery(r, "recycle", 0);
        JsonObject course = find(store.list("courses"), "courseNo", courseNo);
        if (course != null) {
            if ("true".equals(r.query("isShare")) && (number(course, "recycle") != 0 || tags(course).isEmpty())) {
                return StubServer.ok(null);
            }
            if (number(course, "recycle") != recycle) {
                return StubServer.fail(404, "课程不存在");
            }
            JsonObject e = entity(store, course, userId, true);
            if (recycle == 1) {
                // a course in the recycle bin: its lectures there
                JsonArray bin = new JsonArray();
                for (JsonObject l : objects(store.list("lectures"))) {
                    if (courseNo.equals(str(l, "courseNo")) && number(l, "recycle") == 1) {
                        bin.add(l);
                    }
                }
                e.add("lectureList", bin);
            }
            return StubServer.ok(e);
        }
        JsonObject lecture = find(store.list("lectures"), "no", courseNo);
        if (lecture == null || number(lecture, "recycle") != recycle) {
            return StubServer.fail(404, "课程不存在");
        }
        return StubServer.ok(lectureEntity(store, lecture, userId));
    }

    /** A teacher's event on a course or lecture: "view" adds eventValue to its views. */
    private Object event(Request r) {
        JsonObject body = r.body();
        String courseNo = r.pathParam("courseNo");
        if (body == null || isEmpty(str(body, "eventKey"))) {
            return StubServer.fail(400, "缺少eventKey");
        }
        JsonObject course = find(r.store().list("courses"), "courseNo", courseNo);
        if (course == null) {
            JsonObject lecture = find(r.store().list("lectures"), "no", courseNo);
            course = lecture == null ? null : find(r.store().list("courses"), "courseNo", str(lecture, "courseNo"));
        }
        if (course == null) {
            return StubServer.fail(404, "课程不存在");
        }
        if ("view".equals(str(body, "eventKey"))) {
            long value = body.has("eventValue") ? number(body, "eventValue") : 1;
            course.addProperty("viewCount", number(course, "viewCount") + value);
        }
        return StubServer.ok(null);
    }

    /**
     * The tasks of a shared course's (or lecture's) classroom, or of a classroom made from a course,
     * in order, with the classroom's prepare desktop: for previewing the course.
     */
    private Object sharedTasks(Request r) {
        String classroomId = r.pathParam("classroomId");
        Store store = r.store();
        JsonObject owner = find(store.list("lectures"), "classroomId", classroomId);
        if (owner == null) {
            owner = find(store.list("courses"), "classroomId", classroomId);
        }
        String name = owner == null ? null : str(owner, "name");
        if (owner == null) {
            // a classroom made from a course (used by students) is previewed the same way
            owner = find(store.list("classrooms"), "classroomId", classroomId);
            name = owner == null ? null : str(owner, "classroomName");
        }
        if (owner == null || isEmpty(classroomId)) {
            return StubServer.fail(404, "课堂不存在");
        }
        String desktopId = "d" + classroomId + "b";
        List<JsonObject> tasks = new ArrayList<>();
        long t = 0;
        for (JsonObject task : objects(store.list("tasks"))) {
            boolean deleted = task.has("deleted") && task.get("deleted").getAsBoolean();
            if (desktopId.equals(str(task, "desktopId")) && !deleted) {
                tasks.add(task);
                t = Math.max(t, number(task, "stamp"));
            }
        }
        tasks.sort(Comparator.comparingLong(task -> number(task, "index")));
        JsonArray page = new JsonArray();
        for (JsonObject task : tasks) {
            JsonObject o = task.deepCopy();
            for (String f : new String[]{"stamp", "deleted", "delStamp", "doneIds", "seenIds", "scoredIds", "id"}) {
                o.remove(f);
            }
            page.add(o);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("classroomId", classroomId);
        detail.addProperty("classroomName", name);
        detail.addProperty("backupDesktopId", desktopId);
        detail.addProperty("allDesktopId", "d" + classroomId + "a");
        detail.addProperty("subject", number(owner, "subject"));
        JsonObject data = new JsonObject();
        data.add("page", page);
        data.add("teaChangeList", new JsonArray());
        data.add("teaChangeListOfDeleted", new JsonArray());
        data.addProperty("t", t);
        data.add("classroomDetail", detail);
        return StubServer.ok(data);
    }

    // ---- entities

    /** A stored course as the app reads it, with the user's collect state; lectures on request. */
    private static JsonObject entity(Store store, JsonObject course, long userId, boolean withLectures) {
        JsonObject e = course.deepCopy();
        e.remove("id");
        String courseNo = str(course, "courseNo");
        e.addProperty("collectCount", collectCount(store, courseNo));
        e.addProperty("hasCollect", findCollect(store, userId, courseNo) == null ? 0 : 1);
        List<JsonObject> lectures = lectures(store, courseNo);
        e.addProperty("lectureCount", lectures.size());
        if (!e.has("teacherList")) {
            e.add("teacherList", new JsonArray());
        }
        if (withLectures) {
            JsonArray list = new JsonArray();
            for (JsonObject lecture : lectures) {
                JsonObject l = lecture.deepCopy();
                l.remove("courseNo");
                l.addProperty("hasCollect", findCollect(store, userId, str(lecture, "no")) == null ? 0 : 1);
                list.add(l);
            }
            e.add("lectureList", list);
        }
        return e;
    }

    /** A lecture shown on its own (a collected lecture): a single lesson with its course's data. */
    private static JsonObject lectureEntity(Store store, JsonObject lecture, long userId) {
        JsonObject course = find(store.list("courses"), "courseNo", str(lecture, "courseNo"));
        JsonObject e = new JsonObject();
        String no = str(lecture, "no");
        e.addProperty("courseNo", no);
        e.addProperty("courseType", 1);
        e.addProperty("name", str(lecture, "name"));
        e.addProperty("intro", str(lecture, "intro"));
        e.addProperty("attachments", str(lecture, "attachments"));
        e.addProperty("classroomId", str(lecture, "classroomId"));
        e.addProperty("creatorId", number(lecture, "creatorId"));
        e.addProperty("creatorName", str(lecture, "creatorName"));
        e.addProperty("taskCount", number(lecture, "taskCount"));
        e.addProperty("recycle", number(lecture, "recycle"));
        e.addProperty("grade", course == null ? 0 : number(course, "grade"));
        e.addProperty("subject", course == null ? 0 : number(course, "subject"));
        e.addProperty("tags", course == null ? "" : str(course, "tags"));
        e.add("teacherList", course == null || !course.has("teacherList") ? new JsonArray() : course.get("teacherList").deepCopy());
        e.add("propertyItemList", course == null || !course.has("propertyItemList") ? new JsonArray() : course.get("propertyItemList").deepCopy());
        e.addProperty("createdDate", course == null ? "" : str(course, "createdDate"));
        e.addProperty("modifiedDate", course == null ? "" : str(course, "modifiedDate"));
        e.addProperty("viewCount", 0);
        e.addProperty("useCount", 0);
        e.addProperty("weight", number(lecture, "weight"));
        e.addProperty("needRefresh", 0);
        e.addProperty("refreshType", 0);
        e.addProperty("collectCount", collectCount(store, no));
        e.addProperty("hasCollect", findCollect(store, userId, no) == null ? 0 : 1);
        return e;
    }

    /** A collected number as an entity: a course or single lesson, else a lecture; null when gone. */
    private static JsonObject collected(Store store, String courseNo, long userId) {
        JsonObject course = find(store.list("courses"), "courseNo", courseNo);
        if (course != null) {
            return number(course, "recycle") == 0 ? entity(store, course, userId, false) : null;
        }
        JsonObject lecture = find(store.list("lectures"), "no", courseNo);
        return lecture == null || number(lecture, "recycle") != 0 ? null : lectureEntity(store, lecture, userId);
    }

    private static List<JsonObject> lectures(Store store, String courseNo) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject lecture : objects(store.list("lectures"))) {
            if (courseNo.equals(str(lecture, "courseNo")) && number(lecture, "recycle") == 0) {
                list.add(lecture);
            }
        }
        list.sort(Comparator.comparingLong(l -> -number(l, "weight")));
        return list;
    }

    private static JsonObject filterItem(long code, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("name", name);
        return o;
    }

    /** {content: the items of page `page` (0-based) of `size`, totalElements}. */
    private static JsonObject page(Request r, List<JsonObject> all) {
        int page = (int) longQuery(r, "page", 0);
        int size = (int) longQuery(r, "size", 20);
        JsonArray content = new JsonArray();
        for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
            content.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("totalElements", all.size());
        return data;
    }

    // ---- filters

    private static boolean matches(JsonObject course, String grades, String subjects, String keywords) {
        if (!isEmpty(grades) && number(course, "grade") != Long.parseLong(grades)) {
            return false;
        }
        if (!isEmpty(subjects) && number(course, "subject") != Long.parseLong(subjects)) {
            return false;
        }
        return isEmpty(keywords) || str(course, "name").contains(keywords);
    }

    /** True when no series is asked, or the course's "classify" property holds it. */
    private static boolean hasClassify(JsonObject course, String classify) {
        if (isEmpty(classify)) {
            return true;
        }
        if (course.has("propertyItemList")) {
            for (JsonObject p : objects(course.getAsJsonArray("propertyItemList"))) {
                if ("classify".equals(str(p, "propertyCode"))
                        && Arrays.asList(str(p, "propertyItemIds").split(",")).contains(classify)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> tags(JsonObject course) {
        List<String> list = new ArrayList<>();
        for (String t : str(course, "tags").split(",")) {
            if (!t.trim().isEmpty()) {
                list.add(t.trim());
            }
        }
        return list;
    }

    private static boolean hasTag(JsonObject course, String tag) {
        return tags(course).contains(tag);
    }

    private static String schoolOf(Store store, long userId) {
        JsonObject t = find(store.list("schoolTeachers"), "userId", String.valueOf(userId));
        return t == null ? null : String.valueOf(number(t, "schoolId"));
    }

    private static long collectCount(Store store, String courseNo) {
        long n = 0;
        for (JsonObject c : objects(store.list("courseCollects"))) {
            if (courseNo.equals(str(c, "courseNo"))) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject findCollect(Store store, long userId, String courseNo) {
        for (JsonObject c : objects(store.list("courseCollects"))) {
            if (number(c, "userId") == userId && courseNo.equals(str(c, "courseNo"))) {
                return c;
            }
        }
        return null;
    }

    // ---- JSON helpers

    private static long number(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? 0 : v.getAsLong();
    }

    private static long longQuery(Request r, String name, long fallback) {
        String v = r.query(name);
        return isEmpty(v) ? fallback : Long.parseLong(v);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
