// Stand-in backend: course classrooms (form 6) and course folders: study statistics, study time, lecture control, students, feedback, courseware viewing, transcripts.
package server;

import static server.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collections used: classrooms and folders (a course folder has fromCourse true and the course's
 * courseNo, courseIntro and attachments; a course classroom has classroomForm 6 and courseNo,
 * courseIntro, attachments, courseCenterStartTime / courseCenterEndTime (-1: no limit),
 * courseClosed, orderFree, compeleteStuIds), classes and students (read), courseEvents (students'
 * feedback: classroomId, userId, eventKey, eventValue), courseStudyRecords (a student studied a
 * course classroom: classroomId, userId, time or daysAgo) and cwpProgress (a student's viewing of a
 * courseware task: classroomId, taskId, studentId, studyTime, totalTime, clientProcess,
 * stuCwpActionDetailList). A classroom's classes are classIds, its single students stuIds.
 * Read: courses and lectures (CourseLibRoutes: a lecture's or single lesson's tasks are in its
 * classroomId), teachers; tasks (DesktopRoutes) are copied into the course classrooms a use makes.
 */
public class CourseUsedRoutes implements Routes {

    private static final long DAY = 24 * 3600 * 1000L;

    @Override
    public void register(StubServer s) {
        s.route("GET", "/api/v1/courseCenter/teacherId/{userId}/folderId/{folderId}/getFodlerData", this::folderData);
        s.route("POST", "/api/v1/courseCenter/changeCourseEndTime", this::changeCourseTime);
        s.route("POST", "/api/v4/teachers/{userId}/updateClassroomCourseClosed", this::courseClosed);
        s.route("POST", "/api/v1/courseCenter/folderId/{folderId}/changeCourseStu", this::changeFolderStudents);
        s.route("POST", "/api/v1/courseCenter/classroomId/{classroomId}/changeCourseStu", this::changeClassroomStudents);
        s.route("POST", "/api/v4/teachers/{userId}/classrooms/{classroomId}/detail/custom", this::detailCustom);
        s.route("GET", "/course/api/v1/classroom/event/batch", this::feedback);
        s.route("GET", "/api/v1/courseCenter/teacherId/{userId}/classroomId/{classroomId}/taskId/{taskId}/getMicroProcess",
                this::microProcess);
        s.route("GET", "/api/v1/courseCenter/transcript", this::transcript);
        s.route("POST", "/api/v1/courseCenter/useLecture", this::useLecture);
        s.route("POST", "/api/v1/courseCenter/batchUseLecture", this::batchUseLecture);
        s.route("POST", "/api/v1/courseCenter/useCourse", this::useCourse);
    }

    /**
     * Uses a lecture (or a single lesson; courseNo) for classes and students: a new course
     * classroom at the top level holding a copy of the tasks of classroomId. Body: classIds, stuIds,
     * classroomName, teacherId, courseStartTime, courseEndTIme. isShare: used from the library.
     */
    private Object useLecture(Request r) {
        Store store = r.store();
        JsonObject body = r.body();
        String courseNo = r.query("courseNo");
        JsonObject lecture = courseNo == null ? null : lectureOrLesson(store, courseNo);
        if (lecture == null) {
            return StubServer.fail(404, "讲次不存在");
        }
        String check = checkUse(store, body);
        if (check != null) {
            return StubServer.fail(400, check);
        }
        String name = str(body, "classroomName").trim().isEmpty() ? str(lecture, "name") : str(body, "classroomName").trim();
        String source = r.query("classroomId") == null || r.query("classroomId").isEmpty()
                ? str(lecture, "classroomId") : r.query("classroomId");
        JsonObject c = newCourseClassroom(store, body, lecture, name, "", source);
        countUse(store, r, lecture);
        JsonObject data = new JsonObject();
        data.add("classroomId", c.get("classroomId"));
        return StubServer.ok(data);
    }

    /**
     * Uses several lectures at once: {lectures: [{name, prepareClassroomId, courseNo}], relation:
     * the classes, students and study time as in useLecture}; one course classroom each.
     */
    private Object batchUseLecture(Request r) {
        Store store = r.store();
        JsonObject body = r.body();
        JsonArray items = body == null ? new JsonArray() : array(body, "lectures");
        if (items.size() == 0) {
            return StubServer.fail(400, "请选择使用的讲次");
        }
        JsonObject relation = body.has("relation") && body.get("relation").isJsonObject()
                ? body.getAsJsonObject("relation") : null;
        String check = checkUse(store, relation);
        if (check != null) {
            return StubServer.fail(400, check);
        }
        List<JsonObject> lectures = new ArrayList<>();
        for (JsonObject item : objects(items)) {
            JsonObject lecture = lectureOrLesson(store, str(item, "courseNo"));
            if (lecture == null) {
                return StubServer.fail(404, "讲次不存在：" + str(item, "courseNo"));
            }
            lectures.add(lecture);
        }
        JsonArray ids = new JsonArray();
        for (int i = 0; i < lectures.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            String name = str(item, "name").isEmpty() ? str(lectures.get(i), "name") : str(item, "name");
            String source = str(item, "prepareClassroomId").isEmpty() ? str(lectures.get(i), "classroomId") : str(item, "prepareClassroomId");
            ids.add(newCourseClassroom(store, relation, lectures.get(i), name, "", source).get("classroomId"));
            countUse(store, r, lectures.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("classroomIds", ids);
        return StubServer.ok(data);
    }

    /**
     * Uses a course of lectures (courseNo): a new course folder named after the course (or the
     * body's folderName) with a course classroom for each lecture, in the course's order.
     */
    private Object useCourse(Request r) {
        Store store = r.store();
        JsonObject body = r.body();
        JsonObject course = r.query("courseNo") == null ? null : find(store.list("courses"), "courseNo", r.query("courseNo"));
        if (course == null || number(course, "recycle") != 0) {
            return StubServer.fail(404, "课程不存在");
        }
        String check = checkUse(store, body);
        if (check != null) {
            return StubServer.fail(400, check);
        }
        List<JsonObject> lectures = new ArrayList<>();
        for (JsonObject l : objects(store.list("lectures"))) {
            if (str(course, "courseNo").equals(str(l, "courseNo")) && number(l, "recycle") == 0) {
                lectures.add(l);
            }
        }
        if (lectures.isEmpty()) {
            return StubServer.fail(400, "课程暂无讲次");
        }
        // weight orders the lectures, higher first
        lectures.sort((a, b) -> Long.compare(number(b, "weight"), number(a, "weight")));
        long userId = number(body, "teacherId");
        long now = System.currentTimeMillis();
        long id = store.nextId("folders");
        JsonObject folder = new JsonObject();
        folder.addProperty("id", id);
        folder.addProperty("folderId", "fd" + id);
        folder.addProperty("folderName", str(body, "folderName").trim().isEmpty() ? str(course, "name") : str(body, "folderName").trim());
        folder.addProperty("creatorId", userId);
        folder.addProperty("creatorName", teacherName(store, userId));
        folder.addProperty("fromCourse", true);
        folder.addProperty("courseNo", str(course, "courseNo"));
        folder.addProperty("courseIntro", str(course, "intro"));
        folder.addProperty("attachments", str(course, "attachments"));
        folder.addProperty("createTime", now);
        folder.addProperty("updateTime", now);
        folder.addProperty("state", "normal");
        folder.addProperty("shared", false);
        store.list("folders").add(folder);
        for (JsonObject lecture : lectures) {
            newCourseClassroom(store, body, lecture, str(lecture, "name"), str(folder, "folderId"), str(lecture, "classroomId"));
        }
        countUse(store, r, course);
        JsonObject data = new JsonObject();
        data.add("folderId", folder.get("folderId"));
        return StubServer.ok(data);
    }

    /**
     * Study statistics of a course folder: its students (classes and single students of its
     * classrooms), the ones who completed every lecture, the ones who studied today, the latest
     * end time and the course's intro.
     */
    private Object folderData(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        Store store = r.store();
        JsonObject folder = find(store.list("folders"), "folderId", r.pathParam("folderId"));
        if (folder == null || folder.get("creatorId").getAsLong() != userId || !"normal".equals(str(folder, "state"))) {
            return StubServer.fail(404, "课程文件夹不存在");
        }
        List<JsonObject> lectures = folderClassrooms(store, str(folder, "folderId"));
        Set<Long> students = new LinkedHashSet<>();
        long endTime = -1;
        for (JsonObject c : lectures) {
            students.addAll(classroomStudents(store, c));
            endTime = Math.max(endTime, c.has("courseCenterEndTime") ? c.get("courseCenterEndTime").getAsLong() : -1);
        }
        int completed = 0;
        for (long stuId : students) {
            boolean all = !lectures.isEmpty();
            for (JsonObject c : lectures) {
                all &= contains(array(c, "compeleteStuIds"), stuId);
            }
            if (all) {
                completed++;
            }
        }
        long dayStart = dayStart(System.currentTimeMillis());
        JsonArray today = new JsonArray();
        for (JsonObject record : objects(store.list("courseStudyRecords"))) {
            long stuId = record.get("userId").getAsLong();
            if (studyTime(record) >= dayStart && isIn(lectures, str(record, "classroomId"))
                    && students.contains(stuId) && !contains(today, stuId)) {
                today.add(stuId);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("studentSize", students.size());
        data.addProperty("studentCompeleteSize", completed);
        data.addProperty("endTime", endTime);
        data.addProperty("courseIntro", str(folder, "courseIntro"));
        data.addProperty("creatorName", str(folder, "creatorName"));
        data.addProperty("attachments", str(folder, "attachments"));
        data.add("todayStudyStudentIds", today);
        return StubServer.ok(data);
    }

    /** New study times: [{classroomId, courseStartTime, courseEndTIme}], -1 for no limit. */
    private Object changeCourseTime(Request r) {
        JsonElement json = r.json();
        if (json == null || !json.isJsonArray() || json.getAsJsonArray().size() == 0) {
            return StubServer.fail(400, "请选择讲次");
        }
        List<JsonObject> changes = objects(json.getAsJsonArray());
        List<JsonObject> targets = new ArrayList<>();
        for (JsonObject change : changes) {
            JsonObject c = courseClassroom(r.store(), str(change, "classroomId"));
            if (c == null) {
                return StubServer.fail(404, "课堂不存在：" + str(change, "classroomId"));
            }
            long start = change.get("courseStartTime").getAsLong();
            long end = change.get("courseEndTIme").getAsLong();
            if (start > 0 && end > 0 && end <= start) {
                return StubServer.fail(400, "截止日期必须大于开始日期");
            }
            targets.add(c);
        }
        for (int i = 0; i < changes.size(); i++) {
            JsonObject c = targets.get(i);
            c.addProperty("courseCenterStartTime", changes.get(i).get("courseStartTime").getAsLong());
            c.addProperty("courseCenterEndTime", changes.get(i).get("courseEndTIme").getAsLong());
            c.addProperty("updateTime", System.currentTimeMillis());
        }
        return StubServer.ok(null);
    }

    /** Closes (closed=true) or opens the teacher's course classrooms {classroomIds}. */
    private Object courseClosed(Request r) {
        long userId = Long.parseLong(r.pathParam("userId"));
        if (r.query("closed") == null) {
            return StubServer.fail(400, "缺少closed");
        }
        boolean closed = Boolean.parseBoolean(r.query("closed"));
        JsonArray ids = r.body() == null ? new JsonArray() : array(r.body(), "classroomIds");
        if (ids.size() == 0) {
            return StubServer.fail(400, "请选择讲次");
        }
        List<JsonObject> targets = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject c = courseClassroom(r.store(), id.getAsString());
            if (c == null || c.get("creatorId").getAsLong() != userId) {
                return StubServer.fail(404, "课堂不存在：" + id.getAsString());
            }
            targets.add(c);
        }
        for (JsonObject c : targets) {
            c.addProperty("courseClosed", closed);
        }
        return StubServer.ok(null);
    }

    /** The classes and single students of every lecture of a course folder ({classIds, stuIds}). */
    private Object changeFolderStudents(Request r) {
        JsonObject folder = find(r.store().list("folders"), "folderId", r.pathParam("folderId"));
        if (folder == null || !bool(folder, "fromCourse") || !"normal".equals(str(folder, "state"))) {
            return StubServer.fail(404, "课程文件夹不存在");
        }
        return setStudents(r, folderClassrooms(r.store(), str(folder, "folderId")));
    }

    /** The classes and single students of one course classroom ({classIds, stuIds}). */
    private Object changeClassroomStudents(Request r) {
        JsonObject c = courseClassroom(r.store(), r.pathParam("classroomId"));
        if (c == null) {
            return StubServer.fail(404, "课堂不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        list.add(c);
        return setStudents(r, list);
    }

    private Object setStudents(Request r, List<JsonObject> classrooms) {
        JsonObject body = r.body();
        JsonArray classIds = body == null ? new JsonArray() : array(body, "classIds");
        JsonArray stuIds = body == null ? new JsonArray() : array(body, "stuIds");
        if (classIds.size() == 0 && stuIds.size() == 0) {
            return StubServer.fail(400, "请添加学生或者班级");
        }
        List<String> names = new ArrayList<>();
        for (JsonElement id : classIds) {
            JsonObject cls = find(r.store().list("classes"), "classId", String.valueOf(id.getAsLong()));
            if (cls == null) {
                return StubServer.fail(404, "班级不存在：" + id.getAsLong());
            }
            names.add(str(cls, "className"));
        }
        if (stuIds.size() > 0) {
            names.add(stuIds.size() + "名学生");
        }
        for (JsonObject c : classrooms) {
            c.add("classIds", classIds.deepCopy());
            c.add("stuIds", stuIds.deepCopy());
            c.addProperty("className", String.join("、", names));
            c.addProperty("stuNum", classroomStudents(r.store(), c).size());
            c.addProperty("updateTime", System.currentTimeMillis());
        }
        return StubServer.ok(null);
    }

    /**
     * Parts of a classroom's detail, as the body asks: classIds / extraStuIds give its classes
     * (relations) and single students (extraStudents); lectureDetail gives the lecture (courseNo) it
     * was made from, as its record holds it.
     */
    private Object detailCustom(Request r) {
        JsonObject c = find(r.store().list("classrooms"), "classroomId", r.pathParam("classroomId"));
        if (c == null) {
            return StubServer.fail(404, "课堂不存在");
        }
        JsonObject body = r.body() == null ? new JsonObject() : r.body();
        JsonObject data = new JsonObject();
        if (bool(body, "classIds")) {
            JsonArray relations = new JsonArray();
            for (JsonElement id : array(c, "classIds")) {
                JsonObject cls = find(r.store().list("classes"), "classId", String.valueOf(id.getAsLong()));
                JsonObject relation = new JsonObject();
                relation.addProperty("labelId", id.getAsLong());
                relation.addProperty("labelName", cls == null ? "" : str(cls, "className"));
                relation.addProperty("labelType", 1);
                relations.add(relation);
            }
            data.add("relations", relations);
        }
        if (bool(body, "extraStuIds")) {
            JsonArray extra = new JsonArray();
            for (JsonElement id : array(c, "stuIds")) {
                JsonObject student = new JsonObject();
                student.addProperty("userId", id.getAsLong());
                extra.add(student);
            }
            data.add("extraStudents", extra);
        }
        if (bool(body, "lectureDetail")) {
            String courseNo = r.query("courseNo") != null ? r.query("courseNo") : str(c, "courseNo");
            // the lecture's own record; a classroom made from a lecture no longer there keeps its copy
            JsonObject own = lectureOrLesson(r.store(), courseNo);
            JsonObject lecture = new JsonObject();
            lecture.addProperty("courseNo", courseNo);
            lecture.addProperty("name", own == null ? str(c, "classroomName") : str(own, "name"));
            for (String key : new String[]{"grade", "subject"}) {
                JsonObject from = own != null && own.has(key) ? own : c;
                lecture.addProperty(key, from.has(key) ? from.get(key).getAsInt() : 0);
            }
            lecture.addProperty("intro", own == null ? str(c, "courseIntro") : str(own, "intro"));
            lecture.addProperty("attachments", str(own == null ? c : own, "attachments"));
            data.add("lectureDetail", lecture);
        }
        return StubServer.ok(data);
    }

    /**
     * The students' feedback on a classroom for each asked event key (comma separated): how many
     * gave each value, who gave each value, and the students who gave feedback.
     */
    private Object feedback(Request r) {
        String classroomId = r.query("classroomId");
        if (classroomId == null || find(r.store().list("classrooms"), "classroomId", classroomId) == null) {
            return StubServer.fail(404, "课堂不存在");
        }
        String keys = r.query("eventKeys") == null ? "" : r.query("eventKeys");
        JsonArray data = new JsonArray();
        for (String key : keys.split(",")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            List<String> values = new ArrayList<>();
            List<JsonArray> users = new ArrayList<>();
            JsonArray userInfos = new JsonArray();
            Set<Long> seen = new LinkedHashSet<>();
            for (JsonObject event : objects(r.store().list("courseEvents"))) {
                if (!classroomId.equals(str(event, "classroomId")) || !key.equals(str(event, "eventKey"))) {
                    continue;
                }
                String value = str(event, "eventValue");
                int i = values.indexOf(value);
                if (i < 0) {
                    values.add(value);
                    users.add(new JsonArray());
                    i = values.size() - 1;
                }
                long userId = event.get("userId").getAsLong();
                users.get(i).add(String.valueOf(userId));
                if (seen.add(userId)) {
                    JsonObject info = new JsonObject();
                    info.addProperty("userId", userId);
                    JsonObject student = find(r.store().list("students"), "userId", String.valueOf(userId));
                    info.addProperty("userName", student == null ? "" : str(student, "userName"));
                    userInfos.add(info);
                }
            }
            JsonArray statistics = new JsonArray();
            JsonArray details = new JsonArray();
            for (int i = 0; i < values.size(); i++) {
                JsonObject stat = new JsonObject();
                stat.addProperty("eventValue", values.get(i));
                stat.addProperty("count", users.get(i).size());
                statistics.add(stat);
                JsonObject detail = new JsonObject();
                detail.addProperty("eventValue", values.get(i));
                detail.add("userIdList", users.get(i));
                details.add(detail);
            }
            JsonObject item = new JsonObject();
            item.addProperty("eventKey", key);
            item.add("eventStatisticsList", statistics);
            item.add("eventDetailDTOList", details);
            item.add("userInfoDTOList", userInfos);
            data.add(item);
        }
        return StubServer.ok(data);
    }

    /** Who viewed a courseware task of a classroom and how, sorted by orderBy (asc true / false). */
    private Object microProcess(Request r) {
        String classroomId = r.pathParam("classroomId");
        String taskId = r.pathParam("taskId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : objects(r.store().list("cwpProgress"))) {
            if (classroomId.equals(str(p, "classroomId")) && taskId.equals(str(p, "taskId"))) {
                JsonObject item = p.deepCopy();
                JsonObject student = find(r.store().list("students"), "userId", str(p, "studentId"));
                item.addProperty("studentName", student == null ? "" : str(student, "userName"));
                list.add(item);
            }
        }
        final String orderBy = r.query("orderBy") == null || r.query("orderBy").isEmpty() ? "studyTime" : r.query("orderBy");
        Comparator<JsonObject> order = (a, b) -> Long.compare(number(a, orderBy), number(b, orderBy));
        list.sort("true".equals(r.query("asc")) ? order : order.reversed());
        JsonArray data = new JsonArray();
        for (JsonObject o : list) {
            data.add(o);
        }
        return StubServer.ok(data);
    }

    /**
     * Transcript of a course classroom (type 1, batchNo = classroomId) or of a course folder (type
     * 2, batchNo = folderId): every student with the lectures completed out of all.
     */
    private Object transcript(Request r) {
        String batchNo = r.query("batchNo");
        int type = r.query("type") == null ? 1 : Integer.parseInt(r.query("type"));
        List<JsonObject> lectures = new ArrayList<>();
        if (type == 2) {
            lectures = folderClassrooms(r.store(), batchNo == null ? "" : batchNo);
        } else {
            JsonObject c = find(r.store().list("classrooms"), "classroomId", batchNo == null ? "" : batchNo);
            if (c != null) {
                lectures.add(c);
            }
        }
        if (lectures.isEmpty()) {
            return StubServer.fail(404, "课程不存在");
        }
        Set<Long> students = new LinkedHashSet<>();
        for (JsonObject c : lectures) {
            students.addAll(classroomStudents(r.store(), c));
        }
        JsonArray list = new JsonArray();
        for (long stuId : students) {
            int done = 0;
            for (JsonObject c : lectures) {
                if (contains(array(c, "compeleteStuIds"), stuId)) {
                    done++;
                }
            }
            JsonObject student = find(r.store().list("students"), "userId", String.valueOf(stuId));
            JsonObject item = new JsonObject();
            item.addProperty("userId", stuId);
            item.addProperty("userName", student == null ? "" : str(student, "userName"));
            item.addProperty("completedNum", done);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", type == 2 ? folderName(r.store(), batchNo) : str(lectures.get(0), "classroomName"));
        data.addProperty("lectureNum", lectures.size());
        data.add("students", list);
        return StubServer.ok(data);
    }

    // ---- course data

    /** A lecture by its no, or a single lesson (a course that is not a course of lectures). */
    private static JsonObject lectureOrLesson(Store store, String no) {
        JsonObject lecture = find(store.list("lectures"), "no", no);
        if (lecture != null) {
            return number(lecture, "recycle") == 0 ? lecture : null;
        }
        JsonObject lesson = find(store.list("courses"), "courseNo", no);
        return lesson == null || number(lesson, "courseType") == 0 || number(lesson, "recycle") != 0 ? null : lesson;
    }

    /** null when the body names existing classes or students and a valid study time, else why not. */
    private static String checkUse(Store store, JsonObject body) {
        if (body == null || (array(body, "classIds").size() == 0 && array(body, "stuIds").size() == 0)) {
            return "请添加学生或者班级";
        }
        for (JsonElement id : array(body, "classIds")) {
            if (find(store.list("classes"), "classId", String.valueOf(id.getAsLong())) == null) {
                return "班级不存在：" + id.getAsLong();
            }
        }
        long start = body.has("courseStartTime") ? body.get("courseStartTime").getAsLong() : -1;
        long end = body.has("courseEndTIme") ? body.get("courseEndTIme").getAsLong() : -1;
        if (start > 0 && end > 0 && end <= start) {
            return "截止日期必须大于开始日期";
        }
        return null;
    }

    /**
     * A new course classroom (form 6) of the teacher for a lecture, with the body's classes,
     * students and study time, holding a copy of the tasks of the source classroom.
     */
    private static JsonObject newCourseClassroom(Store store, JsonObject body, JsonObject lecture, String name,
                                                 String folderId, String sourceClassroomId) {
        long userId = number(body, "teacherId");
        long now = System.currentTimeMillis();
        long id = store.nextId("classrooms");
        JsonArray classIds = array(body, "classIds").deepCopy();
        JsonArray stuIds = array(body, "stuIds").deepCopy();
        List<String> names = new ArrayList<>();
        for (JsonElement classId : classIds) {
            names.add(str(find(store.list("classes"), "classId", String.valueOf(classId.getAsLong())), "className"));
        }
        if (stuIds.size() > 0) {
            names.add(stuIds.size() + "名学生");
        }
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
        c.addProperty("subject", number(lecture, "subject"));
        c.addProperty("grade", number(lecture, "grade"));
        c.addProperty("folderId", folderId);
        c.addProperty("createTime", now);
        c.addProperty("updateTime", now);
        c.addProperty("startTime", now);
        c.addProperty("endTime", now + 45 * 60 * 1000L);
        c.addProperty("classroomConsumeStatus", 1);
        c.addProperty("classroomForm", 6);
        c.addProperty("isFormal", false);
        c.addProperty("classroomMode", 0);
        c.addProperty("classroomWhere", 1);
        c.addProperty("serverClassId", "");
        c.addProperty("isPublic", 0);
        c.addProperty("isPreSet", false);
        c.addProperty("state", "normal");
        c.addProperty("fromCourse", true);
        c.addProperty("courseNo", lecture.has("no") ? str(lecture, "no") : str(lecture, "courseNo"));
        c.addProperty("courseIntro", str(lecture, "intro"));
        c.addProperty("attachments", str(lecture, "attachments"));
        c.addProperty("courseCenterStartTime", body.has("courseStartTime") ? body.get("courseStartTime").getAsLong() : -1);
        c.addProperty("courseCenterEndTime", body.has("courseEndTIme") ? body.get("courseEndTIme").getAsLong() : -1);
        c.addProperty("courseClosed", false);
        c.addProperty("orderFree", false);
        c.add("compeleteStuIds", new JsonArray());
        c.addProperty("courseCompeleteNumber", 0);
        for (String count : new String[]{"taskNum", "taskInBackNum", "taskInAllDesktopWithCailiao", "materialTaskNum",
                "questionTaskNum", "questionAnswerTaskNum", "wkTaskNum"}) {
            c.addProperty(count, 0);
        }
        store.list("classrooms").add(c);
        c.addProperty("stuNum", classroomStudents(store, c).size());
        copyTasks(store, sourceClassroomId, c);
        return c;
    }

    /**
     * The tasks of the source classroom (desktops "d{id}b" prepare, "d{id}a" class), copied into the
     * new course classroom: a prepared task goes to its prepare desktop, marked sent, and to its class
     * desktop (open to the students); a task only on the class desktop goes there.
     */
    private static void copyTasks(Store store, String sourceClassroomId, JsonObject target) {
        String id = str(target, "classroomId");
        String sourceAll = "d" + sourceClassroomId + "a";
        List<JsonObject> source = new ArrayList<>();
        for (JsonObject task : objects(store.list("tasks"))) {
            if (sourceClassroomId.equals(str(task, "classroomId")) && !bool(task, "deleted")) {
                source.add(task);
            }
        }
        source.sort(Comparator.comparingLong(t -> number(t, "index")));
        int prepareIndex = 0;
        int classIndex = 0;
        int count = 0;
        for (JsonObject task : source) {
            boolean onClassDesktop = isClassDesktop(store, str(task, "desktopId"), sourceAll);
            if (onClassDesktop && !str(task, "backupTaskId").isEmpty()) {
                continue;
            }
            String backupTaskId = "";
            if (!onClassDesktop) {
                JsonObject prepared = taskCopy(store, task, target, "d" + id + "b", ++prepareIndex);
                prepared.addProperty("sentMark", 1);
                backupTaskId = str(prepared, "taskId");
                count++;
            }
            JsonObject open = taskCopy(store, task, target, "d" + id + "a", ++classIndex);
            open.addProperty("backupTaskId", backupTaskId);
            open.addProperty("taskStatus", 1);
            count++;
        }
        target.addProperty("taskNum", count);
        target.addProperty("taskInAllDesktopWithCailiao", classIndex);
    }

    private static boolean isClassDesktop(Store store, String desktopId, String sourceAll) {
        JsonObject desktop = find(store.list("desktops"), "desktopId", desktopId);
        return desktop != null ? "all".equals(str(desktop, "kind")) : desktopId.equals(sourceAll);
    }

    /** A fresh copy of a task on a desktop of the classroom: nobody has done or viewed it yet. */
    static JsonObject taskCopy(Store store, JsonObject task, JsonObject c, String desktopId, int index) {
        long id = store.nextId("tasks");
        long now = System.currentTimeMillis();
        JsonObject copy = task.deepCopy();
        copy.addProperty("id", id);
        copy.addProperty("taskId", "t" + id);
        copy.addProperty("classroomId", str(c, "classroomId"));
        copy.addProperty("classroomName", str(c, "classroomName"));
        copy.addProperty("desktopId", desktopId);
        copy.addProperty("index", index);
        copy.addProperty("createTime", now);
        copy.addProperty("stamp", now);
        copy.addProperty("sentMark", 0);
        copy.addProperty("backupTaskId", "");
        copy.add("doneIds", new JsonArray());
        copy.add("seenIds", new JsonArray());
        copy.remove("scoredIds");
        copy.remove("viewedIds");
        copy.addProperty("completedNum", 0);
        copy.addProperty("viewedNum", 0);
        store.list("tasks").add(copy);
        return copy;
    }

    /** A use from the library (isShare=true) counts for the course the lecture belongs to. */
    private static void countUse(Store store, Request r, JsonObject lectureOrCourse) {
        if (!"true".equals(r.query("isShare"))) {
            return;
        }
        String courseNo = str(lectureOrCourse, "courseNo");
        JsonObject course = find(store.list("courses"), "courseNo", courseNo);
        if (course != null) {
            course.addProperty("useCount", number(course, "useCount") + 1);
        }
    }

    private static String teacherName(Store store, long userId) {
        JsonObject teacher = find(store.list("teachers"), "userId", String.valueOf(userId));
        return teacher == null ? "" : str(teacher, "userName");
    }

    /** The normal course classrooms (form 6) of a folder. */
    private static List<JsonObject> folderClassrooms(Store store, String folderId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : objects(store.list("classrooms"))) {
            if (folderId.equals(str(c, "folderId")) && "normal".equals(str(c, "state"))
                    && c.get("classroomForm").getAsInt() == 6) {
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject courseClassroom(Store store, String classroomId) {
        JsonObject c = find(store.list("classrooms"), "classroomId", classroomId);
        return c == null || c.get("classroomForm").getAsInt() != 6 ? null : c;
    }

    /** The members of the classroom's classes and its single students. */
    private static Set<Long> classroomStudents(Store store, JsonObject c) {
        Set<Long> students = new LinkedHashSet<>();
        for (JsonElement id : array(c, "classIds")) {
            JsonObject cls = find(store.list("classes"), "classId", String.valueOf(id.getAsLong()));
            if (cls != null) {
                for (JsonElement s : array(cls, "stuIds")) {
                    students.add(s.getAsLong());
                }
            }
        }
        for (JsonElement s : array(c, "stuIds")) {
            students.add(s.getAsLong());
        }
        return students;
    }

    private static String folderName(Store store, String folderId) {
        JsonObject folder = find(store.list("folders"), "folderId", folderId == null ? "" : folderId);
        return folder == null ? "" : str(folder, "folderName");
    }

    private static boolean isIn(List<JsonObject> classrooms, String classroomId) {
        for (JsonObject c : classrooms) {
            if (classroomId.equals(str(c, "classroomId"))) {
                return true;
            }
        }
        return false;
    }

    /** A study record's time: its time, or (seed data) daysAgo days before today, at noon. */
    private static long studyTime(JsonObject record) {
        if (record.has("time")) {
            return record.get("time").getAsLong();
        }
        int daysAgo = record.has("daysAgo") ? record.get("daysAgo").getAsInt() : 0;
        return dayStart(System.currentTimeMillis()) - daysAgo * DAY + DAY / 2;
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

    // ---- JSON helpers

    private static long number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? 0 : e.getAsLong();
    }
}
