// Stand-in backend: the make center: my courses and lectures (create, edit, delete, copy, move, sort), co-creators and invitations, sharing to schools, error reports, help documents, attachment files.
package server;

import static server.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Collections used, shared with the course library (see CourseLibRoutes): courses (courseType 0 a
 * course of lectures, else a single lecture), lectures (of a course), courseProperties,
 * schoolTeachers. Own collections (seed/makecenter.json): courseHelps {title, type (0 file, 1 web
 * page), url}; courseJoins {id (joinLogId), courseNo, creatorId, creatorName, receiveId,
 * receiveName, status (0 waiting, 1 agreed, 2 refused), time}; courseMessages (error reports)
 * {messageId, type, userId (who receives it), creatorId, creatorName, schoolId, schoolName,
 * contentJson (its imgUrl, the screenshot: a path of files), isRead, createdDate, modifiedDate};
 * schools {id, name, stage (stage types, e.g. "2,3")}; files {id, fileName, content (base64)}.
 * A course's teacherList holds its co-creators; weight orders lectures, higher first; refreshType
 * marks a shared course or lecture changed since it was last shared (1 new, 2 changed).
 * Each lecture and single lecture is prepared in its own classroom (classroomId "cl" + its no,
 * state "course", courseNo its no), stored when the lecture is made (the seed lectures' with their
 * tasks in seed/makecenter.json); its creator and the course's creator and co-creators prepare it.
 */
public class MakeCenterRoutes implements Routes {

    private static final int MAX_LECTURES = 70;

    @Override
    public void register(StubServer s) {
        s.route("GET", "/course/api/v1/course/query/userId/{userId}", this::myCourses);
        s.route("GET", "/course/api/v1/course/list/userId/{userId}", this::myCourseItems);
        s.route("GET", "/course/api/v1/course/status", this::status);
        s.route("GET", "/course/api/v1/course/help", r -> StubServer.ok(r.store().list("courseHelps")));
        s.route("GET", "/course/api/v1/course/propertyCode/{propertyCode}/items", this::propertyItems);
        s.route("POST", "/course/api/v1/course", this::createCourse);
        s.route("PATCH", "/course/api/v1/course/{courseNo}", this::editCourse);
        s.route("POST", "/course/api/v1/lecture", this::createLecture);
        s.route("PATCH", "/course/api/v1/lecture/{no}", this::editLecture);
        s.route("POST", "/course/api/v1/course/recycle", this::recycle);
        s.route("POST", "/course/api/v1/course/recycle/cancel", this::restore);
        s.route("POST", "/course/api/v1/course/remove", this::remove);
        s.route("POST", "/course/api/v1/course/copy", this::copy);
        s.route("POST", "/course/api/v1/course/move_lecture", this::moveLecture);
        s.route("POST", "/course/api/v1/course/weight/setup", this::setupWeight);
        s.route("GET", "/course/api/v1/co_create/course/{courseNo}", this::coCreators);
        s.route("POST", "/course/api/v1/co_create/course/{courseNo}/remove", this::removeCoCreators);
        s.route("GET", "/course/api/v1/join/query/user", this::searchTeachers);
        s.route("POST", "/course/api/v1/join/create", this::invite);
        s.route("GET", "/course/api/v1/join/count/unhandled", this::unhandledInvites);
        s.route("GET", "/course/api/v1/join/query/userId/{userId}", this::myInvites);
        s.route("PATCH", "/course/api/v1/join/{joinId}/agree", r -> answerInvite(r, 1));
        s.route("PATCH", "/course/api/v1/join/{joinId}/refuse", r -> answerInvite(r, 2));
        s.route("GET", "/course/api/v1/share/search/school", this::searchSchools);
        s.route("POST", "/course/api/v1/share/course", this::share);
        s.route("POST", "/course/api/v1/share/cancel", this::cancelShare);
        s.route("POST", "/course/api/v1/share/refresh", this::refreshShare);
        s.route("GET", "/course/api/v1/message", this::messages);
        s.route("GET", "/course/api/v1/message/count/userId/{userId}", this::messageCount);
        s.route("PATCH", "/course/api/v1/message/read", this::readMessages);
        s.route("POST", "/file/api/v1/upload", this::upload);
        s.route("GET", "/file/api/v1/files/{id}/{fileName}", this::download);
    }

    // ---- my courses

    /**
     * A page of the user's courses and single lectures (own or co-created), latest changed first;
     * with recycle=1 the user's recycle bin: own courses, single lectures and lectures of live courses.
     */
    private Object myCourses(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        Store store = r.store();
        boolean bin = longQuery(r, "recycle", 0) == 1;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject course : objects(store.list("courses"))) {
            if (bin ? number(course, "recycle") == 1 && number(course, "creatorId") == userId
                    : number(course, "recycle") == 0 && canEdit(course, userId)) {
                mine.add(entity(store, course));
            }
        }
        for (JsonObject lecture : bin ? binLectures(store, userId) : new ArrayList<JsonObject>()) {
            JsonObject e = lecture.deepCopy();
            e.addProperty("courseNo", str(lecture, "no"));
            e.addProperty("courseType", 1);
            mine.add(e);
        }
        mine.sort(Comparator.comparing((JsonObject c) -> str(c, "modifiedDate"), Comparator.reverseOrder()));
        int page = (int) longQuery(r, "page", 0);
        int size = (int) longQuery(r, "size", 20);
        JsonArray content = new JsonArray();
        for (int i = page * size; i < mine.size() && i < (page + 1) * size; i++) {
            content.add(mine.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("totalElements", mine.size());
        return StubServer.ok(data);
    }

    /** The user's courses (not single lectures) a lecture can be moved into. */
    private Object myCourseItems(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        JsonArray list = new JsonArray();
        for (JsonObject course : objects(r.store().list("courses"))) {
            if (number(course, "courseType") == 0 && number(course, "recycle") == 0 && canEdit(course, userId)) {
                JsonObject item = new JsonObject();
                item.addProperty("courseNo", str(course, "courseNo"));
                item.addProperty("courseType", 0);
                item.addProperty("grade", number(course, "grade"));
                item.addProperty("name", str(course, "name"));
                item.addProperty("subject", number(course, "subject"));
                list.add(item);
            }
        }
        return StubServer.ok(list);
    }

    /**
     * Whether a course (courseType 0) or lecture is ready: course and lectures are made at once
     * here, so the status is "done"; a lecture answers the classroom holding its tasks.
     */
    private Object status(Request r) {
        String courseNo = r.query("courseNo");
        Store store = r.store();
        JsonObject data = new JsonObject();
        data.addProperty("courseNo", courseNo);
        data.addProperty("flowType", longQuery(r, "flowType", 0));
        data.addProperty("status", "done");
        JsonArray lectureStates = new JsonArray();
        JsonObject course = find(store.list("courses"), "courseNo", courseNo);
        if (longQuery(r, "courseType", 0) == 0) {
            if (course == null || number(course, "courseType") != 0) {
                return StubServer.fail(404, "课程不存在");
            }
            data.addProperty("classroomId", "");
            for (JsonObject lecture : lectures(store, courseNo)) {
                JsonObject state = new JsonObject();
                state.addProperty("no", str(lecture, "no"));
                state.addProperty("classroomId", str(lecture, "classroomId"));
                state.addProperty("status", "done");
                lectureStates.add(state);
            }
        } else {
            JsonObject lecture = course != null && number(course, "courseType") != 0 ? course
                    : find(store.list("lectures"), "no", courseNo);
            if (lecture == null || number(lecture, "recycle") != 0) {
                return StubServer.fail(404, "讲次不存在");
            }
            data.addProperty("classroomId", str(lecture, "classroomId"));
        }
        data.add("lectureList", lectureStates);
        return StubServer.ok(data);
    }

    private Object propertyItems(Request r) {
        String code = r.pathParam("propertyCode");
        JsonArray items = new JsonArray();
        for (JsonObject p : objects(r.store().list("courseProperties"))) {
            if (code.equals(str(p, "propertyCode"))) {
                JsonObject item = new JsonObject();
                item.addProperty("itemId", number(p, "itemId"));
                item.addProperty("itemName", str(p, "itemName"));
                items.add(item);
            }
        }
        return StubServer.ok(items);
    }

    // ---- create / edit

    /** A course with the lectures named in lectureList (weight as given: higher first). */
    private Object createCourse(Request r) {
        JsonObject body = r.body();
        if (body == null || str(body, "name").trim().isEmpty()) {
            return StubServer.fail(400, "课程名称不能空");
        }
        if (!body.has("creatorId")) {
            return StubServer.fail(400, "缺少creatorId");
        }
        Store store = r.store();
        long userId = number(body, "creatorId");
        JsonArray names = array(body, "lectureList");
        if (names.size() > MAX_LECTURES) {
            return StubServer.fail(400, "讲次最多" + MAX_LECTURES + "个");
        }
        String now = now();
        JsonObject course = new JsonObject();
        course.addProperty("id", store.nextId("courses"));
        course.addProperty("courseNo", "C" + course.get("id").getAsLong());
        course.addProperty("courseType", 0);
        course.addProperty("name", str(body, "name").trim());
        course.addProperty("intro", str(body, "intro").trim());
        course.addProperty("attachments", str(body, "attachments").trim());
        course.addProperty("grade", number(body, "grade"));
        course.addProperty("subject", number(body, "subject"));
        course.addProperty("creatorId", userId);
        course.addProperty("creatorName", teacherName(store, userId));
        course.add("teacherList", new JsonArray());
        course.addProperty("tags", "");
        course.add("propertyItemList", array(body, "propertyItemList").deepCopy());
        course.addProperty("classroomId", "");
        course.addProperty("prepareFolderId", "");
        course.addProperty("recycle", 0);
        course.addProperty("useCount", 0);
        course.addProperty("viewCount", 0);
        course.addProperty("weight", number(body, "weight"));
        course.addProperty("taskCount", 0);
        course.addProperty("createdDate", now);
        course.addProperty("modifiedDate", now);
        course.addProperty("needRefresh", 0);
        course.addProperty("refreshType", 0);
        store.list("courses").add(course);
        String courseNo = str(course, "courseNo");
        for (JsonObject name : objects(names)) {
            if (!str(name, "name").trim().isEmpty()) {
                store.list("lectures").add(newLecture(store, courseNo, str(name, "name").trim(), "", "",
                        userId, number(name, "weight"), number(course, "grade"), number(course, "subject"), ""));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("courseNo", courseNo);
        return StubServer.ok(data);
    }

    /**
     * Changes a course; its creator only. An empty intro or attachments keeps the old value, a
     * blank one clears it.
     */
    private Object editCourse(Request r) {
        JsonObject body = r.body();
        JsonObject course = find(r.store().list("courses"), "courseNo", r.pathParam("courseNo"));
        if (course == null || number(course, "recycle") != 0) {
            return StubServer.fail(404, "课程不存在");
        }
        if (body == null || str(body, "name").trim().isEmpty()) {
            return StubServer.fail(400, "课程名称不能空");
        }
        if (number(body, "optUser") != number(course, "creatorId")) {
            return StubServer.fail(403, "只有创建者可以编辑课程");
        }
        course.addProperty("name", str(body, "name").trim());
        course.addProperty("grade", number(body, "grade"));
        course.addProperty("subject", number(body, "subject"));
        if (body.has("propertyItemList") && body.get("propertyItemList").isJsonArray()) {
            course.add("propertyItemList", body.get("propertyItemList").deepCopy());
        }
        keepOrSet(course, body, "intro");
        keepOrSet(course, body, "attachments");
        changed(course);
        return StubServer.ok(null);
    }

    /**
     * A lecture in the course courseNo (its creator or a co-creator may add one; it goes last), or,
     * without courseNo, a single lecture of the creator.
     */
    private Object createLecture(Request r) {
        JsonObject body = r.body();
        if (body == null || str(body, "name").trim().isEmpty()) {
            return StubServer.fail(400, "讲次名称不能空");
        }
        Store store = r.store();
        long userId = r.userId();
        String courseNo = str(body, "courseNo");
        String no;
        if (courseNo.isEmpty()) {
            String now = now();
            JsonObject single = new JsonObject();
            single.addProperty("id", store.nextId("courses"));
            no = "S" + single.get("id").getAsLong();
            single.addProperty("courseNo", no);
            single.addProperty("courseType", 1);
            single.addProperty("name", str(body, "name").trim());
            single.addProperty("intro", str(body, "intro").trim());
            single.addProperty("attachments", str(body, "attachments").trim());
            single.addProperty("grade", number(body, "grade"));
            single.addProperty("subject", number(body, "subject"));
            single.addProperty("creatorId", userId);
            single.addProperty("creatorName", teacherName(store, userId));
            single.add("teacherList", new JsonArray());
            single.addProperty("tags", "");
            single.add("propertyItemList", new JsonArray());
            single.addProperty("classroomId", "cl" + no);
            single.addProperty("prepareFolderId", "");
            single.addProperty("recycle", 0);
            single.addProperty("useCount", 0);
            single.addProperty("viewCount", 0);
            single.addProperty("weight", number(body, "weight"));
            single.addProperty("taskCount", 0);
            single.addProperty("createdDate", now);
            single.addProperty("modifiedDate", now);
            single.addProperty("needRefresh", 0);
            single.addProperty("refreshType", 0);
            store.list("courses").add(single);
            storeClassroom(store, single, no, "");
        } else {
            JsonObject course = find(store.list("courses"), "courseNo", courseNo);
            if (course == null || number(course, "courseType") != 0 || number(course, "recycle") != 0) {
                return StubServer.fail(404, "课程不存在");
            }
            if (!canEdit(course, userId)) {
                return StubServer.fail(403, "不是该课程的创建者或共创者");
            }
            List<JsonObject> existing = lectures(store, courseNo);
            if (existing.size() >= MAX_LECTURES) {
                return StubServer.fail(400, "讲次最多" + MAX_LECTURES + "个");
            }
            long weight = existing.isEmpty() ? 1 : number(existing.get(existing.size() - 1), "weight") - 1;
            JsonObject lecture = newLecture(store, courseNo, str(body, "name").trim(), str(body, "intro").trim(),
                    str(body, "attachments").trim(), userId, weight, number(course, "grade"), number(course, "subject"), "");
            if (!tags(course).isEmpty()) {
                lecture.addProperty("refreshType", 1);
            }
            store.list("lectures").add(lecture);
            no = str(lecture, "no");
            changed(course);
        }
        JsonObject data = new JsonObject();
        data.addProperty("lectureNo", no);
        return StubServer.ok(data);
    }

    /** Changes a lecture (its creator or the course's creator) or a single lecture (its creator). */
    private Object editLecture(Request r) {
        JsonObject body = r.body();
        if (body == null || str(body, "name").trim().isEmpty()) {
            return StubServer.fail(400, "讲次名称不能空");
        }
        Store store = r.store();
        String no = r.pathParam("no");
        long userId = r.userId();
        JsonObject single = find(store.list("courses"), "courseNo", no);
        if (single != null && number(single, "courseType") != 0 && number(single, "recycle") == 0) {
            if (number(single, "creatorId") != userId) {
                return StubServer.fail(403, "只有创建者可以编辑讲次");
            }
            single.addProperty("name", str(body, "name").trim());
            single.addProperty("grade", number(body, "grade"));
            single.addProperty("subject", number(body, "subject"));
            keepOrSet(single, body, "intro");
            keepOrSet(single, body, "attachments");
            changed(single);
            return StubServer.ok(null);
        }
        JsonObject lecture = find(store.list("lectures"), "no", no);
        if (lecture == null || number(lecture, "recycle") != 0) {
            return StubServer.fail(404, "讲次不存在");
        }
        JsonObject course = find(store.list("courses"), "courseNo", str(lecture, "courseNo"));
        if (number(lecture, "creatorId") != userId && (course == null || number(course, "creatorId") != userId)) {
            return StubServer.fail(403, "只有讲次或课程的创建者可以编辑讲次");
        }
        lecture.addProperty("name", str(body, "name").trim());
        keepOrSet(lecture, body, "intro");
        keepOrSet(lecture, body, "attachments");
        if (course != null) {
            if (!tags(course).isEmpty() && number(lecture, "refreshType") != 1) {
                lecture.addProperty("refreshType", 2);
            }
            changed(course);
        }
        return StubServer.ok(null);
    }

    // ---- delete, copy, move, sort

    /**
     * Moves courses (with their lectures) and lectures to the recycle bin. A course's creator may
     * delete it and any of its lectures, a lecture's creator that lecture. Deleted items are no
     * longer shared.
     */
    private Object recycle(Request r) {
        JsonObject body = r.body();
        if (body == null) {
            return StubServer.fail(400, "请选择要删除的内容");
        }
        Store store = r.store();
        long userId = number(body, "optUserId");
        List<JsonObject> courses = new ArrayList<>();
        for (String courseNo : split(str(body, "courseNoList"))) {
            JsonObject course = find(store.list("courses"), "courseNo", courseNo);
            if (course == null || number(course, "recycle") != 0) {
                return StubServer.fail(404, "课程不存在：" + courseNo);
            }
            if (number(course, "creatorId") != userId) {
                return StubServer.fail(403, "只能删除自己创建的课程");
            }
            courses.add(course);
        }
        List<JsonObject> lectures = new ArrayList<>();
        List<JsonObject> singles = new ArrayList<>();
        for (String no : split(str(body, "lectureNoList"))) {
            JsonObject single = find(store.list("courses"), "courseNo", no);
            if (single != null && number(single, "courseType") != 0 && number(single, "recycle") == 0) {
                if (number(single, "creatorId") != userId) {
                    return StubServer.fail(403, "只能删除自己创建的讲次");
                }
                singles.add(single);
                continue;
            }
            JsonObject lecture = find(store.list("lectures"), "no", no);
            if (lecture == null || number(lecture, "recycle") != 0) {
                return StubServer.fail(404, "讲次不存在：" + no);
            }
            JsonObject course = find(store.list("courses"), "courseNo", str(lecture, "courseNo"));
            if (number(lecture, "creatorId") != userId && (course == null || number(course, "creatorId") != userId)) {
                return StubServer.fail(403, "只能删除自己创建的讲次");
            }
            lectures.add(lecture);
        }
        if (courses.isEmpty() && lectures.isEmpty() && singles.isEmpty()) {
            return StubServer.fail(400, "请选择要删除的内容");
        }
        String now = now();
        for (JsonObject course : courses) {
            for (JsonObject lecture : lectures(store, str(course, "courseNo"))) {
                lecture.addProperty("recycle", 1);
            }
        }
        for (JsonObject c : concat(courses, singles)) {
            c.addProperty("recycle", 1);
            c.addProperty("tags", "");
            c.addProperty("modifiedDate", now);
        }
        for (JsonObject lecture : lectures) {
            lecture.addProperty("recycle", 1);
            lecture.addProperty("modifiedDate", now);
            JsonObject course = find(store.list("courses"), "courseNo", str(lecture, "courseNo"));
            if (course != null) {
                changed(course);
            }
        }
        return StubServer.ok(null);
    }

    /**
     * Brings items back from the recycle bin: a course with its lectures; a lecture with its course
     * when that is in the bin too.
     */
    private Object restore(Request r) {
        List<JsonObject> courses = new ArrayList<>();
        List<JsonObject> lectures = new ArrayList<>();
        String error = binItems(r, courses, lectures);
        if (error != null) {
            return StubServer.fail(400, error);
        }
        Store store = r.store();
        for (JsonObject course : courses) {
            course.addProperty("recycle", 0);
            course.addProperty("modifiedDate", now());
            for (JsonObject lecture : objects(store.list("lectures"))) {
                if (str(course, "courseNo").equals(str(lecture, "courseNo"))) {
                    lecture.addProperty("recycle", 0);
                }
            }
        }
        for (JsonObject lecture : lectures) {
            lecture.addProperty("recycle", 0);
            JsonObject course = find(store.list("courses"), "courseNo", str(lecture, "courseNo"));
            course.addProperty("recycle", 0);
            changed(course);
        }
        return StubServer.ok(null);
    }

    /** Deletes items in the recycle bin for good, or with emptyRecycle all of the user's. */
    private Object remove(Request r) {
        List<JsonObject> courses = new ArrayList<>();
        List<JsonObject> lectures = new ArrayList<>();
        Store store = r.store();
        JsonObject body = r.body();
        if (body != null && body.has("emptyRecycle") && body.get("emptyRecycle").getAsBoolean()) {
            long userId = number(body, "optUserId");
            for (JsonObject course : objects(store.list("courses"))) {
                if (number(course, "recycle") == 1 && number(course, "creatorId") == userId) {
                    courses.add(course);
                }
            }
            lectures.addAll(binLectures(store, userId));
        } else {
            String error = binItems(r, courses, lectures);
            if (error != null) {
                return StubServer.fail(400, error);
            }
        }
        for (JsonObject course : courses) {
            store.list("courses").remove(course);
            for (JsonObject lecture : objects(store.list("lectures"))) {
                if (str(course, "courseNo").equals(str(lecture, "courseNo"))) {
                    store.list("lectures").remove(lecture);
                }
            }
        }
        for (JsonObject lecture : lectures) {
            store.list("lectures").remove(lecture);
        }
        return StubServer.ok(null);
    }

    /**
     * The items named in courseNoList and lectureNoList, all in the user's recycle bin: courses and
     * single lectures go to courses, lectures of a course to lectures. Answers what is wrong, or null.
     */
    private static String binItems(Request r, List<JsonObject> courses, List<JsonObject> lectures) {
        JsonObject body = r.body();
        if (body == null) {
            return "请选择课程或讲次";
        }
        Store store = r.store();
        long userId = number(body, "optUserId");
        for (String no : concat(split(str(body, "courseNoList")), split(str(body, "lectureNoList")))) {
            JsonObject item = find(store.list("courses"), "courseNo", no);
            boolean isLecture = item == null;
            if (isLecture) {
                item = find(store.list("lectures"), "no", no);
            }
            if (item == null || number(item, "recycle") != 1) {
                return "不在回收站：" + no;
            }
            JsonObject course = isLecture ? find(store.list("courses"), "courseNo", str(item, "courseNo")) : item;
            if (number(item, "creatorId") != userId && (course == null || number(course, "creatorId") != userId)) {
                return "只能处理自己的课程或讲次";
            }
            (isLecture ? lectures : courses).add(item);
        }
        return courses.isEmpty() && lectures.isEmpty() ? "请选择课程或讲次" : null;
    }

    /** Copies courses (with their lectures) and single lectures as new, unshared items of the user. */
    private Object copy(Request r) {
        JsonObject body = r.body();
        if (body == null) {
            return StubServer.fail(400, "请选择要复制的内容");
        }
        Store store = r.store();
        long userId = number(body, "optUserId");
        List<JsonObject> sources = new ArrayList<>();
        for (String no : concat(split(str(body, "courseNoList")), split(str(body, "lectureNoList")))) {
            JsonObject c = find(store.list("courses"), "courseNo", no);
            if (c == null || number(c, "recycle") != 0) {
                return StubServer.fail(404, "课程或讲次不存在：" + no);
            }
            if (!canEdit(c, userId)) {
                return StubServer.fail(403, "只能复制自己的课程或讲次");
            }
            sources.add(c);
        }
        if (sources.isEmpty()) {
            return StubServer.fail(400, "请选择要复制的内容");
        }
        String now = now();
        for (JsonObject source : sources) {
            JsonObject copy = source.deepCopy();
            copy.addProperty("id", store.nextId("courses"));
            boolean isCourse = number(source, "courseType") == 0;
            String courseNo = (isCourse ? "C" : "S") + copy.get("id").getAsLong();
            copy.addProperty("courseNo", courseNo);
            copy.addProperty("name", str(source, "name") + "(副本)");
            copy.addProperty("creatorId", userId);
            copy.addProperty("creatorName", teacherName(store, userId));
            copy.add("teacherList", new JsonArray());
            copy.addProperty("tags", "");
            copy.addProperty("classroomId", isCourse ? "" : "cl" + courseNo);
            copy.addProperty("useCount", 0);
            copy.addProperty("viewCount", 0);
            copy.addProperty("createdDate", now);
            copy.addProperty("modifiedDate", now);
            copy.addProperty("needRefresh", 0);
            copy.addProperty("refreshType", 0);
            store.list("courses").add(copy);
            if (isCourse) {
                for (JsonObject lecture : lectures(store, str(source, "courseNo"))) {
                    store.list("lectures").add(newLecture(store, courseNo, str(lecture, "name"), str(lecture, "intro"),
                            str(lecture, "attachments"), userId, number(lecture, "weight"),
                            number(copy, "grade"), number(copy, "subject"), str(lecture, "classroomId")));
                }
            } else {
                storeClassroom(store, copy, courseNo, str(source, "classroomId"));
            }
        }
        return StubServer.ok(null);
    }

    /**
     * Puts single lectures of the user into one of the user's courses: they become its last
     * lectures and take its grade and subject. Shared single lectures cannot be moved.
     */
    private Object moveLecture(Request r) {
        JsonObject body = r.body();
        if (body == null) {
            return StubServer.fail(400, "请先选择课程");
        }
        Store store = r.store();
        long userId = number(body, "userId");
        JsonObject course = find(store.list("courses"), "courseNo", str(body, "courseNo"));
        if (course == null || number(course, "courseType") != 0 || number(course, "recycle") != 0) {
            return StubServer.fail(404, "课程不存在");
        }
        if (!canEdit(course, userId)) {
            return StubServer.fail(403, "不是该课程的创建者或共创者");
        }
        List<JsonObject> singles = new ArrayList<>();
        for (String no : split(str(body, "lectureNoList"))) {
            JsonObject single = find(store.list("courses"), "courseNo", no);
            if (single == null || number(single, "courseType") == 0 || number(single, "recycle") != 0) {
                return StubServer.fail(404, "讲次不存在：" + no);
            }
            if (number(single, "creatorId") != userId) {
                return StubServer.fail(403, "只能移动自己创建的讲次");
            }
            if (!tags(single).isEmpty()) {
                return StubServer.fail(400, "已分享的讲次不能移动");
            }
            singles.add(single);
        }
        List<JsonObject> existing = lectures(store, str(course, "courseNo"));
        if (singles.isEmpty()) {
            return StubServer.fail(400, "请选择讲次");
        }
        if (existing.size() + singles.size() > MAX_LECTURES) {
            return StubServer.fail(400, "讲次最多" + MAX_LECTURES + "个");
        }
        long weight = existing.isEmpty() ? 1 : number(existing.get(existing.size() - 1), "weight") - 1;
        for (JsonObject single : singles) {
            JsonObject lecture = new JsonObject();
            lecture.addProperty("no", str(single, "courseNo"));
            lecture.addProperty("courseNo", str(course, "courseNo"));
            lecture.addProperty("name", str(single, "name"));
            lecture.addProperty("intro", str(single, "intro"));
            lecture.addProperty("attachments", str(single, "attachments"));
            lecture.addProperty("classroomId", str(single, "classroomId"));
            lecture.addProperty("creatorId", number(single, "creatorId"));
            lecture.addProperty("creatorName", str(single, "creatorName"));
            lecture.addProperty("weight", weight--);
            lecture.addProperty("taskCount", number(single, "taskCount"));
            lecture.addProperty("grade", number(course, "grade"));
            lecture.addProperty("subject", number(course, "subject"));
            lecture.addProperty("recycle", 0);
            lecture.addProperty("needRefresh", 0);
            lecture.addProperty("refreshType", tags(course).isEmpty() ? 0 : 1);
            store.list("lectures").add(lecture);
            store.list("courses").remove(single);
        }
        changed(course);
        return StubServer.ok(null);
    }

    /** New weights of lectures (courseType 1) or courses (0). */
    private Object setupWeight(Request r) {
        JsonObject body = r.body();
        if (body == null || array(body, "courseWeightList").size() == 0) {
            return StubServer.fail(400, "缺少排序内容");
        }
        Store store = r.store();
        long userId = number(body, "optUserId");
        List<JsonObject[]> changes = new ArrayList<>();
        for (JsonObject w : objects(array(body, "courseWeightList"))) {
            String no = str(w, "courseNo");
            JsonObject target = number(w, "courseType") == 0 ? find(store.list("courses"), "courseNo", no)
                    : find(store.list("lectures"), "no", no);
            if (target == null || number(target, "recycle") != 0) {
                return StubServer.fail(404, "讲次不存在：" + no);
            }
            JsonObject course = number(w, "courseType") == 0 ? target
                    : find(store.list("courses"), "courseNo", str(target, "courseNo"));
            if (course == null || !canEdit(course, userId)) {
                return StubServer.fail(403, "不是该课程的创建者或共创者");
            }
            changes.add(new JsonObject[]{target, w, course});
        }
        for (JsonObject[] c : changes) {
            c[0].addProperty("weight", number(c[1], "weight"));
            c[2].addProperty("modifiedDate", now());
        }
        return StubServer.ok(null);
    }

    // ---- co-creators and invitations

    private Object coCreators(Request r) {
        JsonObject course = find(r.store().list("courses"), "courseNo", r.pathParam("courseNo"));
        if (course == null || number(course, "recycle") != 0) {
            return StubServer.fail(404, "课程不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : objects(array(course, "teacherList"))) {
            long teacherId = number(t, "teacherId");
            JsonObject account = find(r.store().list("schoolTeachers"), "userId", String.valueOf(teacherId));
            JsonObject bean = new JsonObject();
            bean.addProperty("teacherId", teacherId);
            bean.addProperty("teacherName", str(t, "teacherName"));
            bean.addProperty("logonName", account == null ? "" : str(account, "logonName"));
            bean.addProperty("schoolId", number(t, "schoolId"));
            bean.addProperty("schoolName", str(t, "schoolName"));
            bean.addProperty("avatar", str(t, "avatar"));
            list.add(bean);
        }
        return StubServer.ok(list);
    }

    /** The creator takes co-creators off; not one who still has lectures in the course. */
    private Object removeCoCreators(Request r) {
        JsonObject body = r.body();
        Store store = r.store();
        JsonObject course = find(store.list("courses"), "courseNo", r.pathParam("courseNo"));
        if (course == null || number(course, "recycle") != 0) {
            return StubServer.fail(404, "课程不存在");
        }
        if (body == null || split(str(body, "teacherIds")).isEmpty()) {
            return StubServer.fail(400, "请选择老师");
        }
        if (number(body, "optUser") != number(course, "creatorId")) {
            return StubServer.fail(403, "只有创建者可以移除共创老师");
        }
        JsonArray teachers = array(course, "teacherList");
        List<JsonObject> removed = new ArrayList<>();
        for (String id : split(str(body, "teacherIds"))) {
            JsonObject t = find(teachers, "teacherId", id);
            if (t == null) {
                return StubServer.fail(404, "不是该课程的共创老师：" + id);
            }
            for (JsonObject lecture : lectures(store, str(course, "courseNo"))) {
                if (String.valueOf(number(lecture, "creatorId")).equals(id)) {
                    return StubServer.fail(400, "请先移除" + str(t, "teacherName") + "老师创建的讲次");
                }
            }
            removed.add(t);
        }
        for (JsonObject t : removed) {
            teachers.remove(t);
        }
        return StubServer.ok(null);
    }

    /** A page of teachers whose name or logon name holds the keyword. */
    private Object searchTeachers(Request r) {
        String keyword = r.query("keyword") == null ? "" : r.query("keyword").trim();
        List<JsonObject> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (JsonObject t : objects(r.store().list("schoolTeachers"))) {
                if (str(t, "userName").contains(keyword) || str(t, "logonName").contains(keyword)) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("teacherId", number(t, "userId"));
                    bean.addProperty("teacherName", str(t, "userName"));
                    bean.addProperty("logonName", str(t, "logonName"));
                    bean.addProperty("schoolId", number(t, "schoolId"));
                    bean.addProperty("schoolName", str(t, "schoolName"));
                    bean.addProperty("avatar", str(t, "avatar"));
                    found.add(bean);
                }
            }
        }
        return StubServer.ok(page(r, found, 1000));
    }

    /** The course's creator invites teachers; a teacher already in or already waiting is skipped. */
    private Object invite(Request r) {
        JsonObject body = r.body();
        Store store = r.store();
        if (body == null || split(str(body, "userIds")).isEmpty()) {
            return StubServer.fail(400, "请选择老师");
        }
        JsonObject course = find(store.list("courses"), "courseNo", str(body, "courseNo"));
        if (course == null || number(course, "recycle") != 0) {
            return StubServer.fail(404, "课程不存在");
        }
        long creatorId = number(body, "creatorId");
        if (creatorId != number(course, "creatorId")) {
            return StubServer.fail(403, "只有创建者可以邀请共创");
        }
        for (String id : split(str(body, "userIds"))) {
            long receiveId = Long.parseLong(id);
            if (receiveId == creatorId || find(array(course, "teacherList"), "teacherId", id) != null
                    || waitingJoin(store, str(course, "courseNo"), receiveId) != null) {
                continue;
            }
            JsonObject join = new JsonObject();
            join.addProperty("id", store.nextId("courseJoins"));
            join.addProperty("courseNo", str(course, "courseNo"));
            join.addProperty("creatorId", creatorId);
            join.addProperty("creatorName", teacherName(store, creatorId));
            join.addProperty("receiveId", receiveId);
            join.addProperty("receiveName", teacherName(store, receiveId));
            join.addProperty("status", 0);
            join.addProperty("time", System.currentTimeMillis());
            store.list("courseJoins").add(join);
        }
        return StubServer.ok(null);
    }

    private Object unhandledInvites(Request r) {
        long userId = longQuery(r, "userId", 0);
        int n = 0;
        for (JsonObject join : objects(r.store().list("courseJoins"))) {
            if (number(join, "receiveId") == userId && number(join, "status") == 0) {
                n++;
            }
        }
        return StubServer.ok(n);
    }

    /** Invitations the user sent or received, latest first. */
    private Object myInvites(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        Store store = r.store();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject join : objects(store.list("courseJoins"))) {
            if (number(join, "receiveId") == userId || number(join, "creatorId") == userId) {
                JsonObject course = find(store.list("courses"), "courseNo", str(join, "courseNo"));
                JsonObject msg = new JsonObject();
                msg.addProperty("joinLogId", number(join, "id"));
                msg.addProperty("courseNo", str(join, "courseNo"));
                msg.addProperty("courseName", course == null ? "" : str(course, "name"));
                msg.addProperty("creatorId", number(join, "creatorId"));
                msg.addProperty("creatorName", str(join, "creatorName"));
                msg.addProperty("receiveId", number(join, "receiveId"));
                msg.addProperty("receiveName", str(join, "receiveName"));
                msg.addProperty("status", number(join, "status"));
                msg.addProperty("time", number(join, "time"));
                list.add(msg);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject j) -> -number(j, "time")));
        return StubServer.ok(page(r, list, 1000));
    }

    /** Agreeing makes the invited teacher a co-creator of the course. */
    private Object answerInvite(Request r, int status) {
        Store store = r.store();
        JsonObject join = find(store.list("courseJoins"), "id", r.pathParam("joinId"));
        if (join == null) {
            return StubServer.fail(404, "邀请不存在");
        }
        if (number(join, "status") != 0) {
            return StubServer.fail(400, "邀请已处理");
        }
        JsonObject course = find(store.list("courses"), "courseNo", str(join, "courseNo"));
        if (course == null || number(course, "recycle") != 0) {
            return StubServer.fail(404, "课程不存在");
        }
        join.addProperty("status", status);
        if (status == 1) {
            long teacherId = number(join, "receiveId");
            JsonObject account = find(store.list("schoolTeachers"), "userId", String.valueOf(teacherId));
            JsonObject t = new JsonObject();
            t.addProperty("teacherId", teacherId);
            t.addProperty("teacherName", str(join, "receiveName"));
            t.addProperty("avatar", account == null ? "" : str(account, "avatar"));
            t.addProperty("schoolId", account == null ? 0 : number(account, "schoolId"));
            t.addProperty("schoolName", account == null ? "" : str(account, "schoolName"));
            if (!course.has("teacherList") || !course.get("teacherList").isJsonArray()) {
                course.add("teacherList", new JsonArray());
            }
            course.getAsJsonArray("teacherList").add(t);
        }
        return StubServer.ok(null);
    }

    // ---- sharing

    /**
     * Schools of the given stages (any of them), filtered by name and by ids when given. The page
     * of schools is {content, hasNext, number, numberOfElements, totalElements}.
     */
    private Object searchSchools(Request r) {
        List<String> stages = split(r.query("stage"));
        List<String> ids = split(r.query("schoolIds"));
        String name = r.query("name") == null ? "" : r.query("name").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject school : objects(r.store().list("schools"))) {
            boolean stageOk = stages.isEmpty();
            for (String s : split(str(school, "stage"))) {
                stageOk |= stages.contains(s);
            }
            if (stageOk && (ids.isEmpty() || ids.contains(str(school, "id"))) && str(school, "name").contains(name)) {
                found.add(school);
            }
        }
        return StubServer.ok(page(r, found, 1000));
    }

    /**
     * The creator shares a course or single lecture to the tags (school ids, "boutique"); what is
     * shared is its current content, so it is no longer marked changed.
     */
    private Object share(Request r) {
        JsonObject body = r.body();
        Store store = r.store();
        if (body == null || split(str(body, "tags")).isEmpty()) {
            return StubServer.fail(400, "请选择分享范围");
        }
        JsonObject course = find(store.list("courses"), "courseNo", str(body, "courseNo"));
        if (course == null || number(course, "recycle") != 0) {
            return StubServer.fail(404, "课程不存在");
        }
        if (r.userId() != number(course, "creatorId")) {
            return StubServer.fail(403, "只有创建者可以分享");
        }
        if (number(course, "courseType") == 0 && lectures(store, str(course, "courseNo")).isEmpty()) {
            return StubServer.fail(400, "尚未创建讲次，无法分享！");
        }
        Set<String> tags = new LinkedHashSet<>(tags(course));
        tags.addAll(split(str(body, "tags")));
        course.addProperty("tags", String.join(",", tags));
        published(store, course);
        return StubServer.ok(null);
    }

    /** The creator stops sharing to the listed tags, or to all of them. */
    private Object cancelShare(Request r) {
        JsonObject body = r.body();
        if (body == null) {
            return StubServer.fail(400, "请选择取消范围");
        }
        JsonObject course = find(r.store().list("courses"), "courseNo", str(body, "courseNo"));
        if (course == null || number(course, "recycle") != 0) {
            return StubServer.fail(404, "课程不存在");
        }
        if (number(body, "optUser") != number(course, "creatorId")) {
            return StubServer.fail(403, "只有创建者可以取消分享");
        }
        boolean all = body.has("cancelAll") && body.get("cancelAll").getAsBoolean();
        List<String> cancel = split(str(body, "tags"));
        if (!all && cancel.isEmpty()) {
            return StubServer.fail(400, "请选择取消范围");
        }
        List<String> kept = new ArrayList<>();
        for (String tag : tags(course)) {
            if (!all && !cancel.contains(tag)) {
                kept.add(tag);
            }
        }
        course.addProperty("tags", String.join(",", kept));
        return StubServer.ok(null);
    }

    /** The creator pushes the changes of a shared course to where it is shared. */
    private Object refreshShare(Request r) {
        JsonObject body = r.body();
        Store store = r.store();
        JsonObject course = body == null ? null : find(store.list("courses"), "courseNo", str(body, "courseNo"));
        if (course == null || number(course, "recycle") != 0) {
            return StubServer.fail(404, "课程不存在");
        }
        if (number(body, "userId") != number(course, "creatorId")) {
            return StubServer.fail(403, "只有创建者可以更新");
        }
        if (tags(course).isEmpty()) {
            return StubServer.fail(400, "课程未分享");
        }
        published(store, course);
        return StubServer.ok(null);
    }

    // ---- error reports

    /** A page (20) of the user's reports of the message types, read or unread, latest first. */
    private Object messages(Request r) {
        long userId = longQuery(r, "userId", 0);
        List<String> types = split(r.query("messageTypes"));
        boolean read = longQuery(r, "read", 0) == 1;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : objects(r.store().list("courseMessages"))) {
            if (number(m, "userId") == userId && (types.isEmpty() || types.contains(str(m, "type")))
                    && m.get("isRead").getAsBoolean() == read) {
                list.add(message(r, m));
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> -number(m, "createdDate")));
        int page = (int) longQuery(r, "page", 0);
        int size = (int) longQuery(r, "size", 20);
        JsonObject data = page(r, list, 20);
        int total = list.size();
        int pages = size == 0 ? 0 : (total + size - 1) / size;
        data.addProperty("first", page == 0);
        data.addProperty("last", page >= pages - 1);
        data.addProperty("size", size);
        data.addProperty("totalPages", pages);
        return StubServer.ok(data);
    }

    private Object messageCount(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        List<String> types = split(r.query("messageTypes"));
        boolean read = longQuery(r, "read", 0) == 1;
        int n = 0;
        for (JsonObject m : objects(r.store().list("courseMessages"))) {
            if (number(m, "userId") == userId && (types.isEmpty() || types.contains(str(m, "type")))
                    && m.get("isRead").getAsBoolean() == read) {
                n++;
            }
        }
        return StubServer.ok(n);
    }

    private Object readMessages(Request r) {
        JsonObject body = r.body();
        List<String> ids = body == null ? new ArrayList<>() : split(str(body, "messageIds"));
        if (ids.isEmpty()) {
            return StubServer.fail(400, "缺少messageIds");
        }
        for (String id : ids) {
            JsonObject m = find(r.store().list("courseMessages"), "messageId", id);
            if (m == null) {
                return StubServer.fail(404, "消息不存在：" + id);
            }
            m.addProperty("isRead", true);
        }
        return StubServer.ok(null);
    }

    /** A report as the app reads it: its screenshot, a file of this server, at its full URL (the app loads it as is). */
    private static JsonObject message(Request r, JsonObject m) {
        JsonObject copy = m.deepCopy();
        JsonObject content = JsonParser.parseString(str(m, "contentJson")).getAsJsonObject();
        if (str(content, "imgUrl").startsWith("/")) {
            content.addProperty("imgUrl", r.address() + str(content, "imgUrl"));
            copy.addProperty("contentJson", content.toString());
        }
        return copy;
    }

    // ---- files

    /** Keeps an uploaded file ({fileName, content: base64}) and answers where to download it. */
    private Object upload(Request r) {
        JsonObject body = r.body();
        if (body == null || str(body, "fileName").isEmpty() || !body.has("content")) {
            return StubServer.fail(400, "缺少文件");
        }
        try {
            Base64.getDecoder().decode(str(body, "content"));
        } catch (IllegalArgumentException e) {
            return StubServer.fail(400, "文件内容不是base64");
        }
        JsonObject file = new JsonObject();
        file.addProperty("id", r.store().nextId("files"));
        file.addProperty("fileName", str(body, "fileName"));
        file.addProperty("content", str(body, "content"));
        r.store().list("files").add(file);
        JsonObject data = new JsonObject();
        data.addProperty("url", "/file/api/v1/files/" + file.get("id").getAsLong() + "/" + str(body, "fileName"));
        return StubServer.ok(data);
    }

    /** The bytes of an uploaded file; a missing one is answered with HTTP 404. */
    private Object download(Request r) throws FileNotFoundException {
        JsonObject file = find(r.store().list("files"), "id", r.pathParam("id"));
        if (file == null || !str(file, "fileName").equals(r.pathParam("fileName"))) {
            throw new FileNotFoundException("文件不存在");
        }
        return Base64.getDecoder().decode(str(file, "content"));
    }

    // ---- helpers

    /** A stored course as the app reads it (CourseLibEntity), with its lecture count (in the bin: its lectures there). */
    private static JsonObject entity(Store store, JsonObject course) {
        JsonObject e = course.deepCopy();
        e.remove("id");
        int inBin = 0;
        for (JsonObject lecture : objects(store.list("lectures"))) {
            inBin += str(course, "courseNo").equals(str(lecture, "courseNo")) && number(lecture, "recycle") == 1 ? 1 : 0;
        }
        e.addProperty("lectureCount", number(course, "recycle") == 1 ? inBin : lectures(store, str(course, "courseNo")).size());
        if (!e.has("teacherList")) {
            e.add("teacherList", new JsonArray());
        }
        e.addProperty("hasCollect", 0);
        return e;
    }

    /** A lecture of the course, with its classroom holding copies of the prepared tasks of sourceClassroomId ("" none). */
    private static JsonObject newLecture(Store store, String courseNo, String name, String intro, String attachments,
                                         long creatorId, long weight, long grade, long subject, String sourceClassroomId) {
        JsonObject lecture = new JsonObject();
        String no = "L" + store.nextId("lectures");
        lecture.addProperty("no", no);
        lecture.addProperty("courseNo", courseNo);
        lecture.addProperty("name", name);
        lecture.addProperty("intro", intro);
        lecture.addProperty("attachments", attachments);
        lecture.addProperty("classroomId", "cl" + no);
        lecture.addProperty("creatorId", creatorId);
        lecture.addProperty("creatorName", teacherName(store, creatorId));
        lecture.addProperty("weight", weight);
        lecture.addProperty("taskCount", 0);
        lecture.addProperty("grade", grade);
        lecture.addProperty("subject", subject);
        lecture.addProperty("recycle", 0);
        lecture.addProperty("needRefresh", 0);
        lecture.addProperty("refreshType", 0);
        storeClassroom(store, lecture, no, sourceClassroomId);
        return lecture;
    }

    /**
     * Stores the classroom the lecture (or single lecture) no is prepared in, holding fresh copies
     * of the prepared tasks of sourceClassroomId ("" none); the lecture's taskCount is their number.
     */
    private static void storeClassroom(Store store, JsonObject lecture, String no, String sourceClassroomId) {
        long now = System.currentTimeMillis();
        JsonObject c = new JsonObject();
        c.addProperty("classroomId", str(lecture, "classroomId"));
        c.addProperty("classroomName", str(lecture, "name"));
        c.addProperty("creatorId", number(lecture, "creatorId"));
        c.addProperty("creator", str(lecture, "creatorName"));
        c.add("assistantIds", new JsonArray());
        c.add("classIds", new JsonArray());
        c.addProperty("className", "");
        c.addProperty("stuNum", 0);
        c.addProperty("subject", number(lecture, "subject"));
        c.addProperty("grade", number(lecture, "grade"));
        c.addProperty("folderId", "");
        c.addProperty("createTime", now);
        c.addProperty("updateTime", now);
        c.addProperty("startTime", now);
        c.addProperty("endTime", now + 45 * 60 * 1000L);
        c.addProperty("classroomConsumeStatus", 1);
        c.addProperty("classroomForm", 0);
        c.addProperty("isFormal", false);
        c.addProperty("classroomMode", 0);
        c.addProperty("isPublic", 0);
        c.addProperty("isPreSet", false);
        c.addProperty("teaWidth", 1920);
        c.addProperty("teaHeight", 1080);
        c.addProperty("state", "course");
        c.addProperty("courseNo", no);
        List<JsonObject> prepared = new ArrayList<>();
        for (JsonObject task : objects(store.list("tasks"))) {
            if (("d" + sourceClassroomId + "b").equals(str(task, "desktopId")) && !bool(task, "deleted")) {
                prepared.add(task);
            }
        }
        prepared.sort(Comparator.comparingLong(t -> number(t, "index")));
        for (int i = 0; i < prepared.size(); i++) {
            CourseUsedRoutes.taskCopy(store, prepared.get(i), c, "d" + str(c, "classroomId") + "b", i + 1);
        }
        c.addProperty("taskNum", prepared.size());
        c.addProperty("taskInBackNum", prepared.size());
        lecture.addProperty("taskCount", prepared.size());
        store.list("classrooms").add(c);
    }

    /** Whether the user prepares the lecture or single lecture no: the creator or a co-creator of its course. */
    static boolean canPrepare(Store store, String no, long userId) {
        JsonObject lecture = find(store.list("lectures"), "no", no);
        JsonObject course = find(store.list("courses"), "courseNo", lecture == null ? no : str(lecture, "courseNo"));
        return course != null && canEdit(course, userId);
    }

    /** The course's lectures not in the recycle bin, higher weight first. */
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

    /** Lectures in the recycle bin whose course is not, deleted by the user (own or of the user's course). */
    private static List<JsonObject> binLectures(Store store, long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject lecture : objects(store.list("lectures"))) {
            JsonObject course = find(store.list("courses"), "courseNo", str(lecture, "courseNo"));
            if (number(lecture, "recycle") == 1 && course != null && number(course, "recycle") == 0
                    && (number(lecture, "creatorId") == userId || number(course, "creatorId") == userId)) {
                list.add(lecture);
            }
        }
        return list;
    }

    /** The creator or a co-creator. */
    private static boolean canEdit(JsonObject course, long userId) {
        return number(course, "creatorId") == userId
                || find(array(course, "teacherList"), "teacherId", String.valueOf(userId)) != null;
    }

    /** Changed now; a shared course is marked changed since it was shared. */
    private static void changed(JsonObject course) {
        course.addProperty("modifiedDate", now());
        if (!tags(course).isEmpty()) {
            course.addProperty("refreshType", 2);
            course.addProperty("needRefresh", 1);
        }
    }

    /** The shared copies are up to date with the course and its lectures. */
    private static void published(Store store, JsonObject course) {
        course.addProperty("refreshType", 0);
        course.addProperty("needRefresh", 0);
        course.addProperty("modifiedDate", now());
        for (JsonObject lecture : lectures(store, str(course, "courseNo"))) {
            lecture.addProperty("refreshType", 0);
        }
    }

    /** An empty value keeps the field; a blank one clears it. */
    private static void keepOrSet(JsonObject target, JsonObject body, String key) {
        String value = str(body, key);
        if (!value.isEmpty()) {
            target.addProperty(key, value.trim());
        }
    }

    private static String teacherName(Store store, long userId) {
        JsonObject t = find(store.list("teachers"), "userId", String.valueOf(userId));
        if (t == null) {
            t = find(store.list("schoolTeachers"), "userId", String.valueOf(userId));
        }
        return t == null ? "" : str(t, "userName");
    }

    private static JsonObject waitingJoin(Store store, String courseNo, long receiveId) {
        for (JsonObject join : objects(store.list("courseJoins"))) {
            if (courseNo.equals(str(join, "courseNo")) && number(join, "receiveId") == receiveId && number(join, "status") == 0) {
                return join;
            }
        }
        return null;
    }

    /** {content, hasNext, number, numberOfElements, totalElements, empty} of page `page`. */
    private static JsonObject page(Request r, List<JsonObject> all, int defaultSize) {
        int page = (int) longQuery(r, "page", 0);
        int size = (int) longQuery(r, "size", defaultSize);
        JsonArray content = new JsonArray();
        for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
            content.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("number", page);
        data.addProperty("numberOfElements", content.size());
        data.addProperty("totalElements", all.size());
        data.addProperty("hasNext", (long) (page + 1) * size < all.size());
        data.addProperty("empty", content.size() == 0);
        return data;
    }

    private static List<String> tags(JsonObject course) {
        return split(str(course, "tags"));
    }

    private static List<String> split(String text) {
        List<String> list = new ArrayList<>();
        if (text != null) {
            for (String t : text.split(",")) {
                if (!t.trim().isEmpty()) {
                    list.add(t.trim());
                }
            }
        }
        return list;
    }

    private static <T> List<T> concat(List<T> a, List<T> b) {
        List<T> list = new ArrayList<>(a);
        list.addAll(b);
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static long number(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? 0 : v.getAsLong();
    }

    private static long longQuery(Request r, String name, long fallback) {
        String v = r.query(name);
        return v == null || v.isEmpty() ? fallback : Long.parseLong(v);
    }
}
