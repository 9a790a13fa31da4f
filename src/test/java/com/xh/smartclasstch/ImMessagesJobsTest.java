package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.assistant.AssistantDeskTopActivity;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.pdf.ui.impl.stu.SynStuPdfActivity;
import com.xh.ppt.ui.impl.stu.SyncPptDisplayActivity;
import com.xh.questiontea.ui.activity.QuesTeaListActivity;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static com.xh.business_module.socketmsg.HandleSocketMsgService.*;

/**
 * Jobs started by IM messages of students, of the IM server and of the presenting teacher's desk, sent through the
 * IM stand-in (types in HandleSocketMsgService) to the desks reached from the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessagesJobsTest {
    private final AppRunner app = new AppRunner();

    /**
     * The presenting teacher syncs a PDF: the assistant desk fetches its file and opens the PDF sync screen (task
     * type 14) for it.
     */
    @Test
    public void teacherPdfSyncOpensOnAssistantDesk() throws Exception {
        openAssistantDesk();
        app.im.sendAs("1006", "teacher", 20002, null, message(TYPE_PDF_SYNC, "{\"command\":0,\"desktopId\":\"d1006a\","
                + "\"sourceId\":\"res9502\",\"taskId\":\"t7507\",\"taskStatus\":1,\"teaAreaHeight\":1080,\"teaAreaWidth\":1920}"));
        assertTrue(app.runUntil(() -> app.current() instanceof SynStuPdfActivity, 15000));
        android.os.Bundle bundle = app.current().getIntent().getBundleExtra("bundle");
        assertEquals("t7507", bundle.getString("taskId"));
        assertEquals(14, bundle.getInt("taskType"));
    }

    /**
     * The server says class 七年级1班 has a sixth student: the desk's counts go by the new roster at once (the
     * micro-lesson circle counts out of 6 before any new online list).
     */
    @Test
    public void classStudentsChangeReachesDeskCounts() throws Exception {
        RecyclerView classDesk = microLessonOnClassDesk();
        try (Socket student = studentOnline(3001)) {
            assertTrue(app.runUntil(() -> circle(classDesk).getMax() == 5, 10000));
            StringBuilder students = new StringBuilder();
            for (int id = 3001; id <= 3006; id++) {
                students.append(id == 3001 ? "" : ",").append("{\"userId\":").append(id).append(",\"userName\":\"学生").append(id).append("\"}");
            }
            app.im.sendFromServer("1001", message(TYPE_CLASS_STUDENTS, "{\"labelId\":101,\"labelName\":\"七年级1班\",\"labelType\":1,"
                    + "\"students\":[" + students + "]}"));
            assertTrue(app.runUntil(() -> com.xh.common.manager.RelationManager.getInstance().getTeaAllStudents().size() == 6, 5000));
            assertTrue(app.runUntil(() -> circle(classDesk).getMax() == 6, 5000));
        }
    }

    /** In class on 1001 with a micro-lesson (t7090) on the class desk: the class desk's list, showing it. */
    private RecyclerView microLessonOnClassDesk() throws Exception {
        MainDeskTopActivity desk = enterClass(() -> {
            JsonObject t = copy("tasks", "taskId", "t7005");
            t.addProperty("id", 7090);
            t.addProperty("taskId", "t7090");
            t.addProperty("taskType", 10);
            t.addProperty("memo", "微课：有理数加法");
            add("tasks", t);
        });
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        RecyclerView classDesk = list(desk.getWindow().getDecorView(), ClassRoomContentDisplayAdapter.class);
        assertTrue(app.runUntil(() -> rowWith(classDesk, "微课：有理数加法") != null, 10000));
        return classDesk;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * A student's and a teacher's join requests (on the server, then told over IM) show on the class desk: the
     * new-member badge, whose list holds the student, and the "N 老师申请加入" label, whose list holds the teacher.
     */
    @Test
    public void joinRequestsShowOnDesk() throws Exception {
        MainDeskTopActivity desk = enterClass();
        View badge = desk.findViewById(R.id.ivNewApplyTag);
        assertTrue(!badge.isShown());
        JsonObject apply = copy("studentApplies", "applyId", "ap1");
        apply.addProperty("applyId", "ap9");
        apply.addProperty("classroomId", "1001");
        add("studentApplies", apply);
        app.im.sendAs("1001", "student", 3001, null, message(TYPE_STU_APPLY, ""));
        assertTrue(app.runUntil(badge::isShown, 5000));
        moreMenu(desk, "新成员申请");
        assertTrue(app.runUntil(() -> dialogList() != null && dialogList().getAdapter().getItemCount() == 1, 5000));
        assertTrue(rowWith(dialogList(), "张明（七年级1班）") != null);
        ShadowDialog.getLatestDialog().dismiss();

        JsonObject teacher = copy("assistantApplies", "id", "ap1");
        teacher.addProperty("id", "ap9");
        teacher.addProperty("classroomId", "1001");
        add("assistantApplies", teacher);
        TextView label = desk.findViewById(R.id.tv_apply_info);
        app.im.sendFromServer("1001", message(TYPE_TEA_APPLY, "{\"classroomId\":\"1002\"}"));   // another classroom's
        app.im.sendFromServer("1001", message(TYPE_TEA_APPLY, "{\"classroomId\":\"1001\"}"));
        assertTrue(app.runUntil(() -> label.isShown() && "1 老师申请加入".equals(label.getText().toString()), 5000));
        idleQuickClick();
        label.performClick();
        assertTrue(app.runUntil(() -> dialogList() != null && rowWith(dialogList(), "赵老师") != null, 5000));
    }

    /** The server force-ends the class (with the class's detail after the end): the desk closes. */
    @Test
    public void serverForceEndClosesDesk() throws Exception {
        MainDeskTopActivity desk = enterClass();
        String detail = "{\"attendClass\":2,\"setClassTime\":true,\"startTime\":1797843600000,\"endTime\":1797846300000}";
        app.im.sendFromServer("1001", message(TYPE_FORCE_END_CLASS, "{\"classroomId\":\"1001\",\"classroomDetail\":" + detail + "}"));
        assertTrue(app.runUntil(desk::isFinishing, 5000));
    }

    /**
     * A student watched a micro-lesson video: once the student is online the circle counts out of the class's
     * students, and the student's viewing report moves it on by one.
     */
    @Test
    public void studentViewingTimeMovesProgress() throws Exception {
        RecyclerView classDesk = microLessonOnClassDesk();
        try (Socket student = studentOnline(3001)) {
            assertTrue(app.runUntil(() -> circle(classDesk).getMax() > 0, 10000));
            int before = circle(classDesk).getProgress();
            app.im.sendAs("1001", "student", 3001, null, message(TYPE_STU_CWP_TIME, "{\"taskId\":\"t7090\"}"));
            assertTrue(app.runUntil(() -> circle(classDesk).getProgress() == before + 1, 10000));
        }
    }

    /**
     * A student's question shows the desk's new-question badge; the more menu's 学生提问 opens the question module's
     * screen and clears it.
     */
    @Test
    public void studentQuestionBadgeAndEntry() throws Exception {
        // The menu lists the entry for classrooms made by clients before v6.
        MainDeskTopActivity desk = enterClass(() -> copyRef("classrooms", "classroomId", "1001").addProperty("versionName", "v5.8.2"));
        View badge = desk.findViewById(R.id.ivHasNewNote);
        assertTrue(!badge.isShown());
        app.im.sendAs("1001", "student", 3001, null, message(TYPE_STU_QUESTION, ""));
        assertTrue(app.runUntil(badge::isShown, 5000));
        moreMenu(desk, "学生提问");
        assertTrue(app.runUntil(() -> app.current() instanceof QuesTeaListActivity, 5000));
        assertTrue(AppRunner.screenText(app.current()).contains("学生提问"));
        assertTrue(!badge.isShown());
    }

    /** The presenting teacher syncs a PPT: the assistant desk fetches its file and opens the sync screen for it. */
    @Test
    public void teacherPptSyncOpensOnAssistantDesk() throws Exception {
        openAssistantDesk();
        app.im.sendAs("1006", "teacher", 20002, null, message(TYPE_PPT_SYNC, "{\"command\":0,\"desktopId\":\"d1006a\","
                + "\"sourceId\":\"res9501\",\"taskId\":\"t7506\",\"taskStatus\":1,\"teaAreaHeight\":1080,\"teaAreaWidth\":1920}"));
        assertTrue(app.runUntil(() -> app.current() instanceof SyncPptDisplayActivity, 15000));
        assertEquals("t7506", app.current().getIntent().getBundleExtra("bundle").getString("taskId"));
    }

    /** The presenting teacher renames a task, then revokes it: the assistant desk's list follows each. */
    @Test
    public void teacherRenameAndRevokeReachAssistantDesk() throws Exception {
        AssistantDeskTopActivity desk = openAssistantDesk();
        RecyclerView list = desk.findViewById(R.id.recycleTaskList);
        assertTrue(app.runUntil(() -> AppRunner.screenText(desk).contains("Unit 6 看图说话"), 10000));
        JsonObject task = null;
        for (JsonObject t : tasksOn("d1006a")) {
            task = "t7021".equals(t.has("backupTaskId") ? t.get("backupTaskId").getAsString() : "") ? t : task;
        }
        task.addProperty("memo", "课堂练习（改）");
        app.im.sendAs("1006", "teacher", 20002, null, message(TYPE_TASK_MEMO, task.toString()));
        assertTrue(app.runUntil(() -> AppRunner.screenText(desk).contains("课堂练习（改）"), 5000));
        int count = list.getAdapter().getItemCount();
        app.im.sendAs("1006", "teacher", 20002, null, message(TYPE_TASK_REVOKE, task.toString()));
        assertTrue(app.runUntil(() -> list.getAdapter().getItemCount() == count - 1, 5000));
        assertTrue(!AppRunner.screenText(desk).contains("课堂练习（改）"));
    }

    /**
     * In a linked classroom the presenting teacher goes offline: the assistant desk's card of the presenter turns to
     * offline.
     */
    @Test
    public void teacherOfflineShowsOnAssistantDesk() throws Exception {
        AssistantDeskTopActivity desk = openAssistantDesk();
        synchronized (app.server.store()) {
            copyRef("classrooms", "classroomId", "1006").addProperty("classroomMode", 2);
        }
        // The detail fetched again marks the classroom linked; the online list then fetches its teachers.
        app.im.sendFromServer("1006", message(TYPE_SIGN_FINISH, ""));
        assertTrue(app.runUntil(() -> ClassRoomConfig.getInstance().isLinkClass(), 5000));
        RecyclerView classes = desk.findViewById(R.id.assistant_recycler);
        app.im.sendFromServer("1006", message(TYPE_ASSISTANTS_ONLINE, "[20002,20001]"));
        assertTrue(app.runUntil(() -> classes.isShown() && presenterCard(classes) != null
                && presenterCard(classes).isSelected(), 10000));
        app.im.sendFromServer("1006", message(TYPE_TEACHER_OUTLINE, ""));
        assertTrue(app.runUntil(() -> !presenterCard(classes).isSelected(), 5000));
    }

    /**
     * The sign-in finishes, then is force-ended: each time the assistant desk fetches the classroom's detail again
     * (the class seen started, then over, as the server now has it); a sign notice toasts its text.
     */
    @Test
    public void signMessagesReachAssistantDesk() throws Exception {
        openAssistantDesk();
        assertTrue(!SignTipTeaManager.getInstance().isClassDoing());
        setStatus("1006", 2);
        app.im.sendFromServer("1006", message(TYPE_SIGN_FINISH, ""));
        assertTrue(app.runUntil(() -> SignTipTeaManager.getInstance().isClassDoing(), 5000));
        setStatus("1006", 3);
        app.im.sendFromServer("1006", message(TYPE_SIGN_FORCE_END, ""));
        assertTrue(app.runUntil(() -> !SignTipTeaManager.getInstance().isClassDoing(), 5000));
        app.im.sendFromServer("1006", message(TYPE_SIGN_NOTICE, "老师发起了签到"));
        assertTrue(app.runUntil(() -> "老师发起了签到".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private MainDeskTopActivity enterClass() throws Exception {
        return enterClass(() -> { });
    }

    /**
     * Teacher 20001 -> home page -> classroom 1001, in class on the server -> its desk, connected to IM. Before entering, the server's data changes as given (under its lock).
     */
    private MainDeskTopActivity enterClass(Runnable change) throws Exception {
        app.start("20001");
        app.grantPermissions();
        app.launch();
        assertTrue("home", app.runUntil(() -> app.find(TeaHomePageActivity.class) != null
                && AppRunner.screenText(app.find(TeaHomePageActivity.class)).contains("1.2 有理数的加法"), 20000));
        synchronized (app.server.store()) {
            copyRef("classrooms", "classroomId", "1001").addProperty("classroomConsumeStatus", 2);
            change.run();
        }
        idleQuickClick();
        clickRow(app.find(TeaHomePageActivity.class).getWindow().getDecorView(), "1.2 有理数的加法");
        // The desk connects once the classroom's detail and relations are in.
        assertTrue("desk", app.runUntil(() -> app.find(MainDeskTopActivity.class) != null
                && app.im.connected("1001", "teacher").size() == 1, 15000));
        return app.find(MainDeskTopActivity.class);
    }

    /** Home -> Unit 6 听说课, where the teacher assists and the presenter sent task t7021 -> the assistant desk, on IM. */
    private AssistantDeskTopActivity openAssistantDesk() throws Exception {
        TeaHomePageActivity home = app.home();
        AppRunner.post("/api/v4/teachers/20002/classrooms/1006/desktops/d1006b/tasks/t7021/send", null);
        idleQuickClick();
        clickRow(home.getWindow().getDecorView(), "Unit 6 听说课");
        assertTrue(app.runUntil(() -> app.find(AssistantDeskTopActivity.class) != null
                && !app.im.connected("1006", "student").isEmpty(), 10000));
        // It asked whether the big screen is online (1007); none answers in 3 s, so it takes the teacher's messages.
        assertTrue(app.runUntil(() -> app.im.receivedMessages().stream().anyMatch(m -> m.get("type").getAsInt() == 1007), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return app.find(AssistantDeskTopActivity.class);
    }

    /** A student's tablet logs in to the IM stand-in: the student is online. */
    private static Socket studentOnline(int userId) throws Exception {
        Properties p = new Properties();
        try (FileReader r = new FileReader(System.getProperty("xuehai.platform"))) {
            p.load(r);
        }
        String[] im = p.getProperty("im").split(":");
        Socket s = new Socket(im[0], Integer.parseInt(im[1]));
        s.getOutputStream().write(("{\"op\":\"login\",\"role\":\"student\",\"userId\":" + userId
                + ",\"classroomId\":\"1001\"}\n").getBytes(StandardCharsets.UTF_8));
        s.getOutputStream().flush();
        return s;
    }

    private void moreMenu(MainDeskTopActivity desk, String item) {
        idleQuickClick();
        desk.findViewById(R.id.ivMoreOper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        idleQuickClick();
        clickRow(menu.getContentView(), item);
    }

    private static CircleProgressBar circle(RecyclerView classDesk) {
        return rowWith(classDesk, "微课：有理数加法").findViewById(R.id.circleCwpBar);
    }

    private static RecyclerView dialogList() {
        return ShadowDialog.getLatestDialog() == null ? null : list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.Adapter.class);
    }

    private static RecyclerView list(View v, Class<?> adapterClass) {
        if (v instanceof RecyclerView && adapterClass.isInstance(((RecyclerView) v).getAdapter())) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) v).getChildAt(i), adapterClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The laid-out row of the list that shows this text, or null. */
    private static View rowWith(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the row (a list's item, else the nearest clickable parent) of the view showing this text. */
    private static void clickRow(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text, v != null);
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView) && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Lets the quick-click window pass, as a person's next tap would. */
    private static void idleQuickClick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A copy of the stand-in server's record, read under its lock. */
    private JsonObject copy(String list, String key, String value) {
        synchronized (app.server.store()) {
            return copyRef(list, key, value).deepCopy();
        }
    }

    private JsonObject copyRef(String list, String key, String value) {
        for (JsonElement e : app.server.store().list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        throw new AssertionError(value + " not in " + list);
    }

    private void add(String list, JsonObject o) {
        synchronized (app.server.store()) {
            app.server.store().list(list).add(o);
        }
    }

    private List<JsonObject> tasksOn(String desktopId) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (app.server.store()) {
            for (JsonElement e : app.server.store().list("tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (desktopId.equals(t.get("desktopId").getAsString())) {
                    out.add(t.deepCopy());
                }
            }
        }
        return out;
    }

    private static JsonObject message(int type, String data) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("data", data);
        m.addProperty("createBy", "default");
        return m;
    }

    /** The first row of the assistant desk's class list (the presenter's), laid out, or null. */
    private static View presenterCard(RecyclerView classes) {
        classes.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        classes.layout(0, 0, 1920, 1080);
        return classes.getChildCount() == 0 ? null : classes.getChildAt(0).findViewById(R.id.assistant_layout);
    }

    private void setStatus(String classroomId, int status) {
        synchronized (app.server.store()) {
            copyRef("classrooms", "classroomId", classroomId).addProperty("classroomConsumeStatus", status);
        }
    }
}
