package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.xh.assistant.AssistantDeskTopActivity;
import com.xh.business_module.db.MenuDetail;
import com.xh.common.util.ContextMessage;
import com.xh.desktop.review.ui.ClassReviewActivity;
import com.xh.desktop.review.ui.ClassReviewFragment;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourcePicAdapter;
import com.xh.preparetool.ui.PrePareToolDialog;
import com.xh.simpledesktop.ui.impl.SimpleDeskTopActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.widget.UpClassView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Jobs of the assistant and simple desktops and of the class desk's review, teacher applications, resources,
 * prepare tool and start button, driven from the home page against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherDesktopsJobsTest {
    private final AppRunner app = new AppRunner();

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Home -> the classroom where the teacher assists (the presenter sent a task to its class desk) -> the
     * assistant desktop lists the class desk's task from the server, and no "not started" hint.
     */
    @Test
    public void assistantDesktopShowsClassTasks() throws Exception {
        TeaHomePageActivity home = app.home();
        post("/api/v4/teachers/20002/classrooms/1006/desktops/d1006b/tasks/t7019/send");   // the presenter sends
        idleQuickClick();
        clickText(home, "Unit 6 听说课");
        assertTrue(run(() -> app.find(AssistantDeskTopActivity.class) != null, 10000));
        AssistantDeskTopActivity desk = app.find(AssistantDeskTopActivity.class);
        RecyclerView list = desk.findViewById(R.id.recycleTaskList);
        assertTrue(run(() -> list.getAdapter().getItemCount() == tasksOn("d1006a").size(), 10000));
        assertTrue(AppRunner.screenText(desk).contains(byId("tasks", "taskId", "t7019").get("content").getAsString()));
        assertTrue(AppRunner.screenText(desk).contains("Unit 6 听说课"));
        assertTrue(!desk.findViewById(R.id.tvNoTask).isShown());
    }

    /**
     * The simple desktop, opened with the intent the home page builds for a classroom in the simple app
     * (action simple.classroom.detail; RoleJudgmentHelper.isSimpleApp() is false in this build, so the home page
     * never sends it): it lists the class desk's tasks the students see.
     */
    @Test
    public void simpleDesktopShowsClassTasks() throws Exception {
        TeaHomePageActivity home = app.home();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromRecentNewTask", false);
        bundle.putString("classroomId", "1001");
        bundle.putString("classroomName", "1.2 有理数的加法");
        bundle.putInt("timeStatus", 0);
        bundle.putBoolean("isSchoolModel", false);
        bundle.putInt("presenterId", 20001);
        bundle.putString("presenterName", "王老师");
        bundle.putInt("serverClassId", 0);
        bundle.putBoolean("isFromLink", false);
        bundle.putBoolean("isFromAssistantExit", false);
        Intent intent = new Intent("simple.classroom.detail").setPackage(home.getPackageName()).putExtra("bundle", bundle);
        home.startActivity(intent);
        assertTrue(run(() -> app.find(SimpleDeskTopActivity.class) != null, 10000));
        SimpleDeskTopActivity desk = app.find(SimpleDeskTopActivity.class);
        RecyclerView list = desk.findViewById(R.id.recycleTaskList);
        assertTrue(run(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        run(() -> false, 500);
        assertTrue(AppRunner.screenText(desk).contains(byId("tasks", "taskId", "t7005").get("content").getAsString()));
    }

    /**
     * Class desk -> class temperature -> review: attendance and ranking computed from the server's records;
     * choosing one class in the menu reloads both for that class.
     */
    @Test
    public void classReviewRanksAndSwitchesClass() throws Exception {
        app.home();
        record("1002", 3002).addProperty("enterClass", 0);   // 7 of the 10 students came, 3 of class 101's 5
        MainDeskTopActivity desk = openDesk("第一章 有理数", "1.3 有理数的乘法");
        idleQuickClick();
        clickId(desk, R.id.ivClassTemperature);
        assertTrue(run(() -> app.find(ClassReviewActivity.class) != null, 5000));
        ClassReviewActivity review = app.find(ClassReviewActivity.class);
        TextView rate = review.findViewById(R.id.tv_attendance_rate);
        assertTrue(run(() -> rate.isShown() && rankRows(review).size() == 10, 5000));
        assertEquals("出勤率 70%", rate.getText().toString());
        assertTrue(rankRows(review).get(0).contains(topStudent("1002", 101, 102)));

        idleQuickClick();
        clickId(review, R.id.tv_class_select);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(menu.getContentView(), "七年级1班");
        assertTrue(run(() -> rankRows(review).size() == 5, 5000));
        assertEquals("出勤率 60%", rate.getText().toString());
        assertTrue(rankRows(review).get(0).contains(topStudent("1002", 101)));
        assertEquals("七年级1班", ((TextView) review.findViewById(R.id.tv_class_select)).getText().toString());
    }

    /**
     * Class desk -> "2 老师申请加入" -> the waiting applications: agree makes the teacher an assistant of the
     * classroom on the server and the row goes; refusing the last one closes the dialog.
     */
    @Test
    public void teacherApplicationsAgreeAndRefuse() throws Exception {
        MainDeskTopActivity desk = enterDesk("第一章 有理数", "1.3 有理数的乘法");
        TextView label = desk.findViewById(R.id.tv_apply_info);
        assertEquals("2 老师申请加入", label.getText().toString());
        idleQuickClick();
        label.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycle_view);
        assertTrue(run(() -> list.getAdapter().getItemCount() == 2, 5000));
        rowWith(list, "赵老师").findViewById(R.id.item_tv_agree).performClick();
        assertTrue(run(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals(2, byId("assistantApplies", "id", "ap1").get("status").getAsInt());
        assertTrue(byId("classrooms", "classroomId", "1002").getAsJsonArray("assistantIds").contains(new JsonPrimitive(20004)));

        rowWith(list, "陈老师").findViewById(R.id.item_tv_refuse).performClick();
        assertTrue(run(() -> !dialog.isShowing(), 5000));
        assertEquals(3, byId("assistantApplies", "id", "ap2").get("status").getAsInt());
        assertTrue(run(() -> !label.isShown(), 5000));
    }

    /**
     * Class desk -> resources (tool 17) -> pictures tab lists the teacher's pictures from the server; choosing one
     * and sending makes a picture task on the class desk. Tool 17 is not in the seeded tool menu, so the test sends
     * the menu row's own message for it.
     */
    @Test
    public void resourcePicturesSendAPictureTask() throws Exception {
        MainDeskTopActivity desk = enterDesk("几何初步：线段与角");
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        idleQuickClick();
        ContextMessage.sendMsg("left_menu_item_click", tool(17));
        assertTrue(run(() -> dialogView(R.id.mstv_pic) != null, 5000));
        dialogView(R.id.mstv_pic).performClick();
        RecyclerView pics = (RecyclerView) dialogView(R.id.rv_pic_main);
        int own = 0;
        for (JsonElement e : app.server.store().list("resources")) {
            JsonObject r = e.getAsJsonObject();
            own += r.get("ownerId").getAsLong() == 20001 && r.get("type").getAsInt() == 7 ? 1 : 0;
        }
        int expected = own;
        assertTrue(run(() -> pics.getAdapter().getItemCount() == expected + 1, 5000));   // + the footer
        run(() -> false, 1000);
        layout(pics);
        pics.getChildAt(0).performClick();
        ResourcePicAdapter adapter = (ResourcePicAdapter) pics.getAdapter();
        assertEquals(1, adapter.getSelectedImageList().size());
        String name = adapter.getSelectedImageList().get(0).getName();
        int before = tasksOn("d1004a").size();
        dialogView(R.id.ctv_send_btn).performClick();
        assertTrue(run(() -> tasksOn("d1004a").size() == before + 1, 10000));
        JsonObject task = tasksOn("d1004a").get(before);
        assertTrue(task.get("taskType").getAsInt() == 2 || task.get("taskType").getAsInt() == 27);
        assertEquals(name, task.get("memo").getAsString());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * In class, the prepare tool (message prepare_click, as the hover button sends it) lists the unsent prepared
     * tasks; tapping one sends it to the class desk on the server.
     */
    @Test
    public void prepareToolSendsTaskToClassDesk() throws Exception {
        MainDeskTopActivity desk = enterDesk("第一章 有理数", "2.1 一元一次方程");
        idleQuickClick();
        ContextMessage.sendMsg("prepare_click", "");
        assertTrue(run(() -> desk.getSupportFragmentManager().findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG) != null, 5000));
        Fragment tool = desk.getSupportFragmentManager().findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG);
        RecyclerView list = tool.getView().findViewById(R.id.recycler_tool);
        idleQuickClick();
        rowWith(list, "列方程解应用题的一般步骤").performClick();
        assertTrue(run(() -> byId("tasks", "taskId", "t7013").get("sentMark").getAsInt() == 1, 10000));
        boolean onClassDesk = false;
        for (JsonObject t : tasksOn("d1003a")) {
            onClassDesk |= t.has("backupTaskId") && "t7013".equals(t.get("backupTaskId").getAsString());
        }
        assertTrue(onClassDesk);
    }

    /**
     * The class desk's start button before class: starting with little time left asks to confirm; another of the
     * teacher's classrooms in class makes the server refuse and the desk ask to end it; confirming starts this
     * class on the server (the other one ends) with its sign-in task on the class desk.
     */
    @Test
    public void upClassViewStartsClass() throws Exception {
        MainDeskTopActivity desk = enterDesk("几何初步：线段与角");
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        run(() -> false, 300);
        UpClassView up = desk.findViewById(R.id.upClassView);
        assertTrue(up.isShown() && desk.findViewById(R.id.upClass).isShown());
        idleQuickClick();
        clickId(desk, R.id.upClass);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_sec).performClick();   // little time left: go on
        // Another classroom of the teacher (2.1) is in class: the server refuses, the desk asks to end it.
        assertTrue(run(() -> AppRunner.screenText(desk).contains("课堂「2.1 一元一次方程」正在上课，是否结束该课堂并开始本课堂？"), 5000));
        assertEquals(1, byId("classrooms", "classroomId", "1004").get("classroomConsumeStatus").getAsInt());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_sec).performClick();
        assertTrue(run(() -> byId("classrooms", "classroomId", "1004").get("classroomConsumeStatus").getAsInt() == 2, 10000));
        assertEquals(3, byId("classrooms", "classroomId", "1003").get("classroomConsumeStatus").getAsInt());
        // The sign-in that starts the class is on the class desk.
        assertTrue(run(() -> AppRunner.screenText(desk).contains("上课签到(0签到)"), 5000));
    }

    /** The start button follows the server's class state: hidden in class, "时间不可用" and disabled once over. */
    @Test
    public void upClassViewFollowsClassState() throws Exception {
        MainDeskTopActivity inClass = enterDesk("第一章 有理数", "2.1 一元一次方程");
        assertEquals(2, byId("classrooms", "classroomId", "1003").get("classroomConsumeStatus").getAsInt());
        assertTrue(!inClass.findViewById(R.id.upClassView).isShown());
        inClass.finish();
        MainDeskTopActivity over = openDesk("1.3 有理数的乘法");
        assertEquals(3, byId("classrooms", "classroomId", "1002").get("classroomConsumeStatus").getAsInt());
        ((ViewPager) over.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        run(() -> false, 300);
        assertTrue(over.findViewById(R.id.upClassView).isShown());
        assertEquals("时间不可用", ((TextView) over.findViewById(R.id.useTime)).getText().toString());
        assertTrue(!over.findViewById(R.id.upClass).isEnabled());
    }

    /** An application handled elsewhere meanwhile: the server refuses and its message is shown; the row stays. */
    @Test
    public void handledApplicationIsRefused() throws Exception {
        MainDeskTopActivity desk = enterDesk("第一章 有理数", "1.3 有理数的乘法");
        idleQuickClick();
        clickId(desk, R.id.tv_apply_info);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        assertTrue(run(() -> list.getAdapter().getItemCount() == 2, 5000));
        byId("assistantApplies", "id", "ap1").addProperty("status", 3);   // refused by another teacher
        rowWith(list, "赵老师").findViewById(R.id.item_tv_agree).performClick();
        assertTrue(run(() -> "该申请已处理".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(!byId("classrooms", "classroomId", "1002").getAsJsonArray("assistantIds").contains(new JsonPrimitive(20004)));
    }

    // ---- helpers

    private JsonObject byId(String list, String key, String value) {
        for (JsonElement e : app.server.store().list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        throw new AssertionError(value + " not in " + list);
    }

    private JsonObject record(String classroomId, long userId) {
        for (JsonElement e : app.server.store().list("classReviewRecords")) {
            JsonObject o = e.getAsJsonObject();
            if (classroomId.equals(o.get("classroomId").getAsString()) && o.get("userId").getAsLong() == userId) {
                return o;
            }
        }
        throw new AssertionError("no record of " + userId);
    }

    /** The name of the student of these classes with the most interactions in the server's records. */
    private String topStudent(String classroomId, long... classIds) {
        String[] counts = {"quickAnswerCount", "quickWriterCount", "voiceAnswerCount", "questionnaireCount",
                "taskCommitCount", "quickSelectCount", "handUpCount", "explainCount"};
        long best = -1;
        int bestTotal = -1;
        for (long classId : classIds) {
            for (JsonElement id : byId("classes", "classId", String.valueOf(classId)).getAsJsonArray("stuIds")) {
                JsonObject r = record(classroomId, id.getAsLong());
                int total = 0;
                for (String c : counts) {
                    total += r.get(c).getAsInt();
                }
                if (total > bestTotal) {
                    bestTotal = total;
                    best = id.getAsLong();
                }
            }
        }
        return byId("students", "userId", String.valueOf(best)).get("userName").getAsString();
    }

    /** The rows of the review's interaction table, each as its cell texts. */
    private static List<List<String>> rankRows(ClassReviewActivity review) {
        List<List<String>> rows = new ArrayList<>();
        for (Fragment f : review.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassReviewFragment && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.rv_rank);
                if (rv.getAdapter() != null) {
                    for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                        rv.scrollToPosition(i);
                        layout(rv);
                        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                        rows.add(h == null ? new ArrayList<>() : texts(h.itemView));
                    }
                }
                break;
            }
        }
        return rows;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    private static View rowWith(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not listed");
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

    /** A request to the stand-in server as another client (e.g. the presenting teacher) makes it. */
    private static void post(String path) throws IOException {
        Properties platform = new Properties();
        try (FileInputStream in = new FileInputStream(System.getProperty("xuehai.platform"))) {
            platform.load(in);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(platform.getProperty("server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private List<JsonObject> tasksOn(String desktopId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : app.server.store().list("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (desktopId.equals(t.get("desktopId").getAsString()) && !(t.has("deleted") && t.get("deleted").getAsBoolean())) {
                out.add(t);
            }
        }
        return out;
    }

    /** A view of the dialog on top (a dialog fragment's window). */
    private static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.findViewById(id);
    }

    private static MenuDetail tool(long type) {
        MenuDetail m = new MenuDetail();
        m.setToolType(type);
        return m;
    }

    /** Home page -> taps these rows (a folder, then its classroom) -> the classroom's desk. */
    private MainDeskTopActivity enterDesk(String... path) throws Exception {
        app.home();
        return openDesk(path);
    }

    private MainDeskTopActivity openDesk(String... path) throws Exception {
        for (String name : path) {
            idleQuickClick();
            assertTrue(name, run(() -> findText(app.current().getWindow().getDecorView(), name) != null, 5000));
            clickText(app.current(), name);
        }
        assertTrue("desk", run(() -> app.find(MainDeskTopActivity.class) != null
                && AppRunner.screenText(app.find(MainDeskTopActivity.class)).size() > 5, 15000));
        run(() -> false, 1000);
        return app.find(MainDeskTopActivity.class);
    }

    /** Lets the quick-click window pass, as a person's next tap would. */
    private static void idleQuickClick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void clickId(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** AppRunner.runUntil that also opens the activities the program starts by action, resolved by the manifest. */
    private boolean run(BooleanSupplier done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null) {
                    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                    if (info == null) {
                        continue;
                    }
                    next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
                app.open(next);
                continue;
            }
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Clicks the view the code listens on for the row (or view) showing this text. */
    private static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof RecyclerView) {
            v = row;
        } else {
            while (v.getParent() instanceof View && !v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
