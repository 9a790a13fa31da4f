// Stand-in backend: the class review ranking, teacher join applications, the teachers of a linked classroom and the teacher's picture resources, on the seeded data.
package server;

import static server.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collections used: classReviewRecords (seed/desktop_extra.json): per classroomId and student
 * userId, enterClass (1 came to class) and the interaction counts and test scores of the class;
 * assistantApplies: id, classroomId, applyTeacherId/Name, school, classInfo (the classes the
 * teacher brings), status (1 waiting, 2 agreed, 3 refused); resources: sourceId, ownerId, name,
 * type (7 picture), zipUrl. Read: classrooms, classes, students, teachers.
 */
public class DesktopExtraRoutes implements Routes {

    private static final int WAITING = 1;
    private static final int AGREED = 2;
    private static final int REFUSED = 3;

    /** Interaction columns of the review (v3 fields), in table order. */
    private static final String[][] INTERACTION_FIELDS = {
            {"总计", "totalCount"}, {"快答", "quickAnswerCount"}, {"快写", "quickWriterCount"},
            {"小调查", "questionnaireCount"}, {"任务上交", "taskCommitCount"}, {"快选", "quickSelectCount"},
            {"举手", "handUpCount"}, {"讲解", "explainCount"}};
    private static final String[] COUNTS = {"quickAnswerCount", "quickWriterCount", "voiceAnswerCount",
            "questionnaireCount", "taskCommitCount", "quickSelectCount", "handUpCount", "explainCount"};
    /** Test columns of the review (v3 fields), in table order. */
    private static final String[][] SCORE_FIELDS = {
            {"得分", "totalScore"}, {"涂鸦", "doodleScore"}, {"简答", "shortAnswerScore"}, {"选择", "selectorScore"},
            {"填空", "completionScore"}, {"快选", "quickSelectScore"}, {"作业文档", "docHomeworkScore"}};

    @Override
    public void register(StubServer s) {
        s.route("GET", "/api/v1/teachers/{userId}/classrooms/{classroomId}/classes", this::reviewClasses);
        s.route("GET", "/api/v2/teachers/{userId}/classrooms/{classroomId}/interactive_sort", r -> review(r, false));
        s.route("GET", "/api/v3/teachers/{userId}/classrooms/{classroomId}/interactive_sort", r -> review(r, true));
        s.route("GET", "/api/v4/assistant/teachers/{userId}/classrooms/{classroomId}/apply", this::applyList);
        s.route("PUT", "/api/v5/assistant/teachers/{userId}/classrooms/{classroomId}/exec/apply", this::execApply);
        s.route("GET", "/api/v4/assistant/teachers/{userId}/classrooms/{classroomId}/teachers", this::classroomTeachers);
        s.route("GET", "/api/v1/resource/page", this::resourcePage);
    }

    // ---- class review

    /** The class menu of the review: "all classes" (labelId 0) and each class of the classroom. */
    private Object reviewClasses(Request r) {
        JsonObject classroom = ownClassroom(r);
        if (classroom == null) {
            return StubServer.fail(404, "课堂不存在");
        }
        JsonArray out = new JsonArray();
        out.add(menuItem(0, "全部班级"));
        for (JsonElement id : array(classroom, "classIds")) {
            JsonObject cls = find(r.store().list("classes"), "classId", id.getAsString());
            if (cls != null) {
                out.add(menuItem(cls.get("classId").getAsLong(), str(cls, "className")));
            }
        }
        return StubServer.ok(out);
    }

    /**
     * One page of the ranking of the classroom's students (of class classId, all when 0):
     * tagType 0 by interactions (totalCount), 1 by test score (totalScore), best first.
     * completePersons is the share of the students who came, in percent.
     */
    private Object review(Request r, boolean withFields) {
        JsonObject classroom = ownClassroom(r);
        if (classroom == null) {
            return StubServer.fail(404, "课堂不存在");
        }
        int type = intParam(r, "tagType", 0);
        long classId = longParam(r, "classId", 0);
        int page = intParam(r, "page", 0);
        int size = intParam(r, "size", 20);
        Store store = r.store();
        String classroomId = str(classroom, "classroomId");

        List<JsonObject> rows = new ArrayList<>();
        int came = 0;
        for (long userId : students(store, classroom, classId)) {
            JsonObject record = record(store, classroomId, userId);
            JsonObject student = find(store.list("students"), "userId", String.valueOf(userId));
            String name = student == null ? String.valueOf(userId) : str(student, "userName");
            int enter = record == null ? 0 : intOf(record, "enterClass");
            if (enter == 1) {
                came++;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("userName", name);
            if (type == 0) {
                row.addProperty("enterClass", enter);
                int total = 0;
                for (String key : COUNTS) {
                    int n = record == null ? 0 : intOf(record, key);
                    row.addProperty(key, n);
                    total += n;
                }
                row.addProperty("totalCount", total);
            } else {
                row.addProperty("stuId", String.valueOf(userId));
                double total = 0;
                for (String[] f : SCORE_FIELDS) {
                    if (!"totalScore".equals(f[1])) {
                        double v = record == null ? 0 : doubleOf(record, f[1]);
                        row.addProperty(f[1], format(v));
                        total += v;
                    }
                }
                row.addProperty("totalScore", format(total));
            }
            rows.add(row);
        }
        String sortKey = type == 0 ? "totalCount" : "totalScore";
        rows.sort(Comparator.comparingDouble((JsonObject o) -> o.get(sortKey).getAsDouble()).reversed());
        for (int i = 0; i < rows.size(); i++) {
            if (type == 0) {
                rows.get(i).addProperty("order", i + 1);
            } else {
                rows.get(i).addProperty("order", String.valueOf(i + 1));
            }
        }

        int from = Math.min(page * size, rows.size());
        int to = Math.min(from + size, rows.size());
        JsonArray pageRows = new JsonArray();
        rows.subList(from, to).forEach(pageRows::add);

        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("size", size);
        data.addProperty("totalPage", size > 0 ? (rows.size() + size - 1) / size : 1);
        data.addProperty("completePersons", rows.isEmpty() ? 0 : came * 100 / rows.size());
        data.add(type == 0 ? "classroomTemperatureDetailDTOS" : "studentScoreDetails", pageRows);
        if (withFields) {
            JsonArray fields = new JsonArray();
            int order = 0;
            for (String[] f : type == 0 ? INTERACTION_FIELDS : SCORE_FIELDS) {
                JsonObject field = new JsonObject();
                field.addProperty("title", f[0]);
                field.addProperty("dataName", f[1]);
                field.addProperty("orderScore", order++);
                fields.add(field);
            }
            data.add("fields", fields);
        }
        return StubServer.ok(data);
    }

    // ---- teacher join applications

    /** The applications of the classroom with this status (all when none is given). */
    private Object applyList(Request r) {
        JsonObject classroom = ownClassroom(r);
        if (classroom == null) {
            return StubServer.fail(404, "课堂不存在");
        }
        int status = intParam(r, "status", 0);
        JsonArray out = new JsonArray();
        for (JsonObject a : objects(r.store().list("assistantApplies"))) {
            if (str(a, "classroomId").equals(str(classroom, "classroomId")) && (status == 0 || intOf(a, "status") == status)) {
                out.add(a);
            }
        }
        return StubServer.ok(out);
    }

    /**
     * Agrees (operation 2) or refuses (any other) a waiting application. An agreed teacher
     * becomes an assistant of the classroom with the classes of the application.
     */
    private Object execApply(Request r) {
        JsonObject classroom = ownClassroom(r);
        JsonObject body = r.body();
        if (classroom == null) {
            return StubServer.fail(404, "课堂不存在");
        }
        if (body == null || str(body, "applyId").isEmpty()) {
            return StubServer.fail(400, "缺少申请");
        }
        JsonObject apply = find(r.store().list("assistantApplies"), "id", str(body, "applyId"));
        if (apply == null || !str(apply, "classroomId").equals(str(classroom, "classroomId"))) {
            return StubServer.fail(404, "申请不存在");
        }
        if (intOf(apply, "status") != WAITING) {
            return StubServer.fail(400, "该申请已处理");
        }
        boolean agree = intOf(body, "operation") == 2;
        apply.addProperty("status", agree ? AGREED : REFUSED);
        apply.addProperty("auditTeacherId", Long.parseLong(r.pathParam("userId")));
        if (agree) {
            JsonArray assistants = array(classroom, "assistantIds");
            long teacherId = apply.get("applyTeacherId").getAsLong();
            if (!contains(assistants, teacherId)) {
                assistants.add(teacherId);
            }
            classroom.add("assistantIds", assistants);
            classroom.addProperty("classroomMode", 2);
        }
        return StubServer.ok(new JsonArray());
    }

    // ---- teachers of a linked classroom

    /**
     * The presenter (the classroom's creator, with its classes) first, then each assistant with
     * the classes of its agreed application.
     */
    private Object classroomTeachers(Request r) {
        Store store = r.store();
        String classroomId = r.pathParam("classroomId");
        JsonObject classroom = find(store.list("classrooms"), "classroomId", classroomId);
        long userId = Long.parseLong(r.pathParam("userId"));
        if (classroom == null || !belongs(classroom, userId)) {
            return StubServer.fail(404, "课堂不存在");
        }
        JsonArray out = new JsonArray();
        long creatorId = classroom.get("creatorId").getAsLong();
        List<JsonObject> classes = new ArrayList<>();
        for (JsonElement id : array(classroom, "classIds")) {
            JsonObject cls = find(store.list("classes"), "classId", id.getAsString());
            if (cls != null) {
                classes.add(cls);
            }
        }
        out.add(teacherItem(creatorId, teacherName(store, creatorId, str(classroom, "creator")), true, classes));
        for (JsonElement id : array(classroom, "assistantIds")) {
            long teacherId = id.getAsLong();
            List<JsonObject> brought = new ArrayList<>();
            String name = teacherName(store, teacherId, "");
            for (JsonObject a : objects(store.list("assistantApplies"))) {
                if (str(a, "classroomId").equals(classroomId) && intOf(a, "status") == AGREED
                        && a.get("applyTeacherId").getAsLong() == teacherId) {
                    name = name.isEmpty() ? str(a, "applyTeacherName") : name;
                    for (JsonElement c : array(a, "classInfo")) {
                        brought.add(c.getAsJsonObject());
                    }
                }
            }
            out.add(teacherItem(teacherId, name, false, brought));
        }
        return StubServer.ok(out);
    }

    // ---- picture resources

    /** A page of the teacher's resources of this type whose name contains content. */
    private Object resourcePage(Request r) {
        long userId = longParam(r, "userId", 0);
        int type = intParam(r, "type", 0);
        String content = r.query("content") == null ? "" : r.query("content");
        int page = intParam(r, "page", 0);
        int size = intParam(r, "size", 20);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject res : objects(r.store().list("resources"))) {
            if (res.has("ownerId") && res.get("ownerId").getAsLong() == userId
                    && (type == 0 || intOf(res, "type") == type) && str(res, "name").contains(content)) {
                JsonObject item = res.deepCopy();
                item.remove("ownerId");
                list.add(item);
            }
        }
        JsonArray pageItems = new JsonArray();
        int from = Math.min(page * size, list.size());
        list.subList(from, Math.min(from + size, list.size())).forEach(pageItems::add);
        JsonObject data = new JsonObject();
        data.add("page", pageItems);
        return StubServer.ok(data);
    }

    // ---- helpers

    /** The classroom of the path if the teacher of the path owns it or assists in it. */
    private static JsonObject ownClassroom(Request r) {
        JsonObject c = find(r.store().list("classrooms"), "classroomId", r.pathParam("classroomId"));
        return c != null && belongs(c, Long.parseLong(r.pathParam("userId"))) ? c : null;
    }

    private static boolean belongs(JsonObject c, long userId) {
        return c.get("creatorId").getAsLong() == userId || contains(array(c, "assistantIds"), userId);
    }

    /** Students of the classroom's classes (of class classId only, when not 0), in class order. */
    private static Set<Long> students(Store store, JsonObject classroom, long classId) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonElement id : array(classroom, "classIds")) {
            if (classId != 0 && id.getAsLong() != classId) {
                continue;
            }
            JsonObject cls = find(store.list("classes"), "classId", id.getAsString());
            if (cls != null) {
                for (JsonElement stu : array(cls, "stuIds")) {
                    ids.add(stu.getAsLong());
                }
            }
        }
        return ids;
    }

    private static JsonObject record(Store store, String classroomId, long userId) {
        for (JsonObject o : objects(store.list("classReviewRecords"))) {
            if (str(o, "classroomId").equals(classroomId) && o.get("userId").getAsLong() == userId) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject menuItem(long labelId, String className) {
        JsonObject o = new JsonObject();
        o.addProperty("labelId", labelId);
        o.addProperty("className", className);
        return o;
    }

    private static JsonObject teacherItem(long teacherId, String name, boolean presenter, List<JsonObject> classes) {
        JsonObject t = new JsonObject();
        t.addProperty("teacherId", teacherId);
        t.addProperty("teacherName", name);
        t.addProperty("presenter", presenter);
        t.addProperty("classNum", classes.size());
        t.addProperty("className", classes.isEmpty() ? "" : str(classes.get(0), "className"));
        int stuNum = 0;
        for (JsonObject c : classes) {
            JsonArray ids = c.has("stuIds") ? array(c, "stuIds") : array(c, "totalIds");
            stuNum += ids.size();
        }
        t.addProperty("stuNum", stuNum);
        return t;
    }

    private static String teacherName(Store store, long userId, String fallback) {
        JsonObject teacher = find(store.list("teachers"), "userId", String.valueOf(userId));
        return teacher == null ? fallback : str(teacher, "userName");
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double doubleOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
