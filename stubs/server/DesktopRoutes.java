// Stand-in backend: the classroom desktop (detail, class start/end, the prepare and class desktops' tasks and their operations), on the seeded data.
package server;

import static server.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Collections used (seed/desktop.json): desktops {id, desktopId, classroomId, kind ("backup" the
 * prepare desktop, "all" the class desktop), classIds}, made for a classroom when first asked
 * (ids "d{classroomId}b" / "d{classroomId}a"); tasks {the TaskDetail fields, plus stamp (version of
 * the last change), deleted, delStamp, doneIds / seenIds / scoredIds (students who handed in,
 * viewed, were scored), signing (a sign task still running), materialType, microRecords,
 * enabledVisible}; studentApplies {applyId, classroomId, userId, userName, className, applyTime,
 * status 1 waiting, 2 agreed, 0 refused}; courseUpdates {classroomId, updatedTaskIds, status};
 * cwpViews {taskId, userId, viewedTime, finished}; papers {paperId, name, ownerId}. A classroom's
 * class state is its classroomConsumeStatus (1 not started, 2 in class, 3 over) plus
 * realStartTime / realEndTime; it may hold stuIds (single students), share / shareRemark,
 * orderFree and the class-time fields its detail answers with (toBeContinued, delayTime,
 * intervalTime, timeLimit, hasTimeLimit, invalid, pointMode, openAdvanceSignOut: none means 0 /
 * false; versionCode / versionName: none means 1 / "v6.0.0"). Read: classrooms, classes, students, teachers, authorities and the classroom's
 * "authority" (the switches, see ScreensRoutes), resources, assistantApplies (DesktopExtraRoutes).
 */
public class DesktopRoutes implements Routes {

    private static final String BACKUP = "backup";
    private static final String ALL = "all";
    private static final int TYPE_WORD = 1;
    private static final int TYPE_DOC = 2;
    private static final int TYPE_IMAGE = 3;
    private static final int TYPE_PPT = 8;
    private static final int TYPE_FILE = 11;
    private static final int TYPE_SIGN = 13;
    private static final int TYPE_PDF = 14;
    private static final int TYPE_DOC_QUESTION = 28;
    /** Resource type of a PDF (the resource dialog makes a 14 of it). */
    private static final int RES_PDF = 8;
    private static final int SIGN_IN = 1;
    private static final int SIGN_OUT = 3;
    private static final int UNLOCKED = 1;
    private static final int LOCKED = 2;
    /** Index from which a class desktop task counts as pinned. */
    private static final int PINNED = 1000;
    private static final int NOT_STARTED = 1;
    private static final int IN_CLASS = 2;
    private static final int OVER = 3;
    /** Failure code of a change the task doesn't allow (the app shows the message in a dialog). */
    private static final int REFUSED = 5001;
    /** Another classroom of the teacher is in class. */
    private static final int OTHER_IN_CLASS = 5003;
    private static final String[] SERVER_FIELDS = {"stamp", "deleted", "delStamp", "doneIds", "seenIds", "scoredIds",
            "signing", "materialType", "microRecords", "enabledVisible", "teaScale", "id"};

    /** The last version stamp given to a change. */
    private long lastStamp;

    @Override
    public void register(StubServer s) {
        String t = "/api/v4/teachers/{userId}/classrooms/{classroomId}";
        s.route("GET", t, r -> detail(r));
        s.route("GET", t + "/latest_data", r -> detail(r));
        s.route("POST", t + "/start", r -> switchClass(r, true));
        s.route("POST", t + "/end", r -> switchClass(r, false));
        s.route("POST", t + "/updateClassroomFree", this::orderFree);
        s.route("GET", t + "/desktops/{desktopId}/tasks", this::taskList);
        s.route("POST", t + "/desktops/{desktopId}/tasks", this::createTask);
        s.route("POST", t + "/desktops/{desktopId}/tasks/{taskId}/send", this::sendTask);
        s.route("POST", t + "/desktops/{desktopId}/sendTasks", this::sendTasks);
        s.route("POST", "/api/v2/teachers/{userId}/classrooms/{classroomId}/desktops/{desktopId}/deleteTasks", this::deleteTasks);
        s.route("POST", t + "/desktops/{desktopId}/tasks/{taskId}/revocate", this::revocate);
        s.route("GET", t + "/desktops/{desktopId}/taskDels", this::deletedTasks);
        s.route("POST", t + "/desktops/{desktopId}/tasks/{taskId}/restore", this::restore);
        s.route("PUT", t + "/desktops/{desktopId}/tasks/{taskId}/memo", this::memo);
        s.route("PUT", t + "/desktops/{desktopId}/tasks/{taskId}/attribute", this::attribute);
        s.route("GET", t + "/desktops/{desktopId}/tasks/{taskId}/unviewed", r -> studentStates(r, "seenIds"));
        s.route("GET", t + "/desktops/{desktopId}/sign_task", this::signTask);
        s.route("GET", t + "/tasks/{taskId}/sign_state", this::signState);
        s.route("POST", t + "/tasks/{taskId}/lock", this::lock);
        s.route("POST", t + "/tasks/{taskId}/ai_config", this::aiConfig);
        s.route("POST", "/api/v1/teachers/{userId}/classrooms/{classroomId}/desktops/{desktopId}/tasks/ppt/unlock", this::unlockPpt);
        s.route("POST", "/api/v1/teachers/{userId}/classrooms/{classroomId}/desktops/{desktopId}/tasks/{taskId}/copy", this::copyOnDesktop);
        s.route("POST", "/api/v1/teachers/{userId}/copyTasks", this::copyTasks);
        s.route("POST", "/api/v1/task/classroomId/{classroomId}/task/{taskId}/copyTask", this::copyTask);
        s.route("POST", "/api/v1/teachers/{userId}/classrooms/{classroomId}/import", this::importTasks);
        s.route("POST", "/api/v1/teachers/{userId}/classrooms/{classroomId}/share", this::share);
        s.route("POST", "/api/v1/task/classroomId/{classroomId}/desktopId/{desktopId}/task/{taskId}/topTask", this::top);
        s.route("PUT", "/api/v1/task/sort", this::sort);
        s.route("PUT", "/api/v1/alter/task/defaultDesktop", this::defaultDesktop);
        s.route("GET", "/api/v1/task/classroom/{classroomId}/desktop/{desktopId}/task/{taskId}/onlyTeacherSee", this::onlyTeacherSee);
        s.route("POST", "/api/v1/task/classroomId/{classroomId}/desktopId/{desktopId}/task/{taskId}/changeWorkToRead", this::workToRead);
        s.route("PUT", "/api/v4/task/ppt/source", this::pptSource);
        s.route("GET", "/api/v1/task/uncompleted", r -> studentStates(r, "doneIds"));
        s.route("GET", "/api/v4/classrooms/{classroomId}/tasks/{taskId}/class_record/unCorrection", this::unCorrection);
        s.route("GET", "/api/v1/task/viewed/time", this::viewedTime);
        s.route("GET", "/api/v1/tea/classroom/taskDetail", this::materialDetail);
        s.route("GET", "/api/v2/publish/classrooms/{classroomId}/status", this::updateStatus);
        s.route("POST", "/api/v2/publish/generated/classrooms/{classroomId}/update", this::takeUpdate);
        s.route("GET", "/api/v1/classroom/apply", this::applies);
        s.route("POST", t + "/exec_apply", this::execApply);
        s.route("GET", "/api/v1/classrooms/search", this::search);
        s.route("GET", "/api/v1/resources/{sourceId}", this::resource);
        s.route("POST", "/api/v1/resources/temp_url", this::tempUrl);
        s.route("GET", "/api/v1/note/cache", this::noteCache);
        s.route("POST", "/question/api/v1/paper/list", this::papers);
    }

    // ---- classroom

    /** The classroom as the desktop reads it: its desktops, classes with students, class state and switches. */
    private Object detail(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        return StubServer.ok(detailOf(r.store(), c, userId(r)));
    }

    /**
     * Starts or ends the class. Starting while another of the teacher's classrooms is in class is
     * refused unless forceOpen=true, which ends that one.
     */
    private Object switchClass(Request r, boolean start) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        Store store = r.store();
        if (start) {
            JsonObject fail = startClass(store, c, userId(r), "true".equals(r.query("forceOpen")));
            if (fail != null) {
                return fail;
            }
        } else {
            endClass(store, c);
        }
        return StubServer.ok(detailOf(store, c, userId(r)));
    }

    /** orderFree=true lets the students study the AI class in any order. */
    private Object orderFree(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        c.addProperty("orderFree", "true".equals(r.query("orderFree")));
        return done();
    }

    private JsonObject detailOf(Store store, JsonObject c, long userId) {
        String classroomId = str(c, "classroomId");
        String backup = desktop(store, c, BACKUP);
        String all = desktop(store, c, ALL);
        int status = c.get("classroomConsumeStatus").getAsInt();
        int attend = status == IN_CLASS ? 1 : status == OVER ? 2 : 0;
        long now = System.currentTimeMillis();
        long start = num(c, "startTime");
        long end = num(c, "endTime");
        long length = Math.max(0, end - start);
        long realStart = num(c, "realStartTime");
        long realEnd = num(c, "realEndTime");

        JsonObject d = new JsonObject();
        d.addProperty("classroomId", classroomId);
        d.addProperty("classroomName", str(c, "classroomName"));
        d.addProperty("createTime", num(c, "createTime"));
        d.addProperty("subject", num(c, "subject"));
        d.addProperty("folderId", str(c, "folderId"));
        d.addProperty("classroomType", bool(c, "isFormal") ? 2 : 1);
        d.addProperty("classroomForm", num(c, "classroomForm"));
        d.addProperty("classroomMode", num(c, "classroomMode"));
        d.addProperty("isPublic", num(c, "isPublic"));
        d.addProperty("backupDesktopId", backup);
        d.addProperty("allDesktopId", all);
        d.addProperty("subDesktopId", "");
        JsonArray relations = new JsonArray();
        for (JsonElement id : array(c, "classIds")) {
            JsonObject cls = find(store.list("classes"), "classId", id.getAsString());
            if (cls == null) {
                continue;
            }
            // a classroom split into small classes gives each class its own desktop
            String desk = bool(c, "smallClass") ? all + "-" + cls.get("classId").getAsString() : all;
            JsonObject rel = relation(store, cls.get("classId").getAsLong(), str(cls, "className"), 1, desk,
                    array(cls, "stuIds"));
            relations.add(rel);
        }
        // a linked classroom: the classes each agreed assistant brings, under that assistant
        for (JsonObject a : objects(store.list("assistantApplies"))) {
            if (classroomId.equals(str(a, "classroomId")) && num(a, "status") == 2
                    && array(c, "assistantIds").contains(a.get("applyTeacherId"))) {
                for (JsonObject cls : objects(array(a, "classInfo"))) {
                    JsonObject rel = relation(store, cls.get("classId").getAsLong(), str(cls, "className"), 1, all,
                            array(cls, "totalIds"));
                    rel.add("assistantTeacherId", a.get("applyTeacherId"));
                    rel.addProperty("assistantTeacherName", str(a, "applyTeacherName"));
                    relations.add(rel);
                }
            }
        }
        JsonArray extra = new JsonArray();
        for (JsonElement id : array(c, "stuIds")) {
            JsonArray one = new JsonArray();
            one.add(id);
            extra.add(relation(store, id.getAsLong(), studentName(store, id.getAsLong()), 2, all, one));
        }
        d.add("relations", relations);
        d.add("extraStudents", extra);
        d.addProperty("stuNumber", students(store, c).size());
        JsonArray complete = new JsonArray();
        for (JsonElement id : array(c, "compeleteStuIds")) {
            complete.add(id);
        }
        d.add("compeleteStuIds", complete);
        d.addProperty("attendClass", attend);
        d.addProperty("setClassTime", bool(c, "isPreSet"));
        d.addProperty("startTime", start);
        d.addProperty("endTime", end);
        d.addProperty("realStartTime", realStart);
        d.addProperty("realEndTime", realEnd);
        d.addProperty("remainTime", attend == 1 ? Math.max(0, realStart + length - now) : 0);
        d.addProperty("delayTime", num(c, "delayTime"));
        d.addProperty("intervalTime", num(c, "intervalTime"));
        d.addProperty("timeLimit", num(c, "timeLimit"));
        d.addProperty("hasTimeLimit", num(c, "hasTimeLimit"));
        d.addProperty("totalLength", length);
        d.addProperty("toBeContinued", bool(c, "toBeContinued"));
        d.addProperty("recentClassroomLength", realEnd > realStart ? realEnd - realStart : 0);
        d.addProperty("timeLength", length / 60000);
        d.addProperty("timeStatus", num(c, "timeStatus"));
        d.addProperty("existSignOutInProgress", runningSign(store, all, SIGN_OUT) != null);
        d.addProperty("openAdvanceSignOut", bool(c, "openAdvanceSignOut"));
        d.addProperty("share", bool(c, "share"));
        int applies = 0;
        for (JsonObject a : objects(store.list("studentApplies"))) {
            if (classroomId.equals(str(a, "classroomId")) && num(a, "status") == 1) {
                applies++;
            }
        }
        // applyNum: teachers waiting to join (the desk's "N 老师申请加入"); hasNewApply: students.
        int teacherApplies = 0;
        for (JsonObject a : objects(store.list("assistantApplies"))) {
            if (classroomId.equals(str(a, "classroomId")) && num(a, "status") == 1) {
                teacherApplies++;
            }
        }
        d.addProperty("applyNum", teacherApplies);
        d.addProperty("hasNewApply", applies > 0);
        d.addProperty("invalid", num(c, "invalid"));
        d.addProperty("historyClass", status == OVER);
        d.addProperty("versionCode", c.has("versionCode") ? num(c, "versionCode") : 1);
        d.addProperty("versionName", c.has("versionName") ? str(c, "versionName") : "v6.0.0");
        d.addProperty("pointMode", num(c, "pointMode"));
        d.addProperty("orderFree", bool(c, "orderFree"));
        d.addProperty("courseCenterStartTime", c.has("courseCenterStartTime") ? num(c, "courseCenterStartTime") : -1);
        d.addProperty("courseCenterEndTime", c.has("courseCenterEndTime") ? num(c, "courseCenterEndTime") : -1);
        d.addProperty("courseIntro", str(c, "courseIntro"));
        d.addProperty("attachments", str(c, "attachments"));
        d.addProperty("isPreSet", bool(c, "isPreSet"));
        JsonObject authority = new JsonObject();
        authority.add("authorities", authorities(store, c, userId));
        d.add("authority", authority);
        return d;
    }

    private JsonObject relation(Store store, long labelId, String name, int type, String desktopId, JsonArray stuIds) {
        JsonObject rel = new JsonObject();
        rel.addProperty("labelId", labelId);
        rel.addProperty("labelName", name);
        rel.addProperty("labelType", type);
        rel.addProperty("desktopId", desktopId);
        rel.addProperty("parentDesktopId", "");
        rel.addProperty("assistantTeacherId", 0);
        JsonArray list = new JsonArray();
        for (JsonElement id : stuIds) {
            JsonObject s = new JsonObject();
            s.addProperty("userId", id.getAsLong());
            s.addProperty("userName", studentName(store, id.getAsLong()));
            list.add(s);
        }
        rel.add("students", list);
        return rel;
    }

    /** The teacher's switches, overridden by the classroom's own (its "authority", see ScreensRoutes). */
    private JsonArray authorities(Store store, JsonObject c, long userId) {
        Map<String, JsonObject> byKey = new LinkedHashMap<>();
        for (JsonObject a : objects(store.list("authorities"))) {
            if (a.get("userId").getAsLong() == userId) {
                JsonObject item = new JsonObject();
                item.add("type", a.get("type"));
                item.add("code", a.get("code"));
                item.addProperty("scope", "");
                item.addProperty("remainingExpireTime", 0);
                byKey.put(a.get("type").getAsString() + "/", item);
            }
        }
        JsonObject own = c.has("authority") && c.get("authority").isJsonObject() ? c.getAsJsonObject("authority") : new JsonObject();
        for (JsonObject a : objects(array(own, "authorities"))) {
            byKey.put(a.get("type").getAsString() + "/" + str(a, "scope"), a.deepCopy());
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : byKey.values()) {
            out.add(a);
        }
        return out;
    }

    /** null when the class started, else the refusal. */
    private JsonObject startClass(Store store, JsonObject c, long userId, boolean force) {
        if (c.get("classroomConsumeStatus").getAsInt() == IN_CLASS) {
            return null;
        }
        for (JsonObject other : objects(store.list("classrooms"))) {
            if (other != c && other.get("classroomConsumeStatus").getAsInt() == IN_CLASS && belongs(other, userId)
                    && "normal".equals(str(other, "state"))) {
                if (!force) {
                    return StubServer.fail(OTHER_IN_CLASS, "课堂「" + str(other, "classroomName") + "」正在上课，是否结束该课堂并开始本课堂？");
                }
                endClass(store, other);
            }
        }
        long now = System.currentTimeMillis();
        c.addProperty("classroomConsumeStatus", IN_CLASS);
        c.addProperty("realStartTime", now);
        c.addProperty("realEndTime", 0);
        c.addProperty("updateTime", now);
        return null;
    }

    private void endClass(Store store, JsonObject c) {
        long now = System.currentTimeMillis();
        c.addProperty("classroomConsumeStatus", OVER);
        c.addProperty("realEndTime", now);
        c.addProperty("updateTime", now);
        String all = desktop(store, c, ALL);
        for (JsonObject task : tasks(store, all, false)) {
            if (bool(task, "signing")) {
                task.addProperty("signing", false);
                touch(task);
            }
        }
    }

    // ---- task lists

    /**
     * The desktop's tasks: with limitStamp 0 all of them in page; else only what changed after
     * it (teaChangeList) and the ids removed after it. t is the version to ask from next time.
     */
    private Object taskList(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        Store store = r.store();
        String desktopId = r.pathParam("desktopId");
        if (!isDesktopOf(store, c, desktopId)) {
            return StubServer.fail(404, "台面不存在");
        }
        long since = longQuery(r, "limitStamp", 0);
        JsonArray page = new JsonArray();
        JsonArray changed = new JsonArray();
        JsonArray removed = new JsonArray();
        long t = 0;
        for (JsonObject task : allTasks(store, desktopId)) {
            t = Math.max(t, Math.max(num(task, "stamp"), num(task, "delStamp")));
            if (bool(task, "deleted")) {
                if (since > 0 && num(task, "delStamp") > since) {
                    removed.add(str(task, "taskId"));
                }
            } else if (since <= 0) {
                page.add(out(store, task));
            } else if (num(task, "stamp") > since) {
                changed.add(out(store, task));
            }
        }
        JsonObject data = new JsonObject();
        data.add("page", page);
        data.add("teaChangeList", changed);
        data.add("teaChangeListOfDeleted", removed);
        data.addProperty("t", Math.max(t, since));
        data.add("classroomDetail", detailOf(store, c, userId(r)));
        return StubServer.ok(data);
    }

    /** The class desktop's deleted tasks, latest deleted first. */
    private Object deletedTasks(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        Store store = r.store();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject task : allTasks(store, r.pathParam("desktopId"))) {
            if (bool(task, "deleted")) {
                list.add(task);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "delStamp")).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject task : list) {
            page.add(out(store, task));
        }
        JsonObject data = new JsonObject();
        data.add("page", page);
        data.add("teaChangeList", new JsonArray());
        data.add("teaChangeListOfDeleted", new JsonArray());
        data.addProperty("t", lastStamp);
        return StubServer.ok(data);
    }

    // ---- creating and sending

    /**
     * A new task from {content: the request bean's JSON, taskType, immediatelySend}, open to the
     * students (taskStatus 1). A sign task (13) with signType 1 starts the class
     * (recommendSetting=1 ends another one in class first), one with signType 3 ends it.
     */
    private Object createTask(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        Store store = r.store();
        String desktopId = r.pathParam("desktopId");
        if (!isDesktopOf(store, c, desktopId)) {
            return StubServer.fail(404, "台面不存在");
        }
        JsonObject b = r.body();
        if (b == null || !b.has("taskType")) {
            return StubServer.fail(400, "缺少任务类型");
        }
        int type = b.get("taskType").getAsInt();
        JsonObject req = parseObject(str(b, "content"));
        JsonObject task;
        if (type == TYPE_SIGN) {
            int signType = req.has("signType") ? req.get("signType").getAsInt() : SIGN_IN;
            if (signType == SIGN_IN) {
                JsonObject fail = startClass(store, c, userId(r), "1".equals(r.query("recommendSetting")));
                if (fail != null) {
                    return fail;
                }
            }
            for (JsonObject old : tasks(store, desktopId, false)) {
                if (bool(old, "signing")) {
                    old.addProperty("signing", false);
                    touch(old);
                }
            }
            task = newTask(store, c, desktopId, type, signType == SIGN_OUT ? "下课点到" : "上课签到", req.toString());
            task.addProperty("signing", true);
            if (signType == SIGN_OUT) {
                endClass(store, c);
                task.addProperty("signing", false);
            }
        } else if (type == TYPE_DOC_QUESTION && req.has("taskId")) {
            task = task(store, str(req, "taskId"));
            long from = task == null ? 0 : num(task, "taskType");
            if (task == null || !desktopId.equals(str(task, "desktopId")) || bool(task, "deleted")) {
                return StubServer.fail(404, "任务不存在");
            }
            if (num(task, "sentMark") == 1 || (from != TYPE_PDF && from != TYPE_FILE)) {
                return StubServer.fail(REFUSED, "该任务不支持切换");
            }
            task.addProperty("taskType", TYPE_DOC_QUESTION);
            touch(task);
        } else {
            task = newTask(store, c, desktopId, type, memoOf(req, type), type == TYPE_WORD ? str(req, "content") : req.toString());
            copyKnown(req, task, "sourceId", "parentTaskId", "isRelated", "taskMaxTime", "expectedSendDate", "timeLength");
            if (type == TYPE_IMAGE && !req.has("url") && !req.has("images") && !req.has("sourceId")) {
                task.addProperty("materialType", 3);
            }
        }
        counts(store, c);
        return StubServer.ok(out(store, task));
    }

    /** Puts a copy of the prepared task on the class desktop and marks the prepared one sent. */
    private Object sendTask(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        Store store = r.store();
        JsonObject prepared = task(store, r.pathParam("taskId"));
        if (prepared == null || !r.pathParam("desktopId").equals(str(prepared, "desktopId"))) {
            return StubServer.fail(404, "任务不存在");
        }
        JsonObject sent = send(store, c, prepared, c.get("classroomConsumeStatus").getAsInt() == IN_CLASS);
        counts(store, c);
        return StubServer.ok(out(store, sent));
    }

    /** Sends the prepared tasks of the JSON array body; needUnLock=1 opens them to the students at once. */
    private Object sendTasks(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        Store store = r.store();
        List<JsonObject> list = tasksOfBody(r, r.pathParam("desktopId"));
        if (list == null) {
            return StubServer.fail(400, "请选择任务");
        }
        boolean unlock = "1".equals(r.query("needUnLock"));
        for (JsonObject prepared : list) {
            send(store, c, prepared, unlock);
        }
        counts(store, c);
        return done();
    }

    private JsonObject send(Store store, JsonObject c, JsonObject prepared, boolean unlock) {
        JsonObject copy = copyTo(store, prepared, c, desktop(store, c, ALL));
        copy.addProperty("backupTaskId", str(prepared, "taskId"));
        copy.addProperty("taskStatus", unlock ? UNLOCKED : LOCKED);
        prepared.addProperty("sentMark", 1);
        touch(prepared);
        return copy;
    }

    // ---- deleting

    /** Deletes the tasks of the JSON array body; sign tasks can't be deleted. */
    private Object deleteTasks(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        List<JsonObject> list = tasksOfBody(r, r.pathParam("desktopId"));
        if (list == null) {
            return StubServer.fail(400, "请选择任务");
        }
        for (JsonObject task : list) {
            if (num(task, "taskType") == TYPE_SIGN) {
                return StubServer.fail(REFUSED, "签到任务无法删除");
            }
        }
        for (JsonObject task : list) {
            delete(task);
        }
        counts(r.store(), c);
        return done();
    }

    private Object revocate(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        JsonObject task = taskOn(r);
        if (task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        if (num(task, "taskType") == TYPE_SIGN) {
            return StubServer.fail(REFUSED, "签到任务无法删除");
        }
        delete(task);
        counts(r.store(), c);
        return done();
    }

    /** Brings a deleted task back onto its desktop. */
    private Object restore(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        JsonObject task = task(r.store(), r.pathParam("taskId"));
        if (task == null || !bool(task, "deleted")) {
            return StubServer.fail(404, "任务不存在或未删除");
        }
        task.addProperty("deleted", false);
        task.remove("delStamp");
        touch(task);
        counts(r.store(), c);
        return StubServer.ok(out(r.store(), task));
    }

    private void delete(JsonObject task) {
        task.addProperty("deleted", true);
        task.addProperty("delStamp", stamp());
    }

    // ---- changing a task

    private Object memo(Request r) {
        JsonObject task = taskOn(r);
        if (ownClassroom(r) == null || task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        JsonObject b = r.body();
        String memo = b == null ? "" : str(b, "memo").trim();
        if (memo.isEmpty()) {
            return StubServer.fail(400, "名称不能为空");
        }
        task.addProperty("memo", memo);
        task.addProperty("isMemoVisible", b.has("isMemoVisible") ? b.get("isMemoVisible").getAsInt() : 0);
        touch(task);
        return done();
    }

    /** Time limit, send time, deadline, answer visibility...: the body's fields are kept on the task. */
    private Object attribute(Request r) {
        JsonObject task = taskOn(r);
        if (ownClassroom(r) == null || task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        JsonObject b = r.body();
        if (b != null) {
            for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                task.add(e.getKey(), e.getValue());
            }
        }
        touch(task);
        return done();
    }

    private Object lock(Request r) {
        JsonObject task = task(r.store(), r.pathParam("taskId"));
        if (ownClassroom(r) == null || task == null || bool(task, "deleted")) {
            return StubServer.fail(404, "任务不存在");
        }
        int status = (int) longQuery(r, "taskStatus", LOCKED);
        if (status != LOCKED && status != UNLOCKED) {
            return StubServer.fail(400, "状态不对");
        }
        task.addProperty("taskStatus", status);
        touch(task);
        return StubServer.ok(out(r.store(), task));
    }

    private Object aiConfig(Request r) {
        JsonObject task = task(r.store(), r.pathParam("taskId"));
        if (ownClassroom(r) == null || task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        task.addProperty("enabledVisible", "true".equals(r.query("enabledVisible")));
        touch(task);
        return done();
    }

    /** Opens every locked PPT of the desktop to the students. */
    private Object unlockPpt(Request r) {
        if (ownClassroom(r) == null) {
            return noClassroom();
        }
        for (JsonObject task : tasks(r.store(), r.pathParam("desktopId"), false)) {
            if (num(task, "taskType") == TYPE_PPT && num(task, "taskStatus") == LOCKED) {
                task.addProperty("taskStatus", UNLOCKED);
                touch(task);
            }
        }
        return done();
    }

    /** needTop=true pins the task above the others, false puts it back after the unpinned ones. */
    private Object top(Request r) {
        JsonObject task = taskOn(r);
        if (task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        boolean pin = "true".equals(r.query("needTop"));
        int index = pin ? PINNED - 1 : 0;
        for (JsonObject other : tasks(r.store(), str(task, "desktopId"), false)) {
            int i = (int) num(other, "index");
            if (other != task && (pin ? i >= PINNED : i < PINNED)) {
                index = Math.max(index, i);
            }
        }
        task.addProperty("index", index + 1);
        touch(task);
        return done();
    }

    /** The desktop's new order {desktopId, userId, taskIds}; answers each task's new index. */
    private Object sort(Request r) {
        JsonObject b = r.body();
        if (b == null || !b.has("taskIds")) {
            return StubServer.fail(400, "缺少任务");
        }
        String desktopId = str(b, "desktopId");
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonElement id : b.getAsJsonArray("taskIds")) {
            JsonObject task = task(r.store(), id.getAsString());
            if (task == null || !desktopId.equals(str(task, "desktopId"))) {
                return StubServer.fail(404, "任务不存在");
            }
            task.addProperty("index", ++index);
            touch(task);
            JsonObject item = new JsonObject();
            item.addProperty("taskId", id.getAsString());
            item.addProperty("index", index);
            out.add(item);
        }
        return StubServer.ok(out);
    }

    private Object defaultDesktop(Request r) {
        JsonObject b = r.body();
        JsonObject task = b == null ? null : task(r.store(), str(b, "taskId"));
        if (task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        task.addProperty("defaultDesktopId", str(b, "defaultDesktopId"));
        task.addProperty("defaultDesktopName", str(b, "defaultDesktopName"));
        touch(task);
        return done();
    }

    private Object onlyTeacherSee(Request r) {
        JsonObject task = taskOn(r);
        if (task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        task.addProperty("onlyTeacherSee", "true".equals(r.query("onlyTeacherSee")));
        touch(task);
        return done();
    }

    /**
     * Document homework (28) becomes a reading document again: a PDF (14) when its resource is
     * one, else a document (11). The other way is a create of a 28 naming the task.
     */
    private Object workToRead(Request r) {
        JsonObject task = taskOn(r);
        if (task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        if (num(task, "sentMark") == 1) {
            return StubServer.fail(REFUSED, "任务已发送，不能切换");
        }
        if (num(task, "taskType") != TYPE_DOC_QUESTION) {
            return StubServer.fail(REFUSED, "该任务不支持切换");
        }
        JsonObject res = find(r.store().list("resources"), "sourceId", str(task, "sourceId"));
        task.addProperty("taskType", res != null && num(res, "type") == RES_PDF ? TYPE_PDF : TYPE_FILE);
        touch(task);
        return StubServer.ok(out(r.store(), task));
    }

    /** {taskId, taskStatus: the PPT source to load from, ...}. */
    private Object pptSource(Request r) {
        JsonObject b = r.body();
        JsonObject task = b == null ? null : task(r.store(), str(b, "taskId"));
        if (task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        task.addProperty("pptSource", b.get("taskStatus").getAsInt());
        touch(task);
        return done();
    }

    // ---- copying

    /** A copy of the task on the same desktop, placed last. */
    private Object copyOnDesktop(Request r) {
        JsonObject c = ownClassroom(r);
        JsonObject task = taskOn(r);
        if (c == null || task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        JsonObject copy = copyTo(r.store(), task, c, str(task, "desktopId"));
        counts(r.store(), c);
        return StubServer.ok(out(r.store(), copy));
    }

    /** {classroomIds, taskIds}: the tasks (of classroom ?classroomId) copied onto each classroom's prepare desktop. */
    private Object copyTasks(Request r) {
        JsonObject b = r.body();
        if (b == null || array(b, "taskIds").size() == 0 || array(b, "classroomIds").size() == 0) {
            return StubServer.fail(400, "请选择任务和课堂");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : array(b, "taskIds")) {
            JsonObject task = task(r.store(), id.getAsString());
            if (task == null || bool(task, "deleted")) {
                return StubServer.fail(404, "任务不存在");
            }
            list.add(task);
        }
        return copyInto(r, list, array(b, "classroomIds"));
    }

    private Object copyTask(Request r) {
        JsonObject task = task(r.store(), r.pathParam("taskId"));
        JsonObject b = r.body();
        if (task == null || bool(task, "deleted")) {
            return StubServer.fail(404, "任务不存在");
        }
        if (b == null || array(b, "classroomIds").size() == 0) {
            return StubServer.fail(400, "请选择课堂");
        }
        List<JsonObject> list = new ArrayList<>();
        list.add(task);
        return copyInto(r, list, array(b, "classroomIds"));
    }

    private Object copyInto(Request r, List<JsonObject> list, JsonArray classroomIds) {
        Store store = r.store();
        List<JsonObject> targets = new ArrayList<>();
        for (JsonElement id : classroomIds) {
            JsonObject target = find(store.list("classrooms"), "classroomId", id.getAsString());
            if (target == null || !"normal".equals(str(target, "state"))) {
                return StubServer.fail(404, "课堂不存在");
            }
            targets.add(target);
        }
        for (JsonObject target : targets) {
            String backup = desktop(store, target, BACKUP);
            for (JsonObject task : list) {
                copyTo(store, task, target, backup);
            }
            counts(store, target);
        }
        return done();
    }

    /** {sourceClassroomId, desktopId}: the other classroom's prepared tasks, added to this prepare desktop. */
    private Object importTasks(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        JsonObject b = r.body();
        Store store = r.store();
        JsonObject source = b == null ? null : find(store.list("classrooms"), "classroomId", str(b, "sourceClassroomId"));
        if (source == null || source == c) {
            return StubServer.fail(404, "课堂不存在");
        }
        List<JsonObject> list = tasks(store, desktop(store, source, BACKUP), false);
        if (list.isEmpty()) {
            return StubServer.fail(REFUSED, "该课堂没有备课任务");
        }
        list.sort(Comparator.comparingLong(o -> num(o, "index")));
        String backup = desktop(store, c, BACKUP);
        for (JsonObject task : list) {
            copyTo(store, task, c, backup);
        }
        counts(store, c);
        return done();
    }

    private Object share(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        JsonObject b = r.body();
        c.addProperty("share", true);
        c.addProperty("shareRemark", b == null ? "" : str(b, "remark"));
        return done();
    }

    // ---- students' results

    /** The classroom's students, each with whether it is in the task's list (handed in / viewed). */
    private Object studentStates(Request r, String listName) {
        JsonObject task = task(r.store(), r.pathParam("taskId") != null ? r.pathParam("taskId") : r.query("taskId"));
        if (task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        JsonObject c = find(r.store().list("classrooms"), "classroomId", str(task, "classroomId"));
        if (c == null) {
            return noClassroom();
        }
        Set<Long> done = ids(array(task, listName));
        JsonArray out = new JsonArray();
        for (long userId : students(r.store(), c)) {
            JsonObject s = new JsonObject();
            s.addProperty("userId", userId);
            s.addProperty("userName", studentName(r.store(), userId));
            s.addProperty("completed", done.contains(userId));
            out.add(s);
        }
        return StubServer.ok(out);
    }

    /** The students who handed in and are not scored yet. */
    private Object unCorrection(Request r) {
        JsonObject task = task(r.store(), r.pathParam("taskId"));
        if (task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        Set<Long> waiting = ids(array(task, "doneIds"));
        waiting.removeAll(ids(array(task, "scoredIds")));
        JsonObject data = new JsonObject();
        data.addProperty("totalNumber", waiting.size());
        return StubServer.ok(data);
    }

    /** How long each student watched the video task, longest first. */
    private Object viewedTime(Request r) {
        JsonObject task = task(r.store(), r.query("taskId"));
        if (task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        JsonObject c = find(r.store().list("classrooms"), "classroomId", str(task, "classroomId"));
        if (c == null) {
            return noClassroom();
        }
        List<JsonObject> viewed = new ArrayList<>();
        int unfinished = 0;
        for (long userId : students(r.store(), c)) {
            JsonObject view = null;
            for (JsonObject v : objects(r.store().list("cwpViews"))) {
                if (str(task, "taskId").equals(str(v, "taskId")) && num(v, "userId") == userId) {
                    view = v;
                }
            }
            if (view == null || !bool(view, "finished")) {
                unfinished++;
            }
            if (view != null) {
                JsonObject item = new JsonObject();
                item.addProperty("userId", userId);
                item.addProperty("userName", studentName(r.store(), userId));
                item.addProperty("viewedTime", num(view, "viewedTime"));
                item.addProperty("finished", bool(view, "finished"));
                viewed.add(item);
            }
        }
        viewed.sort(Comparator.comparingLong((JsonObject o) -> num(o, "viewedTime")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject v : viewed) {
            list.add(v);
        }
        JsonObject data = new JsonObject();
        data.addProperty("taskName", str(task, "memo"));
        data.addProperty("unViewedNumber", unfinished);
        data.add("viewedList", list);
        return StubServer.ok(data);
    }

    /** The task's material: its kind (2 pictures, 3 whiteboard) and pictures with their micro recordings. */
    private Object materialDetail(Request r) {
        JsonObject task = task(r.store(), r.query("taskId"));
        if (task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        JsonObject content = parseObject(str(task, "content"));
        JsonObject material = new JsonObject();
        int type = task.has("materialType") ? (int) num(task, "materialType")
                : num(task, "taskType") == TYPE_IMAGE || content.has("imageList") ? 2 : 0;
        material.addProperty("type", type);
        JsonArray images = new JsonArray();
        JsonArray records = array(task, "microRecords");
        if (content.has("imageList")) {
            // the app's picture tasks (2, 27): {imageList: [{imageUrl, index}], name}
            for (JsonElement picture : content.getAsJsonArray("imageList")) {
                images.add(image(str(picture.getAsJsonObject(), "imageUrl"), records));
            }
        } else if (content.has("images")) {
            for (JsonElement url : content.getAsJsonArray("images")) {
                images.add(image(url.getAsString(), records));
            }
        } else if (content.has("url") || type == 3) {
            images.add(image(str(content, "url"), records));
        }
        material.add("images", images);
        JsonObject data = new JsonObject();
        data.addProperty("taskId", str(task, "taskId"));
        data.add("material", material);
        return StubServer.ok(data);
    }

    private static JsonObject image(String url, JsonArray records) {
        JsonObject file = new JsonObject();
        file.addProperty("url", url);
        file.add("microRecordList", records.deepCopy());
        return file;
    }

    // ---- published course updates

    private Object updateStatus(Request r) {
        JsonObject u = find(r.store().list("courseUpdates"), "classroomId", r.pathParam("classroomId"));
        JsonObject data = new JsonObject();
        boolean pending = u != null && num(u, "status") == 1;
        data.addProperty("haveUpdate", pending);
        data.addProperty("updateStatus", pending ? 1 : 0);
        data.add("updatedTaskIds", pending ? array(u, "updatedTaskIds").deepCopy() : new JsonArray());
        return StubServer.ok(data);
    }

    /** Takes the course's new version: the changed prepared tasks get a new version stamp. */
    private Object takeUpdate(Request r) {
        JsonObject u = find(r.store().list("courseUpdates"), "classroomId", r.pathParam("classroomId"));
        if (u == null || num(u, "status") != 1) {
            return StubServer.fail(REFUSED, "课程没有新的更新");
        }
        u.addProperty("status", 2);
        JsonArray ids = new JsonArray();
        for (JsonElement id : array(u, "updatedTaskIds")) {
            JsonObject task = task(r.store(), id.getAsString());
            if (task != null && !bool(task, "deleted")) {
                touch(task);
                ids.add(id.getAsString());
            }
        }
        JsonObject data = new JsonObject();
        data.add("updatedTaskIds", ids);
        return StubServer.ok(data);
    }

    // ---- students' join applications

    private Object applies(Request r) {
        String classroomId = r.query("classroomId");
        JsonArray out = new JsonArray();
        for (JsonObject a : objects(r.store().list("studentApplies"))) {
            if (str(a, "classroomId").equals(classroomId) && num(a, "status") == 1) {
                out.add(a.deepCopy());
            }
        }
        return StubServer.ok(out);
    }

    /** {applyId, operation}: 2 agrees (the student joins the classroom), 0 refuses. */
    private Object execApply(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        JsonObject b = r.body();
        JsonObject a = b == null ? null : find(r.store().list("studentApplies"), "applyId", str(b, "applyId"));
        if (a == null || !str(c, "classroomId").equals(str(a, "classroomId"))) {
            return StubServer.fail(404, "申请不存在");
        }
        if (num(a, "status") != 1) {
            return StubServer.fail(REFUSED, "申请已处理");
        }
        int op = b.get("operation").getAsInt();
        a.addProperty("status", op == 2 ? 2 : 0);
        if (op == 2) {
            long userId = num(a, "userId");
            if (!students(r.store(), c).contains(userId)) {
                if (!c.has("stuIds")) {
                    c.add("stuIds", new JsonArray());
                }
                c.getAsJsonArray("stuIds").add(userId);
                c.addProperty("stuNum", students(r.store(), c).size());
            }
        }
        return done();
    }

    // ---- other lookups

    /**
     * The teacher's classrooms whose name holds the keyword (the current one left out), newest
     * first, a page of them.
     */
    private Object search(Request r) {
        long userId = longQuery(r, "teacherId", 0);
        String keyword = r.query("keyword") == null ? "" : r.query("keyword");
        String skip = r.query("filterClassroomId");
        String folderId = r.query("folderId");
        long subject = longQuery(r, "subject", -1);
        boolean archive = "true".equals(r.query("showArchive"));
        boolean onlyOwn = "true".equals(r.query("onlyOwn"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : objects(r.store().list("classrooms"))) {
            String state = str(c, "state");
            boolean mine = num(c, "creatorId") == userId;
            if ((mine || !onlyOwn && belongs(c, userId)) && ("normal".equals(state) || archive && "archived".equals(state))
                    && !str(c, "classroomId").equals(skip) && str(c, "classroomName").contains(keyword)
                    && (folderId == null || folderId.equals(str(c, "folderId"))) && (subject == -1 || num(c, "subject") == subject)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "createTime")).reversed());
        int size = (int) longQuery(r, "size", 20);
        int page = (int) longQuery(r, "page", 0);
        long now = System.currentTimeMillis();
        JsonArray items = new JsonArray();
        for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
            items.add(ClassRoomRoutes.classroomItem(list.get(i), userId, now));
        }
        JsonObject data = new JsonObject();
        data.add("page", items);
        data.addProperty("pageIndex", page);
        data.addProperty("pageCount", size > 0 ? (list.size() + size - 1) / size : 1);
        return StubServer.ok(data);
    }

    private Object resource(Request r) {
        JsonObject res = find(r.store().list("resources"), "sourceId", r.pathParam("sourceId"));
        if (res == null) {
            return StubServer.fail(404, "资源不存在");
        }
        return StubServer.ok(res.deepCopy());
    }

    /** A short-lived signed form of a resource URL. */
    private Object tempUrl(Request r) {
        JsonObject b = r.body();
        String url = b == null ? "" : str(b, "url");
        if (url.isEmpty()) {
            return StubServer.fail(400, "缺少地址");
        }
        long expires = System.currentTimeMillis() + 10 * 60 * 1000L;
        return StubServer.ok(url + (url.contains("?") ? "&" : "?") + "expires=" + expires + "&sign="
                + UUID.randomUUID().toString().replace("-", ""));
    }

    /** The canvas the teacher's notes on the task were drawn on. */
    private Object noteCache(Request r) {
        JsonObject task = task(r.store(), r.query("taskId"));
        if (task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        JsonObject c = find(r.store().list("classrooms"), "classroomId", str(task, "classroomId"));
        JsonObject data = new JsonObject();
        data.addProperty("teaAreaWidth", num(task, "teaWidth") > 0 ? num(task, "teaWidth") : c == null ? 0 : num(c, "teaWidth"));
        data.addProperty("teaAreaHeight", num(task, "teaHeight") > 0 ? num(task, "teaHeight") : c == null ? 0 : num(c, "teaHeight"));
        data.addProperty("teaScale", task.has("teaScale") ? task.get("teaScale").getAsFloat() : 1f);
        return StubServer.ok(data);
    }

    /** {page (from 1), size, name}: the papers whose name holds the keyword, a page of them. */
    private Object papers(Request r) {
        JsonObject b = r.body() == null ? new JsonObject() : r.body();
        String name = str(b, "name");
        int size = b.has("size") && b.get("size").getAsInt() > 0 ? b.get("size").getAsInt() : 20;
        int page = b.has("page") ? Math.max(1, b.get("page").getAsInt()) : 1;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : objects(r.store().list("papers"))) {
            if (str(p, "name").contains(name)) {
                list.add(p);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("paperId", str(list.get(i), "paperId"));
            item.addProperty("name", str(list.get(i), "name"));
            items.add(item);
        }
        // The question service answers with the page at the top level, beside code and msg.
        JsonObject data = done();
        data.add("list", items);
        data.addProperty("totalCount", list.size());
        data.addProperty("totalPage", (list.size() + size - 1) / size);
        return data;
    }

    private Object signTask(Request r) {
        JsonObject c = ownClassroom(r);
        if (c == null) {
            return noClassroom();
        }
        JsonObject sign = runningSign(r.store(), r.pathParam("desktopId"), 0);
        JsonObject data = new JsonObject();
        if (sign != null) {
            data.add("task", out(r.store(), sign));
        }
        int status = c.get("classroomConsumeStatus").getAsInt();
        data.addProperty("attendClass", status == IN_CLASS ? 1 : status == OVER ? 2 : 0);
        return StubServer.ok(data);
    }

    private Object signState(Request r) {
        JsonObject task = task(r.store(), r.pathParam("taskId"));
        if (ownClassroom(r) == null || task == null) {
            return StubServer.fail(404, "任务不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("valid", !bool(task, "deleted") && bool(task, "signing"));
        return StubServer.ok(data);
    }

    // ---- tasks

    /** The running sign task of the desktop (signType 0: any). */
    private JsonObject runningSign(Store store, String desktopId, int signType) {
        JsonObject found = null;
        for (JsonObject task : tasks(store, desktopId, false)) {
            if (num(task, "taskType") == TYPE_SIGN && bool(task, "signing")
                    && (signType == 0 || parseObject(str(task, "content")).has("signType")
                    && parseObject(str(task, "content")).get("signType").getAsInt() == signType)) {
                found = task;
            }
        }
        return found;
    }

    private JsonObject newTask(Store store, JsonObject c, String desktopId, int type, String memo, String content) {
        long id = store.nextId("tasks");
        long now = System.currentTimeMillis();
        JsonObject task = new JsonObject();
        task.addProperty("id", id);
        task.addProperty("taskId", "t" + id);
        task.addProperty("taskType", type);
        task.addProperty("content", content);
        task.addProperty("classroomId", str(c, "classroomId"));
        task.addProperty("classroomName", str(c, "classroomName"));
        task.addProperty("memo", memo);
        task.addProperty("desktopId", desktopId);
        task.addProperty("index", nextIndex(store, desktopId));
        task.addProperty("createTime", now);
        task.addProperty("sentMark", 0);
        task.addProperty("taskStatus", UNLOCKED);
        task.addProperty("onlyTeacherSee", false);
        task.addProperty("isMemoVisible", 0);
        task.addProperty("teaWidth", num(c, "teaWidth"));
        task.addProperty("teaHeight", num(c, "teaHeight"));
        task.add("doneIds", new JsonArray());
        task.add("seenIds", new JsonArray());
        touch(task);
        store.list("tasks").add(task);
        return task;
    }

    /** A fresh copy of the task (no results, not sent) on the given desktop of the classroom, placed last. */
    private JsonObject copyTo(Store store, JsonObject task, JsonObject c, String desktopId) {
        long id = store.nextId("tasks");
        JsonObject copy = task.deepCopy();
        copy.addProperty("id", id);
        copy.addProperty("taskId", "t" + id);
        copy.addProperty("classroomId", str(c, "classroomId"));
        copy.addProperty("classroomName", str(c, "classroomName"));
        copy.addProperty("desktopId", desktopId);
        copy.addProperty("index", nextIndex(store, desktopId));
        copy.addProperty("createTime", System.currentTimeMillis());
        copy.addProperty("sentMark", 0);
        copy.addProperty("backupTaskId", "");
        copy.addProperty("signing", false);
        copy.add("doneIds", new JsonArray());
        copy.add("seenIds", new JsonArray());
        copy.remove("scoredIds");
        copy.addProperty("completedNum", 0);
        copy.addProperty("viewedNum", 0);
        touch(copy);
        store.list("tasks").add(copy);
        return copy;
    }

    private static int nextIndex(Store store, String desktopId) {
        int index = 0;
        for (JsonObject task : objects(store.list("tasks"))) {
            int i = (int) num(task, "index");
            if (desktopId.equals(str(task, "desktopId")) && !bool(task, "deleted") && i < PINNED) {
                index = Math.max(index, i);
            }
        }
        return index + 1;
    }

    /** The task as the app reads it: the server's own fields dropped, the result counts worked out. */
    private JsonObject out(Store store, JsonObject task) {
        JsonObject o = task.deepCopy();
        for (String f : SERVER_FIELDS) {
            o.remove(f);
        }
        JsonObject c = find(store.list("classrooms"), "classroomId", str(task, "classroomId"));
        o.addProperty("completedNum", array(task, "doneIds").size());
        o.addProperty("viewedNum", array(task, "seenIds").size());
        o.addProperty("totalIds", c == null ? 0 : students(store, c).size());
        Set<Long> waiting = ids(array(task, "doneIds"));
        waiting.removeAll(ids(array(task, "scoredIds")));
        o.addProperty("unScoredNum", waiting.size());
        return o;
    }

    private void touch(JsonObject task) {
        task.addProperty("stamp", stamp());
    }

    /** A version stamp above every one given before (and above the seeded ones). */
    private long stamp() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        return lastStamp;
    }

    private static JsonObject task(Store store, String taskId) {
        return taskId == null ? null : find(store.list("tasks"), "taskId", taskId);
    }

    /** The not-deleted task of the path's taskId on the path's desktop. */
    private static JsonObject taskOn(Request r) {
        JsonObject task = task(r.store(), r.pathParam("taskId"));
        if (task == null || bool(task, "deleted") || !r.pathParam("desktopId").equals(str(task, "desktopId"))) {
            return null;
        }
        return task;
    }

    /** The desktop's tasks, deleted ones too. */
    private static List<JsonObject> allTasks(Store store, String desktopId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject task : objects(store.list("tasks"))) {
            if (desktopId.equals(str(task, "desktopId"))) {
                list.add(task);
            }
        }
        return list;
    }

    private static List<JsonObject> tasks(Store store, String desktopId, boolean withDeleted) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject task : allTasks(store, desktopId)) {
            if (withDeleted || !bool(task, "deleted")) {
                list.add(task);
            }
        }
        return list;
    }

    /** The tasks named by the JSON array body, all on the desktop; null when none or one is missing. */
    private static List<JsonObject> tasksOfBody(Request r, String desktopId) {
        JsonElement json = r.json();
        if (json == null || !json.isJsonArray() || json.getAsJsonArray().size() == 0) {
            return null;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : json.getAsJsonArray()) {
            JsonObject task = task(r.store(), id.getAsString());
            if (task == null || bool(task, "deleted") || !desktopId.equals(str(task, "desktopId"))) {
                return null;
            }
            list.add(task);
        }
        return list;
    }

    /** The classroom's task counts the lists show. */
    private static void counts(Store store, JsonObject c) {
        int n = 0;
        for (String kind : new String[]{BACKUP, ALL}) {
            n += tasks(store, desktop(store, c, kind), false).size();
        }
        c.addProperty("taskNum", n);
        c.addProperty("taskInAllDesktopWithCailiao", tasks(store, desktop(store, c, ALL), false).size());
    }

    private static String memoOf(JsonObject req, int type) {
        for (String key : new String[]{"memo", "fileName", "title", "name"}) {
            if (!str(req, key).isEmpty()) {
                return str(req, key);
            }
        }
        switch (type) {
            case TYPE_WORD:
                return "提示语";
            case TYPE_IMAGE:
                return "图片";
            case TYPE_DOC:
                return "文档";
            default:
                return "任务";
        }
    }

    private static void copyKnown(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key) && !from.get(key).isJsonNull()) {
                to.add(key, from.get(key));
            }
        }
    }

    // ---- desktops and classrooms

    /**
     * The id of the classroom's desktop of this kind, made when missing. Tasks of the classroom
     * that sit on no desktop of it move onto its own: those with no desktop (sent ones) and those
     * on another class desktop to its class desktop, the rest (e.g. copied with a classroom) to its
     * prepare desktop.
     */
    private static String desktop(Store store, JsonObject c, String kind) {
        String classroomId = str(c, "classroomId");
        String found = null;
        for (JsonObject d : objects(store.list("desktops"))) {
            if (classroomId.equals(str(d, "classroomId")) && kind.equals(str(d, "kind"))) {
                found = str(d, "desktopId");
            }
        }
        if (found != null) {
            return found;
        }
        Map<String, String> own = new LinkedHashMap<>();
        for (String k : new String[]{BACKUP, ALL}) {
            JsonObject d = new JsonObject();
            d.addProperty("id", store.nextId("desktops"));
            d.addProperty("desktopId", "d" + classroomId + (BACKUP.equals(k) ? "b" : "a"));
            d.addProperty("classroomId", classroomId);
            d.addProperty("kind", k);
            d.add("classIds", array(c, "classIds").deepCopy());
            store.list("desktops").add(d);
            own.put(k, str(d, "desktopId"));
        }
        for (JsonObject task : objects(store.list("tasks"))) {
            String at = str(task, "desktopId");
            if (classroomId.equals(str(task, "classroomId")) && !own.containsValue(at)) {
                JsonObject other = find(store.list("desktops"), "desktopId", at);
                boolean sent = at.isEmpty() || other != null && ALL.equals(str(other, "kind"));
                task.addProperty("desktopId", own.get(sent ? ALL : BACKUP));
            }
        }
        return "d" + classroomId + (BACKUP.equals(kind) ? "b" : "a");
    }

    private static boolean isDesktopOf(Store store, JsonObject c, String desktopId) {
        return desktopId.equals(desktop(store, c, BACKUP)) || desktopId.equals(desktop(store, c, ALL));
    }

    /**
     * The path's classroom when the path's teacher owns or assists it, or prepares its lecture (a
     * make center lecture's classroom, state "course"); null otherwise.
     */
    private static JsonObject ownClassroom(Request r) {
        JsonObject c = find(r.store().list("classrooms"), "classroomId", r.pathParam("classroomId"));
        if (c == null || "recycled".equals(str(c, "state"))) {
            return null;
        }
        String userId = r.pathParam("userId");
        if (userId != null && !belongs(c, Long.parseLong(userId)) && !("course".equals(str(c, "state"))
                && MakeCenterRoutes.canPrepare(r.store(), str(c, "courseNo"), Long.parseLong(userId)))) {
            return null;
        }
        return c;
    }

    private static boolean belongs(JsonObject c, long userId) {
        if (num(c, "creatorId") == userId) {
            return true;
        }
        for (JsonElement id : array(c, "assistantIds")) {
            if (id.getAsLong() == userId) {
                return true;
            }
        }
        return false;
    }

    /** The students of the classroom's classes and its single students. */
    private static List<Long> students(Store store, JsonObject c) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonElement classId : array(c, "classIds")) {
            JsonObject cls = find(store.list("classes"), "classId", classId.getAsString());
            if (cls != null) {
                ids.addAll(ids(array(cls, "stuIds")));
            }
        }
        ids.addAll(ids(array(c, "stuIds")));
        return new ArrayList<>(ids);
    }

    private static String studentName(Store store, long userId) {
        JsonObject s = find(store.list("students"), "userId", String.valueOf(userId));
        return s == null ? String.valueOf(userId) : str(s, "userName");
    }

    private static long userId(Request r) {
        String id = r.pathParam("userId");
        return id != null ? Long.parseLong(id) : longQuery(r, "userId", 0);
    }

    private static JsonObject noClassroom() {
        return StubServer.fail(404, "课堂不存在或你不是该课堂的老师");
    }

    private static JsonObject done() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "");
        return o;
    }

    // ---- JSON

    private static Set<Long> ids(JsonArray list) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonElement e : list) {
            ids.add(e.getAsLong());
        }
        return ids;
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsJsonPrimitive().isNumber() ? o.get(key).getAsLong() : 0;
    }

    private static long longQuery(Request r, String name, long def) {
        String v = r.query(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject parseObject(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
