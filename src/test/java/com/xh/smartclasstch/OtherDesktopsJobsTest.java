package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import com.xh.common.util.ContextMessage;
import com.xh.common.base.BaseFragment;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.desktop.ui.impl.BatchDeleteActivity;
import com.xh.desktop.ui.impl.BatchSendTaskActivity;
import com.xh.desktop.ui.impl.ClassRoomDesktopFragment;
import com.xh.smartclasstch.createclassroom.ui.impl.YktCreateClassActivity;
import com.xh.smartclasstch.setting.ui.impl.SettingActivity;
import com.xh.desktop.review.ui.ClassReviewActivity;
import com.xh.desktop.review.ui.ClassReviewFragment;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.desktop.ui.impl.resourcelayout.ClassResourcePptDialog;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourcePicAdapter;
import com.xh.pdf.doc.document.ui.TeaReadDocActivity;
import com.xh.ppt.ui.impl.tea.TeaPptDisplayActivity;
import com.xh.preparetool.ui.PrePareToolDialog;
import com.xh.simpledesktop.ui.impl.SimpleDeskTopActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.synchronous.stu.ui.SynStuActivity;
import com.xh.widget.UpClassView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        AppRunner.post("/api/v4/teachers/20002/classrooms/1006/desktops/d1006b/tasks/t7019/send", null);   // the presenter sends
        idleQuickClick();
        clickText(home, "Unit 6 听说课");
        assertTrue(app.runUntil(() -> app.find(AssistantDeskTopActivity.class) != null, 10000));
        AssistantDeskTopActivity desk = app.find(AssistantDeskTopActivity.class);
        RecyclerView list = desk.findViewById(R.id.recycleTaskList);
        String content = byId("tasks", "taskId", "t7019").get("content").getAsString();
        assertTrue(app.runUntil(() -> list.getAdapter().getItemCount() == tasksOn("d1006a").size()
                && AppRunner.screenText(desk).containsAll(Arrays.asList(content, "Unit 6 听说课")), 10000));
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
        assertTrue(app.runUntil(() -> app.find(SimpleDeskTopActivity.class) != null, 10000));
        SimpleDeskTopActivity desk = app.find(SimpleDeskTopActivity.class);
        RecyclerView list = desk.findViewById(R.id.recycleTaskList);
        assertTrue(app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        String content = byId("tasks", "taskId", "t7005").get("content").getAsString();
        assertTrue(app.runUntil(() -> AppRunner.screenText(desk).contains(content), 5000));
    }

    /**
     * Class desk -> class temperature -> review: attendance and ranking computed from the server's records;
     * choosing one class in the menu reloads both for that class.
     */
    @Test
    public void classReviewRanksAndSwitchesClass() throws Exception {
        app.home();
        synchronized (app.server.store()) {
            record("1002", 3002).addProperty("enterClass", 0);
        }   // 7 of the 10 students came, 3 of class 101's 5
        MainDeskTopActivity desk = openDesk("第一章 有理数", "1.3 有理数的乘法");
        idleQuickClick();
        clickId(desk, R.id.ivClassTemperature);
        assertTrue(app.runUntil(() -> app.find(ClassReviewActivity.class) != null, 5000));
        ClassReviewActivity review = app.find(ClassReviewActivity.class);
        TextView rate = review.findViewById(R.id.tv_attendance_rate);
        assertTrue(app.runUntil(() -> rate.isShown() && rankRows(review).size() == 10
                && "出勤率 70%".equals(rate.getText().toString()), 5000));
        assertTrue(rankRows(review).get(0).contains(topStudent("1002", 101, 102)));

        idleQuickClick();
        clickId(review, R.id.tv_class_select);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(menu.getContentView(), "七年级1班");
        assertTrue(app.runUntil(() -> rankRows(review).size() == 5 && "出勤率 60%".equals(rate.getText().toString()), 5000));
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
        assertTrue(app.runUntil(() -> "2 老师申请加入".equals(label.getText().toString()), 5000));
        idleQuickClick();
        label.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycle_view);
        assertTrue(app.runUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        rowWith(list, "赵老师").findViewById(R.id.item_tv_agree).performClick();
        assertTrue(app.runUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals(2, byId("assistantApplies", "id", "ap1").get("status").getAsInt());
        assertTrue(byId("classrooms", "classroomId", "1002").getAsJsonArray("assistantIds").contains(new JsonPrimitive(20004)));

        rowWith(list, "陈老师").findViewById(R.id.item_tv_refuse).performClick();
        assertTrue(app.runUntil(() -> !dialog.isShowing(), 5000));
        assertEquals(3, byId("assistantApplies", "id", "ap2").get("status").getAsInt());
        assertTrue(app.runUntil(() -> !label.isShown(), 5000));
    }

    /**
     * Class desk -> resources (tool 17) -> pictures tab lists the teacher's pictures from the server; choosing one
     * and sending makes a picture task on the class desk.
     */
    @Test
    public void resourcePicturesSendAPictureTask() throws Exception {
        MainDeskTopActivity desk = enterDesk("几何初步：线段与角");
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        app.tapTool(desk, "资源库");
        assertTrue(app.runUntil(() -> dialogView(R.id.mstv_pic) != null, 5000));
        dialogView(R.id.mstv_pic).performClick();
        RecyclerView pics = (RecyclerView) dialogView(R.id.rv_pic_main);
        int own = 0;
        for (JsonElement e : app.server.store().copy("resources")) {
            JsonObject r = e.getAsJsonObject();
            own += r.get("ownerId").getAsLong() == 20001 && r.get("type").getAsInt() == 7 ? 1 : 0;
        }
        int expected = own;
        assertTrue(app.runUntil(() -> pics.getAdapter().getItemCount() == expected + 1, 5000));   // + the footer
        // the first picture has loaded: before that the row swallows a click
        assertTrue(app.runUntil(() -> {
            layout(pics);
            RecyclerView.ViewHolder first = pics.findViewHolderForAdapterPosition(0);
            return first != null && !(boolean) ReflectionHelpers.callInstanceMethod(first, "isInterceptItemClick");
        }, 5000));
        pics.getChildAt(0).performClick();
        ResourcePicAdapter adapter = (ResourcePicAdapter) pics.getAdapter();
        assertEquals(1, adapter.getSelectedImageList().size());
        String name = adapter.getSelectedImageList().get(0).getName();
        int before = tasksOn("d1004a").size();
        dialogView(R.id.ctv_send_btn).performClick();
        assertTrue(app.runUntil(() -> tasksOn("d1004a").size() == before + 1, 10000));
        JsonObject task = tasksOn("d1004a").get(before);
        assertTrue(task.get("taskType").getAsInt() == 2 || task.get("taskType").getAsInt() == 27);
        assertEquals(name, task.get("memo").getAsString());
        // the server keeps the task before its answer reaches the app, which then tells the teacher
        assertTrue(app.runUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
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
        assertTrue(app.runUntil(() -> desk.getSupportFragmentManager().findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG) != null, 5000));
        Fragment tool = desk.getSupportFragmentManager().findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG);
        RecyclerView list = tool.getView().findViewById(R.id.recycler_tool);
        idleQuickClick();
        rowWith(list, "列方程解应用题的一般步骤").performClick();
        assertTrue(app.runUntil(() -> byId("tasks", "taskId", "t7013").get("sentMark").getAsInt() == 1, 10000));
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
        UpClassView up = desk.findViewById(R.id.upClassView);
        assertTrue(app.runUntil(() -> up.isShown() && desk.findViewById(R.id.upClass).isShown(), 5000));
        // The empty class desk's intro tells the teacher how to start the class.
        assertTrue(app.runUntil(() -> AppRunner.screenText(desk).contains("点击上课按钮，进行上课"), 5000));
        idleQuickClick();
        clickId(desk, R.id.upClass);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_sec).performClick();   // little time left: go on
        // Another classroom of the teacher (2.1) is in class: the server refuses, the desk asks to end it.
        assertTrue(app.runUntil(() -> AppRunner.screenText(desk).contains("课堂「2.1 一元一次方程」正在上课，是否结束该课堂并开始本课堂？"), 5000));
        assertEquals(1, byId("classrooms", "classroomId", "1004").get("classroomConsumeStatus").getAsInt());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_sec).performClick();
        assertTrue(app.runUntil(() -> byId("classrooms", "classroomId", "1004").get("classroomConsumeStatus").getAsInt() == 2, 10000));
        assertEquals(3, byId("classrooms", "classroomId", "1003").get("classroomConsumeStatus").getAsInt());
        // The sign-in that starts the class is on the class desk.
        assertTrue(app.runUntil(() -> AppRunner.screenText(desk).contains("上课签到(0签到)"), 5000));
    }

    /** The start button follows the server's class state: hidden in class, "时间不可用" and disabled once over. */
    @Test
    public void upClassViewFollowsClassState() throws Exception {
        MainDeskTopActivity inClass = enterDesk("第一章 有理数", "2.1 一元一次方程");
        assertEquals(2, byId("classrooms", "classroomId", "1003").get("classroomConsumeStatus").getAsInt());
        assertTrue(app.runUntil(() -> !inClass.findViewById(R.id.upClassView).isShown(), 5000));
        inClass.finish();
        app.destroyFinished(); // as Android ends a finished screen before the next desk opens
        MainDeskTopActivity over = openDesk("1.3 有理数的乘法");
        assertEquals(3, byId("classrooms", "classroomId", "1002").get("classroomConsumeStatus").getAsInt());
        ((ViewPager) over.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        assertTrue(app.runUntil(() -> over.findViewById(R.id.upClassView).isShown()
                && "时间不可用".equals(((TextView) over.findViewById(R.id.useTime)).getText().toString()), 5000));
        assertTrue(!over.findViewById(R.id.upClass).isEnabled());
    }

    /** An application handled elsewhere meanwhile: the server refuses and its message is shown; the row stays. */
    @Test
    public void handledApplicationIsRefused() throws Exception {
        MainDeskTopActivity desk = enterDesk("第一章 有理数", "1.3 有理数的乘法");
        idleQuickClick();
        clickId(desk, R.id.tv_apply_info);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        assertTrue(app.runUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        set("assistantApplies", "id", "ap1", "status", 3);   // refused by another teacher
        rowWith(list, "赵老师").findViewById(R.id.item_tv_agree).performClick();
        assertTrue(app.runUntil(() -> "该申请已处理".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(!byId("classrooms", "classroomId", "1002").getAsJsonArray("assistantIds").contains(new JsonPrimitive(20004)));
    }

    /**
     * Class desk -> a micro-lesson task's viewing circle -> the viewing result: each student's watched time from the
     * server's records (finished ones as 已看完) and, in the title, how many have not finished.
     */
    @Test
    public void cwpVideoSeeResultListsViewingTimes() throws Exception {
        app.home();
        JsonObject task = byId("tasks", "taskId", "t7005").deepCopy();
        task.addProperty("id", 7090);
        task.addProperty("taskId", "t7090");
        task.addProperty("taskType", 10);
        task.addProperty("memo", "微课：有理数加法");
        JsonObject unwatched = task.deepCopy();
        unwatched.addProperty("id", 7091);
        unwatched.addProperty("taskId", "t7091");
        unwatched.addProperty("memo", "微课：有理数减法");
        synchronized (app.server.store()) {
            app.server.store().list("tasks").add(task);
            app.server.store().list("tasks").add(unwatched);
            app.server.store().list("cwpViews").add(cwpView("t7090", 3001, 75000, false));
            app.server.store().list("cwpViews").add(cwpView("t7090", 3002, 300000, true));
        }
        MainDeskTopActivity desk = openDesk("1.2 有理数的加法");
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        RecyclerView classDesk = list(desk.getWindow().getDecorView(), ClassRoomContentDisplayAdapter.class);
        assertTrue(app.runUntil(() -> findText(classDesk, "微课：有理数加法") != null, 5000));
        idleQuickClick();
        rowWith(classDesk, "微课：有理数加法").findViewById(R.id.circleCwpBar).performClick();
        assertTrue(app.runUntil(() -> dialogView(R.id.tvTitle) != null
                && "微课：有理数加法(4人未完成)".equals(((TextView) dialogView(R.id.tvTitle)).getText().toString()), 5000));
        RecyclerView times = (RecyclerView) dialogView(R.id.recycleResourceView);
        assertEquals(2, times.getAdapter().getItemCount());
        assertTrue(texts(rowWith(times, "李华")).contains("已看完"));
        assertTrue(texts(rowWith(times, "张明")).contains("01:15"));
        assertTrue(!dialogView(R.id.tvResourceEmpty).isShown());

        // A micro-lesson task nobody watched: its viewing result says there is no record yet.
        Dialog watched = ShadowDialog.getLatestDialog();
        idleQuickClick();
        dialogView(R.id.ivClose).performClick();
        assertTrue(app.runUntil(() -> !watched.isShowing(), 5000));
        idleQuickClick();
        rowWith(classDesk, "微课：有理数减法").findViewById(R.id.circleCwpBar).performClick();
        assertTrue(app.runUntil(() -> dialogView(R.id.tvTitle) != null
                && "微课：有理数减法(5人未完成)".equals(((TextView) dialogView(R.id.tvTitle)).getText().toString()), 5000));
        assertTrue(app.runUntil(() -> dialogView(R.id.tvResourceEmpty).isShown(), 5000));
        assertEquals(0, ((RecyclerView) dialogView(R.id.recycleResourceView)).getAdapter().getItemCount());
    }

    /** More menu -> 编辑课堂 opens the edit page of the classroom; more menu -> 设置 opens the settings. */
    @Test
    public void moreMenuOpensEditAndSettings() throws Exception {
        MainDeskTopActivity desk = enterDesk("1.2 有理数的加法");
        moreMenu(desk, "编辑课堂");
        assertTrue(app.runUntil(() -> app.find(YktCreateClassActivity.class) != null, 5000));
        assertTrue(app.find(YktCreateClassActivity.class).getIntent().getBundleExtra("bundle").getBoolean("isEdit"));
        app.find(YktCreateClassActivity.class).finish();
        moreMenu(desk, "设置");
        assertTrue(app.runUntil(() -> app.find(SettingActivity.class) != null, 5000));
    }

    /**
     * Share and try class are offered only in the maker-center and partner app variants (RoleJudgmentHelper's
     * flags, all off in this build), so the test calls the presenter's own handlers the menu items call:
     * sharing asks to confirm, then the server marks the classroom shared and the teacher is told; try class
     * is refused while the classroom has not passed its check.
     */
    @Test
    public void shareCourseAndTryClassFromTheirHandlers() throws Exception {
        MainDeskTopActivity desk = enterDesk("1.2 有理数的加法");
        Object presenter = deskPresenter(desk);
        call(presenter, "doCourseClick");
        assertTrue(AppRunner.screenText(desk).contains("确定分享本讲至校本？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_sec).performClick();
        assertTrue(app.runUntil(() -> byId("classrooms", "classroomId", "1001").has("share")
                && byId("classrooms", "classroomId", "1001").get("share").getAsBoolean(), 5000));
        assertTrue(app.runUntil(() -> "分享成功，其他老师可在校本课程使用".equals(ShadowToast.getTextOfLatestToast()), 5000));

        Method tryClass = presenter.getClass().getDeclaredMethod("yfdMenuClick", String.class);
        tryClass.setAccessible(true);
        tryClass.invoke(presenter, "tryClass");
        assertEquals("校验通过后才可试课", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /**
     * More menu -> 新成员申请: refusing a student leaves the student out of the classroom and the row goes; an
     * application another device handled meanwhile gets the server's refusal.
     */
    @Test
    public void studentApplyRefuse() throws Exception {
        MainDeskTopActivity desk = enterDesk("第一章 有理数", "2.1 一元一次方程");
        moreMenu(desk, "新成员申请");
        assertTrue(app.runUntil(() -> dialogView(R.id.apply_stu_refuse) != null, 5000));
        RecyclerView list = dialogList();
        assertTrue(app.runUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        rowWith(list, "张明（七年级1班）").findViewById(R.id.apply_stu_refuse).performClick();
        assertTrue(app.runUntil(() -> byId("studentApplies", "applyId", "ap1").get("status").getAsInt() == 0, 5000));
        assertTrue(app.runUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        JsonObject classroom = byId("classrooms", "classroomId", "1003");
        assertTrue(!classroom.has("stuIds") || !classroom.getAsJsonArray("stuIds").contains(new JsonPrimitive(3001)));

        set("studentApplies", "applyId", "ap2", "status", 2);   // agreed on another device
        idleQuickClick();
        rowWith(list, "李华（七年级1班）").findViewById(R.id.apply_stu_refuse).performClick();
        assertTrue(app.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("申请已处理"), 5000));
        assertEquals(2, byId("studentApplies", "applyId", "ap2").get("status").getAsInt());
    }

    /** Batch send and batch delete with nothing selected: send, copy and delete each answer 请选择; nothing changes. */
    @Test
    public void batchActionsWithNothingSelected() throws Exception {
        MainDeskTopActivity desk = enterDesk("1.2 有理数的加法");
        int prepared = tasksOn("d1001b").size();
        int inClass = tasksOn("d1001a").size();
        RecyclerView prepare = list(desk.getWindow().getDecorView(), ClassRoomPrepareContentAdapter.class);
        rowWith(prepare, "数轴示意图").findViewById(R.id.rlContainer).performLongClick();
        assertTrue(app.runUntil(() -> app.find(BatchSendTaskActivity.class) != null, 5000));
        BatchSendTaskActivity send = app.find(BatchSendTaskActivity.class);
        for (int id : new int[]{R.id.tvDelete, R.id.tvCopy}) {
            ShadowToast.reset();
            idleQuickClick();
            clickId(send, id);
            assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        }
        send.finish();
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        RecyclerView classDesk = list(desk.getWindow().getDecorView(), ClassRoomContentDisplayAdapter.class);
        assertTrue(app.runUntil(() -> findText(classDesk, "有理数加法练习") != null, 5000));
        rowWith(classDesk, "有理数加法练习").findViewById(R.id.rlContainer).performLongClick();
        assertTrue(app.runUntil(() -> app.find(BatchDeleteActivity.class) != null, 5000));
        ShadowToast.reset();
        idleQuickClick();
        clickId(app.find(BatchDeleteActivity.class), R.id.tvDelete);
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        assertEquals(prepared, tasksOn("d1001b").size());
        assertEquals(inClass, tasksOn("d1001a").size());
    }

    /** Assistant desk -> tap a task the presenter sent -> the task's page opens for that task. */
    @Test
    public void assistantOpensTask() throws Exception {
        TeaHomePageActivity home = app.home();
        AppRunner.post("/api/v4/teachers/20002/classrooms/1006/desktops/d1006b/tasks/t7021/send", null);
        idleQuickClick();
        clickText(home, "Unit 6 听说课");
        assertTrue(app.runUntil(() -> app.find(AssistantDeskTopActivity.class) != null, 10000));
        AssistantDeskTopActivity desk = app.find(AssistantDeskTopActivity.class);
        RecyclerView list = desk.findViewById(R.id.recycleTaskList);
        assertTrue(app.runUntil(() -> findText(list, "Unit 6 看图说话") != null, 10000));
        String sent = null;
        for (JsonObject t : tasksOn("d1006a")) {
            sent = "t7021".equals(t.has("backupTaskId") ? t.get("backupTaskId").getAsString() : "") ? t.get("taskId").getAsString() : sent;
        }
        idleQuickClick();
        rowWith(list, "Unit 6 看图说话").findViewById(R.id.rlContainer).performClick();
        String taskId = sent;
        assertTrue(app.runUntil(() -> app.current() != desk && taskId.equals(app.current().getIntent().getStringExtra("taskId")), 10000));
    }

    /**
     * Simple desktop: the teacher's interaction (socket 40001) and student list (801) cover it with their shades,
     * and their ends (40004, 802) take them off, as the IM relay delivers them.
     */
    @Test
    public void simpleDesktopShadesFollowTeacher() throws Exception {
        SimpleDeskTopActivity desk = openSimpleDesk();
        for (int[] types : new int[][]{{40001, 40004}, {801, 802}}) {
            String tip = types[0] == 801 ? "老师正在查看学生名单" : "请看大屏";
            app.im.sendAs("1003", "teacher", 20002, null, message(types[0], "{}"));
            assertTrue(app.runUntil(() -> AppRunner.screenText(desk).contains(tip), 5000));
            app.im.sendAs("1003", "teacher", 20002, null, message(types[1], "{}"));
            assertTrue(app.runUntil(() -> !AppRunner.screenText(desk).contains(tip), 5000));
        }
    }

    /**
     * Simple desktop in class, keep-sync heartbeat (socket 20001) from the teacher for a task it does not show: it
     * asks the teacher for the sync state (socket 8). A sync page (the student module's SynStuActivity) outlives 10 s + 10 s with a heartbeat between, and closes with the timeout toast 15 s after
     * the last one (the main looper's clock advanced).
     */
    @Test
    public void simpleSyncHeartbeatAndTimeout() throws Exception {
        openSimpleDesk();
        heartbeat();
        SynStuActivity page = (SynStuActivity) app.open(new Intent(RuntimeEnvironment.getApplication(), SynStuActivity.class));
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertTrue(!page.isFinishing());
            heartbeat();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(page.isFinishing());
        assertEquals("长时间未收到老师消息，退出同步", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Class desk -> a document task: opening it downloads its file from the server. One whose file the server lacks
     * fails to download. 资源库 in the tool menu -> the files tab lists the downloaded file alone; tapping it sends it
     * as a document task to the class desk on the server.
     */
    @Test
    public void resourceFilesSendADownloadedFile() throws Exception {
        app.home();
        addFileTask("t7091", 14, "复习讲义.pdf", "res9502");
        addFileTask("t7093", 14, "丢失讲义.pdf", "res9599");
        JsonObject missing = byId("resources", "sourceId", "res9503");
        missing.addProperty("sourceId", "res9599");
        missing.addProperty("zipUrl", "/file/api/v1/files/9599/lost.pdf");
        synchronized (app.server.store()) {
            app.server.store().list("resources").add(missing);
        }
        MainDeskTopActivity desk = openDesk("1.2 有理数的加法");
        openClassDeskTask(desk, "复习讲义.pdf", TeaReadDocActivity.class);
        rowWith(list(desk.getWindow().getDecorView(), ClassRoomContentDisplayAdapter.class), "丢失讲义.pdf").findViewById(R.id.rlContainer).performClick();
        assertTrue(app.runUntil(() -> "下载失败: 资源下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        idleQuickClick();
        app.tapTool(desk, "资源库");
        assertTrue(app.runUntil(() -> dialogView(R.id.rv_file_resource) != null, 5000));
        RecyclerView files = (RecyclerView) dialogView(R.id.rv_file_resource);
        assertTrue(app.runUntil(() -> files.getAdapter().getItemCount() == 1, 5000));
        int before = tasksOn("d1001a").size();
        rowWith(files, "复习讲义.pdf").performClick();
        assertTrue(app.runUntil(() -> tasksOn("d1001a").size() == before + 1, 10000));
        JsonObject task = tasksOn("d1001a").get(before);
        assertEquals(14, task.get("taskType").getAsInt());
        assertEquals("复习讲义.pdf", task.get("memo").getAsString());
        assertEquals("res9502", task.get("sourceId").getAsString());
        assertTrue(app.runUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /**
     * The PPT resource dialog is tool 10 of the partner and maker-center variants only (RoleJudgmentHelper's flags,
     * off in this build: tool 10 records the desk here), so the test shows it as that branch does. It lists the
     * PPTs downloaded from the server (opening a PPT task downloads it); 录制 on one starts the recording app
     * with that file, or says to install it first.
     */
    @Test
    public void resourcePptRecordsWithADownloadedPpt() throws Exception {
        app.home();
        addFileTask("t7092", 8, "期末复习.pptx", "res9501");
        MainDeskTopActivity desk = openDesk("1.2 有理数的加法");
        openClassDeskTask(desk, "期末复习.pptx", TeaPptDisplayActivity.class);
        new ClassResourcePptDialog().show(desk.getSupportFragmentManager(), "ChoiceArrangeDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView ppts = (RecyclerView) dialogView(R.id.ppt_rv);
        assertEquals(2, ppts.getAdapter().getItemCount());   // the heads (download, record without a file), the PPT
        View row = rowWith(ppts, "期末复习.pptx");
        row.findViewById(R.id.record_tv).performClick();
        assertEquals("请先安装录课宝", ShadowToast.getTextOfLatestToast());

        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo recorder = new PackageInfo();
        recorder.packageName = ClassResourcePptDialog.CWP_MAKER_PACKAGE;
        recorder.applicationInfo = new ApplicationInfo();
        recorder.applicationInfo.packageName = recorder.packageName;
        pm.installPackage(recorder);
        ComponentName main = new ComponentName(recorder.packageName, ClassResourcePptDialog.CWP_MAKER_CLASS);
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        row.findViewById(R.id.record_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent record = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(recorder.packageName, record.getComponent().getPackageName());
        assertTrue(record.getStringExtra("path").endsWith("res9501.zip"));
        assertEquals("交互课件", record.getStringExtra("taskName"));
    }

    /**
     * Assistant desk of a linked classroom (classroomMode 2): no big screen answers the desk's question within
     * 3 s, so the assistant's right-side tool shows. Its supplement button opens the supplement over a screenshot
     * with the 120 s countdown; its exit-linkage button takes the classroom out of the linkage on the server and
     * reopens it as the teacher's own desk.
     */
    @Test
    public void assistantToolSupplementAndExitLinkage() throws Exception {
        AssistantDeskTopActivity desk = openAssistantDesk(true);
        assertTrue(app.runUntil(() -> desk.findViewById(R.id.assistant_recycler).isShown(), 5000));   // known as linked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View exit = desk.findViewById(R.id.iv_exit_linkage);
        assertTrue(exit != null && exit.isShown());
        idleQuickClick();
        clickId(desk, R.id.iv_supplement);
        assertTrue(app.runUntil(() -> "补充已开启".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNotNull(desk.findViewById(R.id.handWritingView));
        assertEquals("120秒", ((TextView) desk.findViewById(R.id.tv_time)).getText().toString());
        idleQuickClick();
        exit.performClick();
        assertTrue(app.runUntil(() -> app.find(MainDeskTopActivity.class) != null, 10000));
        assertTrue(desk.isFinishing());
        assertEquals(0, byId("classrooms", "classroomId", "1006").get("classroomMode").getAsInt());
        assertEquals("1006", app.find(MainDeskTopActivity.class).getIntent().getBundleExtra("bundle").getString("classroomId"));
    }

    /**
     * Assistant desk of a linked classroom: the classes its teachers bring, from the server, the presenter's first
     * (七年级2班, 5 students), then this assistant's (none: 无班级). No class is marked entered (nothing sends the
     * desk the online teachers), so the hint counts both as missing. The rows have no action: neither the adapter
     * nor the desk sets an item click listener, so there is no switching class from here.
     */
    @Test
    public void assistantDeskListsLinkedClasses() throws Exception {
        AssistantDeskTopActivity desk = openAssistantDesk(true);
        RecyclerView classes = desk.findViewById(R.id.assistant_recycler);
        assertTrue(app.runUntil(() -> classes.isShown() && classes.getAdapter().getItemCount() == 2, 5000));
        layout(classes);
        assertEquals(Arrays.asList("七年级2班", "5人"), texts(classes.getChildAt(0)));
        assertEquals(Arrays.asList("无班级", "0人"), texts(classes.getChildAt(1)));
        TextView hint = desk.findViewById(R.id.tvNoTask);
        assertTrue(app.runUntil(() -> "还有2个班级未进入".equals(hint.getText().toString()), 5000));
    }

    /**
     * Assistant desk: the big screen doesn't answer within 3 s, so the desk asks the teacher for the sync state
     * (socket 8) and then follows the teacher's keep-sync heartbeat (20001), asking again. A sync page outlives
     * 10 s + 10 s with a heartbeat between and closes with the timeout toast 15 s after the last one.
     */
    @Test
    public void assistantSyncHeartbeatAndTimeout() throws Exception {
        openAssistantDesk(false);
        int asked = sent(8).size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(app.runUntil(() -> sent(8).size() > asked, 5000));
        heartbeat("1006");
        SynStuActivity page = (SynStuActivity) app.open(new Intent(RuntimeEnvironment.getApplication(), SynStuActivity.class));
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertTrue(!page.isFinishing());
            heartbeat("1006");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(page.isFinishing());
        assertEquals("长时间未收到老师消息，退出同步", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** A task on the class desk of 1.2 有理数的加法 (copied from t7005) whose file is the server's resource. */
    private void addFileTask(String taskId, int type, String name, String sourceId) {
        JsonObject task = byId("tasks", "taskId", "t7005").deepCopy();
        task.addProperty("id", Integer.parseInt(taskId.substring(1)));
        task.addProperty("taskId", taskId);
        task.addProperty("taskType", type);
        task.addProperty("content", "{\"fileName\": \"" + name + "\"}");
        task.addProperty("memo", name);
        task.addProperty("sourceId", sourceId);
        synchronized (app.server.store()) {
            app.server.store().list("tasks").add(task);
        }
    }

    /** Class desk -> tap the task: its screen opens (after its file came down), then back to the desk. */
    private void openClassDeskTask(MainDeskTopActivity desk, String memo, Class<? extends Activity> screen) throws Exception {
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        RecyclerView classDesk = list(desk.getWindow().getDecorView(), ClassRoomContentDisplayAdapter.class);
        assertTrue(app.runUntil(() -> findText(classDesk, memo) != null, 5000));
        idleQuickClick();
        rowWith(classDesk, memo).findViewById(R.id.rlContainer).performClick();
        assertTrue(memo, app.runUntil(() -> screen.isInstance(app.current()), 10000));
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() == desk, 5000));
        idleQuickClick();
    }

    /**
     * Home -> Unit 6 听说课, where the teacher assists (linked: the presenter linked the classroom) -> connected,
     * the desk has asked whether the big screen is online (its 3 s wait runs on the main looper's clock).
     */
    private AssistantDeskTopActivity openAssistantDesk(boolean linked) throws Exception {
        TeaHomePageActivity home = app.home();
        if (linked) {
            set("classrooms", "classroomId", "1006", "classroomMode", 2);
        }
        idleQuickClick();
        clickText(home, "Unit 6 听说课");
        assertTrue(app.runUntil(() -> app.find(AssistantDeskTopActivity.class) != null, 10000));
        assertTrue(app.runUntil(() -> !app.im.connected("1006", "student").isEmpty(), 10000));
        assertTrue(app.runUntil(() -> !sent(1007).isEmpty(), 10000));   // asked whether the big screen is online
        return app.find(AssistantDeskTopActivity.class);
    }

    /** The teacher's heartbeat for task t1 through the IM relay, answered by the desk's sync-state request. */
    private void heartbeat() throws Exception {
        heartbeat("1003");
    }

    private void heartbeat(String classroomId) throws Exception {
        int asked = sent(8).size();
        app.im.sendAs(classroomId, "teacher", 20002, null, message(20001, "{\"taskType\":1,\"taskId\":\"t1\",\"toolType\":0}"));
        assertTrue(app.runUntil(() -> sent(8).size() > asked, 5000));
    }

    /** Messages of this type the IM relay received from the app. */
    private List<JsonObject> sent(int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : app.im.receivedMessages()) {
            JsonObject msg = m.has("message") ? m.getAsJsonObject("message") : m;
            if (msg.has("type") && msg.get("type").getAsInt() == type) {
                out.add(m);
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

    /** The simple desktop as the home page's intent for the simple app opens it (see simpleDesktopShowsClassTasks). */
    private SimpleDeskTopActivity openSimpleDesk() throws Exception {
        TeaHomePageActivity home = app.home();
        Bundle bundle = new Bundle();
        bundle.putString("classroomId", "1003");
        bundle.putString("classroomName", "2.1 一元一次方程");
        bundle.putInt("presenterId", 20001);
        bundle.putString("presenterName", "王老师");
        home.startActivity(new Intent("simple.classroom.detail").setPackage(home.getPackageName()).putExtra("bundle", bundle));
        assertTrue(app.runUntil(() -> app.find(SimpleDeskTopActivity.class) != null, 10000));
        assertTrue(app.runUntil(() -> !app.im.connected("1003", "student").isEmpty(), 10000));
        return app.find(SimpleDeskTopActivity.class);
    }

    private static JsonObject cwpView(String taskId, long userId, long viewedTime, boolean finished) {
        JsonObject v = new JsonObject();
        v.addProperty("taskId", taskId);
        v.addProperty("userId", userId);
        v.addProperty("viewedTime", viewedTime);
        v.addProperty("finished", finished);
        return v;
    }

    private void moreMenu(MainDeskTopActivity desk, String item) {
        idleQuickClick();
        clickId(desk, R.id.ivMoreOper);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        idleQuickClick();
        clickText(menu.getContentView(), item);
    }

    private static Object deskPresenter(MainDeskTopActivity desk) throws Exception {
        for (Fragment f : desk.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassRoomDesktopFragment) {
                Field field = BaseFragment.class.getDeclaredField("presenter");
                field.setAccessible(true);
                return field.get(f);
            }
        }
        throw new AssertionError("no class room fragment");
    }

    private static void call(Object target, String method) throws Exception {
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(target);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView dialogList() {
        return list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.Adapter.class);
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

    /** A copy of the server's item, made under its lock. */
    private JsonObject byId(String list, String key, String value) {
        return find(app.server.store().copy(list), key, value, list);
    }

    /** Changes a field of the server's item under its lock, as another client's request would. */
    private void set(String list, String key, String value, String field, Number to) {
        synchronized (app.server.store()) {
            find(app.server.store().list(list), key, value, list).addProperty(field, to);
        }
    }

    private static JsonObject find(com.google.gson.JsonArray items, String key, String value, String list) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        throw new AssertionError(value + " not in " + list);
    }

    /** The server's live record: the caller holds the store's lock. */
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
        synchronized (app.server.store()) {
            return topStudentLocked(classroomId, classIds);
        }
    }

    private String topStudentLocked(String classroomId, long... classIds) {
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

    private List<JsonObject> tasksOn(String desktopId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : app.server.store().copy("tasks")) {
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

    /** Home page -> taps these rows (a folder, then its classroom) -> the classroom's desk. */
    private MainDeskTopActivity enterDesk(String... path) throws Exception {
        app.home();
        return openDesk(path);
    }

    private MainDeskTopActivity openDesk(String... path) throws Exception {
        for (String name : path) {
            idleQuickClick();
            assertTrue(name, app.runUntil(() -> findText(app.current().getWindow().getDecorView(), name) != null, 5000));
            clickText(app.current(), name);
        }
        assertTrue("desk", app.runUntil(() -> app.find(MainDeskTopActivity.class) != null
                && AppRunner.screenText(app.find(MainDeskTopActivity.class)).size() > 5, 15000));
        // the desk has listed its prepared tasks and its class desk's tasks from the server (+ the header)
        MainDeskTopActivity desk = app.find(MainDeskTopActivity.class);
        String classroomId = desk.getIntent().getBundleExtra("bundle").getString("classroomId");
        assertTrue("desk lists", app.runUntil(() -> {
            View root = desk.getWindow().getDecorView();
            RecyclerView prepare = list(root, ClassRoomPrepareContentAdapter.class);
            RecyclerView classDesk = list(root, ClassRoomContentDisplayAdapter.class);
            return prepare != null && prepare.getAdapter().getItemCount() > 0 && classDesk != null
                    && classDesk.getAdapter().getItemCount() == tasksOn("d" + classroomId + "a").size() + 1;
        }, 15000));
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
