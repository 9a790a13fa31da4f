// Stand-in backend: the in-class tools quick answer and survey (start, answer/vote, pause, close, results, who has not answered).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import im.ImStubServer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collections: quickAnswers, surveys (seed/tools.json, empty at first); read: classrooms, classes,
 * students and, when present, desktops ({desktopId, classIds}).
 * A quick answer: id, classroomId, userId, status (1 running, 2 paused, 0 closed), startTime and
 * subs [{desktopId, quickAnswerId, answers [{index, userId, userName, answerTime, msg}]}].
 * A survey: id, classroomId, desktopId, userId, tempId, isComplete, createTime, options [names] and
 * votes [{userId, stuName, index}] (one per student, the latest counts).
 * With an IM stand-in attached (setImServer), starting and closing a quick answer and each answer
 * are also pushed over IM as the server's messages 60001 / 60002 / 60003.
 */
public class ToolsRoutes implements Routes {

    private static final int QUICK_ANSWER_OPEN = 60001;
    private static final int QUICK_ANSWER_CLOSE = 60002;
    private static final int QUICK_ANSWER_SEND = 60003;

    private static volatile ImStubServer imServer;

    /** The IM stand-in the quick answer pushes its messages through; null: none. */
    public static void setImServer(ImStubServer im) {
        imServer = im;
    }

    @Override
    public void register(StubServer s) {
        s.route("POST", "/api/v1/classrooms/{classroomId}/quickanswers", this::startQuick);
        s.route("GET", "/api/v1/classrooms/{classroomId}/quickanswers/current", this::currentQuick);
        s.route("PUT", "/api/v1/quickanswers/{id}/status", this::toggleQuick);
        s.route("PUT", "/api/v1/quickanswers/{id}/close", this::closeQuick);
        s.route("POST", "/api/v1/quickanswers/{id}/answers", this::answerQuick);
        s.route("GET", "/api/v1/quickanswers/{id}/noparticipate", this::quickNoParticipate);
        s.route("POST", "/api/v1/surveys", this::createSurvey);
        s.route("PUT", "/api/v1/surveys/{id}/complete", this::completeSurvey);
        s.route("POST", "/api/v1/surveys/{id}/answers", this::voteSurvey);
        s.route("GET", "/api/v1/desktops/{desktopId}/surveys/latest", this::latestSurvey);
        s.route("GET", "/api/v1/surveys/{id}/noparticipate", this::surveyNoParticipate);
    }

    // ---- quick answer ----

    /** Starts a quick answer on the desktops given; one running earlier in the classroom is closed. */
    private Object startQuick(Request r) {
        JsonObject b = r.body();
        String classroomId = r.pathParam("classroomId");
        if (b == null || !b.has("desktopIds") || b.getAsJsonArray("desktopIds").size() == 0) {
            return StubServer.fail(400, "没有可发起快答的班级");
        }
        JsonObject running = runningQuick(r, classroomId);
        if (running != null) {
            running.addProperty("status", 0);
        }
        long now = System.currentTimeMillis();
        JsonObject q = new JsonObject();
        q.addProperty("id", "qa" + r.store().nextId("quickAnswers"));
        q.addProperty("classroomId", classroomId);
        q.addProperty("userId", b.has("userId") ? b.get("userId").getAsLong() : 0);
        q.addProperty("status", 1);
        q.addProperty("startTime", now);
        q.addProperty("materialTaskId", b.has("materialTaskId") ? b.get("materialTaskId").getAsString() : "");
        JsonArray subs = new JsonArray();
        for (JsonElement d : b.getAsJsonArray("desktopIds")) {
            JsonObject sub = new JsonObject();
            sub.addProperty("desktopId", d.getAsString());
            sub.addProperty("quickAnswerId", q.get("id").getAsString() + "-" + (subs.size() + 1));
            sub.add("answers", new JsonArray());
            subs.add(sub);
        }
        q.add("subs", subs);
        r.store().list("quickAnswers").add(q);
        JsonObject open = new JsonObject();
        open.addProperty("isOpen", true);
        open.addProperty("startTime", now);
        open.addProperty("currentTime", now);
        open.addProperty("parentAnswerId", q.get("id").getAsString());
        open.addProperty("status", 1);
        push(classroomId, QUICK_ANSWER_OPEN, open);
        return StubServer.ok(quickView(q));
    }

    /** The classroom's running quick answer with all its answers; data null when none runs. */
    private Object currentQuick(Request r) {
        JsonObject q = runningQuick(r, r.pathParam("classroomId"));
        return StubServer.ok(q == null ? null : quickView(q));
    }

    private Object toggleQuick(Request r) {
        JsonObject q = find(r, "quickAnswers", r.pathParam("id"));
        if (q == null || q.get("status").getAsInt() == 0) {
            return StubServer.fail(404, "快答已结束");
        }
        int status = r.body() != null && r.body().has("status") ? r.body().get("status").getAsInt() : 0;
        if (status != 1 && status != 2) {
            return StubServer.fail(400, "状态错误");
        }
        q.addProperty("status", status);
        JsonObject data = new JsonObject();
        data.addProperty("quickAnswerId", q.get("id").getAsString());
        data.addProperty("currentStatus", status);
        return StubServer.ok(data);
    }

    private Object closeQuick(Request r) {
        JsonObject q = find(r, "quickAnswers", r.pathParam("id"));
        if (q == null) {
            return StubServer.fail(404, "快答不存在");
        }
        if (q.get("status").getAsInt() != 0) {
            q.addProperty("status", 0);
            for (JsonElement e : q.getAsJsonArray("subs")) {
                JsonObject sub = e.getAsJsonObject();
                JsonObject close = new JsonObject();
                close.addProperty("classroomId", q.get("classroomId").getAsString());
                close.addProperty("desktopId", sub.get("desktopId").getAsString());
                close.addProperty("id", sub.get("quickAnswerId").getAsString());
                push(q.get("classroomId").getAsString(), QUICK_ANSWER_CLOSE, close);
            }
        }
        return StubServer.ok(null);
    }

    /**
     * A student's answer: {desktopId, userId, userName, msg}. Only while the quick answer runs
     * (not paused), once per student and desktop; it gets the desktop's next index.
     */
    private Object answerQuick(Request r) {
        JsonObject q = find(r, "quickAnswers", r.pathParam("id"));
        JsonObject b = r.body();
        if (q == null || q.get("status").getAsInt() == 0) {
            return StubServer.fail(404, "快答已结束");
        }
        if (q.get("status").getAsInt() == 2) {
            return StubServer.fail(403, "老师讲解中，请稍后发送");
        }
        if (b == null || !b.has("userId") || !b.has("desktopId")) {
            return StubServer.fail(400, "参数错误");
        }
        JsonObject sub = null;
        for (JsonElement e : q.getAsJsonArray("subs")) {
            if (e.getAsJsonObject().get("desktopId").getAsString().equals(b.get("desktopId").getAsString())) {
                sub = e.getAsJsonObject();
            }
        }
        if (sub == null) {
            return StubServer.fail(404, "班级不在快答中");
        }
        JsonArray answers = sub.getAsJsonArray("answers");
        for (JsonElement e : answers) {
            if (e.getAsJsonObject().get("userId").getAsLong() == b.get("userId").getAsLong()) {
                return StubServer.fail(409, "已经作答");
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("index", answers.size() + 1);
        a.addProperty("userId", b.get("userId").getAsLong());
        a.addProperty("userName", b.has("userName") ? b.get("userName").getAsString() : studentName(r, b.get("userId").getAsLong()));
        a.addProperty("answerTime", System.currentTimeMillis());
        a.addProperty("msg", b.has("msg") ? b.get("msg").getAsString() : "");
        answers.add(a);
        JsonObject send = new JsonObject();
        send.addProperty("classroomId", q.get("classroomId").getAsString());
        send.addProperty("desktopId", sub.get("desktopId").getAsString());
        send.addProperty("id", sub.get("quickAnswerId").getAsString());
        send.add("answerMsg", a);
        push(q.get("classroomId").getAsString(), QUICK_ANSWER_SEND, send);
        return StubServer.ok(a);
    }

    /** Students of the desktop (or of all the quick answer's desktops) who have not answered. */
    private Object quickNoParticipate(Request r) {
        JsonObject q = find(r, "quickAnswers", r.pathParam("id"));
        if (q == null) {
            return StubServer.fail(404, "快答不存在");
        }
        String desktopId = r.query("desktopId");
        Set<Long> students = new LinkedHashSet<>();
        Set<Long> answered = new LinkedHashSet<>();
        for (JsonElement e : q.getAsJsonArray("subs")) {
            JsonObject sub = e.getAsJsonObject();
            String d = sub.get("desktopId").getAsString();
            if (desktopId != null && !desktopId.isEmpty() && !desktopId.equals(d)) {
                continue;
            }
            students.addAll(students(r, q.get("classroomId").getAsString(), d));
            for (JsonElement a : sub.getAsJsonArray("answers")) {
                answered.add(a.getAsJsonObject().get("userId").getAsLong());
            }
        }
        students.removeAll(answered);
        return StubServer.ok(new ArrayList<>(students));
    }

    private JsonObject runningQuick(Request r, String classroomId) {
        for (JsonElement e : r.store().list("quickAnswers")) {
            JsonObject q = e.getAsJsonObject();
            if (classroomId.equals(q.get("classroomId").getAsString()) && q.get("status").getAsInt() != 0) {
                return q;
            }
        }
        return null;
    }

    /** The quick answer as the app reads it (QuickAnswer). */
    private static JsonObject quickView(JsonObject q) {
        JsonObject v = new JsonObject();
        v.addProperty("quickId", q.get("id").getAsString());
        v.addProperty("parentAnswerId", q.get("id").getAsString());
        v.addProperty("status", q.get("status").getAsInt());
        v.addProperty("startTime", q.get("startTime").getAsLong());
        v.addProperty("currentTime", System.currentTimeMillis());
        JsonArray subs = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("subs")) {
            JsonObject sub = e.getAsJsonObject();
            JsonObject s = new JsonObject();
            s.addProperty("desktopId", sub.get("desktopId").getAsString());
            s.addProperty("quickAnswerId", sub.get("quickAnswerId").getAsString());
            s.addProperty("count", sub.getAsJsonArray("answers").size());
            s.add("answerMsgList", sub.getAsJsonArray("answers").deepCopy());
            subs.add(s);
        }
        v.add("subQuickAnswerList", subs);
        if (subs.size() > 0) {
            v.addProperty("desktopId", subs.get(0).getAsJsonObject().get("desktopId").getAsString());
        }
        return v;
    }

    // ---- survey ----

    /** {classroomId, desktopId, userId, tempId, options [names]}: a new survey, at first with no votes. */
    private Object createSurvey(Request r) {
        JsonObject b = r.body();
        if (b == null || !b.has("options") || b.getAsJsonArray("options").size() < 2) {
            return StubServer.fail(400, "调查至少需要两个选项");
        }
        if (!b.has("desktopId") || b.get("desktopId").isJsonNull()) {
            return StubServer.fail(400, "没有班级");
        }
        JsonObject s = new JsonObject();
        s.addProperty("id", "sv" + r.store().nextId("surveys"));
        s.addProperty("classroomId", b.has("classroomId") ? b.get("classroomId").getAsString() : "");
        s.addProperty("desktopId", b.get("desktopId").getAsString());
        s.addProperty("userId", b.has("userId") ? b.get("userId").getAsLong() : 0);
        s.addProperty("tempId", b.has("tempId") && !b.get("tempId").isJsonNull() ? b.get("tempId").getAsString() : "");
        s.addProperty("isComplete", 0);
        s.addProperty("createTime", System.currentTimeMillis());
        s.add("options", b.getAsJsonArray("options").deepCopy());
        s.add("votes", new JsonArray());
        r.store().list("surveys").add(s);
        return StubServer.ok(surveyView(s));
    }

    private Object completeSurvey(Request r) {
        JsonObject s = find(r, "surveys", r.pathParam("id"));
        if (s == null) {
            return StubServer.fail(404, "调查不存在");
        }
        s.addProperty("isComplete", 1);
        return StubServer.ok(surveyView(s));
    }

    /** A student's vote {userId, stuName, index}; a later vote of the same student replaces it. */
    private Object voteSurvey(Request r) {
        JsonObject s = find(r, "surveys", r.pathParam("id"));
        JsonObject b = r.body();
        if (s == null) {
            return StubServer.fail(404, "调查不存在");
        }
        if (s.get("isComplete").getAsInt() == 1) {
            return StubServer.fail(403, "调查已结束");
        }
        if (b == null || !b.has("userId") || !b.has("index")) {
            return StubServer.fail(400, "参数错误");
        }
        int index = b.get("index").getAsInt();
        if (index < 0 || index >= s.getAsJsonArray("options").size()) {
            return StubServer.fail(400, "选项不存在");
        }
        long userId = b.get("userId").getAsLong();
        JsonArray votes = s.getAsJsonArray("votes");
        for (int i = votes.size() - 1; i >= 0; i--) {
            if (votes.get(i).getAsJsonObject().get("userId").getAsLong() == userId) {
                votes.remove(i);
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("userId", userId);
        v.addProperty("stuName", b.has("stuName") ? b.get("stuName").getAsString() : studentName(r, userId));
        v.addProperty("index", index);
        votes.add(v);
        return StubServer.ok(surveyView(s));
    }

    /** The desktop's newest survey with its votes; data null when it has none. */
    private Object latestSurvey(Request r) {
        JsonObject latest = null;
        for (JsonElement e : r.store().list("surveys")) {
            JsonObject s = e.getAsJsonObject();
            if (r.pathParam("desktopId").equals(s.get("desktopId").getAsString())) {
                latest = s;
            }
        }
        return StubServer.ok(latest == null ? null : surveyView(latest));
    }

    private Object surveyNoParticipate(Request r) {
        JsonObject s = find(r, "surveys", r.pathParam("id"));
        if (s == null) {
            return StubServer.fail(404, "调查不存在");
        }
        Set<Long> students = new LinkedHashSet<>(students(r, s.get("classroomId").getAsString(), s.get("desktopId").getAsString()));
        for (JsonElement e : s.getAsJsonArray("votes")) {
            students.remove(e.getAsJsonObject().get("userId").getAsLong());
        }
        return StubServer.ok(new ArrayList<>(students));
    }

    /** The survey as the app reads it: options with their counts, names and ids. */
    private static JsonObject surveyView(JsonObject s) {
        JsonObject v = new JsonObject();
        v.addProperty("id", s.get("id").getAsString());
        v.addProperty("desktopId", s.get("desktopId").getAsString());
        v.addProperty("tempId", s.get("tempId").getAsString());
        v.addProperty("teacherId", s.get("userId").getAsLong());
        v.addProperty("isComplete", s.get("isComplete").getAsInt());
        JsonArray options = new JsonArray();
        JsonArray names = s.getAsJsonArray("options");
        for (int i = 0; i < names.size(); i++) {
            JsonObject o = new JsonObject();
            JsonArray stuNames = new JsonArray();
            JsonArray stuIds = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("votes")) {
                JsonObject vote = e.getAsJsonObject();
                if (vote.get("index").getAsInt() == i) {
                    stuNames.add(vote.get("stuName").getAsString());
                    stuIds.add(vote.get("userId").getAsLong());
                }
            }
            o.addProperty("index", i);
            o.addProperty("name", names.get(i).getAsString());
            o.addProperty("stuCount", stuIds.size());
            o.add("stuNames", stuNames);
            o.add("stuIds", stuIds);
            options.add(o);
        }
        v.add("options", options);
        return v;
    }

    // ---- shared ----

    private void push(String classroomId, int type, JsonObject data) {
        ImStubServer im = imServer;
        if (im == null) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("data", data.toString());
        message.addProperty("createBy", "default");
        im.sendFromServer(classroomId, message);
    }

    private static JsonObject find(Request r, String collection, String id) {
        for (JsonElement e : r.store().list(collection)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The students of a desktop: its classes when the desktop is known, else the classroom's. */
    private static List<Long> students(Request r, String classroomId, String desktopId) {
        JsonArray classIds = null;
        for (JsonElement e : r.store().list("desktops")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("desktopId") && desktopId != null && desktopId.equals(d.get("desktopId").getAsString()) && d.has("classIds")) {
                classIds = d.getAsJsonArray("classIds");
            }
        }
        if (classIds == null) {
            for (JsonElement e : r.store().list("classrooms")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("classroomId") && classroomId.equals(c.get("classroomId").getAsString()) && c.has("classIds")) {
                    classIds = c.getAsJsonArray("classIds");
                }
            }
        }
        Set<Long> ids = new LinkedHashSet<>();
        if (classIds != null) {
            for (JsonElement classId : classIds) {
                for (JsonElement e : r.store().list("classes")) {
                    JsonObject cls = e.getAsJsonObject();
                    if (cls.get("classId").getAsLong() == classId.getAsLong() && cls.has("stuIds")) {
                        for (JsonElement s : cls.getAsJsonArray("stuIds")) {
                            ids.add(s.getAsLong());
                        }
                    }
                }
            }
        }
        return new ArrayList<>(ids);
    }

    private static String studentName(Request r, long userId) {
        for (JsonElement e : r.store().list("students")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("userId").getAsLong() == userId) {
                return s.get("userName").getAsString();
            }
        }
        return "";
    }
}
