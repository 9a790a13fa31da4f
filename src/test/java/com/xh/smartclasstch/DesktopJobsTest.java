package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.BaseDialogFragment;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.desktop.ui.AddYZYResourceActivity;
import com.xh.desktop.ui.impl.BatchDeleteActivity;
import com.xh.desktop.ui.impl.BatchSendTaskActivity;
import com.xh.desktop.ui.impl.ImportSelectClassesActivity;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.desktop.ui.impl.SelectCopyTaskClassroomActivity;
import com.xh.desktop.ui.impl.TeaRecentDelTaskActivity;
import com.xh.makecenter.ui.MakeCenterHomeActivity;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedDetailActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.widget.UpClassView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The classroom desk: its prepare and class desks, the class start and end, and the task operations. */
@RunWith(RobolectricTestRunner.class)
public class DesktopJobsTest {
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() {
        // Past the quick-click window of the clicks an earlier test left in the shared click checker.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Home page -> tap a classroom -> the desk lists its prepare-desk and class-desk tasks from the server. */
    @Test
    public void enterDeskShowsBothDesks() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        RecyclerView prepare = prepareList(desk);
        RecyclerView classDesk = classList(desk);
        assertTrue(rowOf(prepare, "有理数的加法.pptx") != null && rowOf(prepare, "数轴示意图") != null);
        assertTrue(rowOf(classDesk, "有理数加法练习") != null && rowOf(classDesk, "上课签到(5签到)") != null);
        assertEquals(liveTasks("d1001b").size(), prepare.getAdapter().getItemCount());
        assertEquals(liveTasks("d1001a").size() + 1, classDesk.getAdapter().getItemCount()); // + header
    }

    /** 上课 creates the sign-in task and starts the class; 下课 creates the sign-out task and ends it. */
    @Test
    public void startAndEndClass() throws Exception {
        app.home();
        change("classrooms", "classroomId", "1003", c -> c.addProperty("classroomConsumeStatus", 3)); // no other class running
        MainDeskTopActivity desk = enter("几何初步：线段与角");
        UpClassView upClassView = desk.findViewById(R.id.upClassView);
        assertEquals(View.VISIBLE, upClassView.getVisibility());
        upClassView.findViewById(R.id.upClass).performClick();
        confirmDialogIfShown("可用时间较少");
        boolean started = app.runUntil(() -> classroom("1004").get("classroomConsumeStatus").getAsInt() == 2
                && rowOf(classList(desk), "上课签到") != null, 10000);
        assertTrue("status " + classroom("1004").get("classroomConsumeStatus") + ", toast "
                + ShadowToast.getTextOfLatestToast() + ", dialog " + dialogText(), started);
        assertEquals(1, signTasks("d1004a", 1).size());

        // The hover button's 下课 asks for confirmation first.
        SignTipTeaManager.getInstance().showClickConfirmDialog();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(R.id.dialog_helper_sec);
        assertTrue(app.runUntil(() -> classroom("1004").get("classroomConsumeStatus").getAsInt() == 3, 10000));
        assertEquals(1, signTasks("d1004a", 3).size());
    }

    /** 发送 on a prepared row puts a copy on the class desk, which then shows. */
    @Test
    public void sendOnePreparedTask() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        View row = rowOf(prepareList(desk), "有理数的加法.pptx");
        row.findViewById(R.id.tvMakeSureSend).performClick();
        assertTrue(app.runUntil(() -> rowOf(classList(desk), "有理数的加法.pptx") != null, 10000));
        JsonObject sent = only(liveTasks("d1001a"), t -> "t7003".equals(str(t, "backupTaskId")));
        assertEquals("有理数的加法.pptx", str(sent, "memo"));
        assertEquals(1, task("t7003").get("sentMark").getAsInt());
        assertTrue(app.runUntil(() -> sent(0).contains(str(sent, "taskId")), 10000)); // the new task goes to the students
    }

    /** A prepared row whose set send time has passed shows 发送, and 发送 sends it at once. */
    @Test
    public void sendPreparedTaskWhoseSendTimePassed() throws Exception {
        app.home();
        change("tasks", "taskId", "t7003", t -> t.addProperty("expectedSendDate", System.currentTimeMillis() - 3600000L));
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        TextView send = rowOf(prepareList(desk), "有理数的加法.pptx").findViewById(R.id.tvMakeSureSend);
        assertEquals("发送", send.getText().toString());
        click(send);
        boolean sent = app.runUntil(() -> rowOf(classList(desk), "有理数的加法.pptx") != null, 10000);
        assertTrue("not sent, dialog: " + dialogText(), sent);
    }

    /** Long-press a prepared row -> batch send screen -> pick rows -> 批量发送 -> confirm. */
    @Test
    public void batchSend() throws Exception {
        MainDeskTopActivity desk = enter("几何初步：线段与角");
        rowOf(prepareList(desk), "角的度量").findViewById(R.id.rlContainer).performLongClick();
        assertTrue(app.runUntil(() -> app.find(BatchSendTaskActivity.class) != null, 5000));
        BatchSendTaskActivity batch = app.find(BatchSendTaskActivity.class);
        RecyclerView list = batch.findViewById(R.id.recycleView);
        assertTrue(app.runUntil(() -> rowOf(list, "角的度量") != null, 5000));
        click(rowOf(list, "角的度量").findViewById(R.id.rlContainer));
        click(batch.findViewById(R.id.tvDelete));
        clickDialogButton(R.id.dialog_helper_sec);
        assertTrue(app.runUntil(() -> batch.isFinishing(), 10000));
        assertEquals(1, count(liveTasks("d1004a"), t -> "t7018".equals(str(t, "backupTaskId"))));
        assertEquals(0, count(liveTasks("d1004a"), t -> "t7017".equals(str(t, "backupTaskId"))));
        assertTrue(app.runUntil(() -> rowOf(classList(desk), "角的度量") != null, 10000));
    }

    /** Long-press a class-desk row -> batch delete screen -> pick a row -> 删除 -> confirm. */
    @Test
    public void batchDelete() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        rowOf(classList(desk), "有理数加法练习").findViewById(R.id.rlContainer).performLongClick();
        assertTrue(app.runUntil(() -> app.find(BatchDeleteActivity.class) != null, 5000));
        BatchDeleteActivity batch = app.find(BatchDeleteActivity.class);
        RecyclerView list = batch.findViewById(R.id.recycleView);
        assertTrue(app.runUntil(() -> rowOf(list, "有理数加法练习") != null, 5000));
        click(rowOf(list, "有理数加法练习").findViewById(R.id.rlContainer));
        click(batch.findViewById(R.id.tvDelete));
        clickDialogButton(R.id.dialog_helper_sec);
        assertTrue(app.runUntil(() -> batch.isFinishing(), 10000));
        assertTrue(task("t9001").get("deleted").getAsBoolean());
        assertTrue(app.runUntil(() -> rowOf(classList(desk), "有理数加法练习") == null, 10000));
    }

    /** Row menu 复制 -> 复制到当前 adds a copy here; 复制到其他课堂 -> pick a classroom -> 确定 copies it there. */
    @Test
    public void copyTaskHereAndToOtherClassroom() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        int before = prepareList(desk).getAdapter().getItemCount();
        rowMenu(rowOf(prepareList(desk), "数轴示意图"), "复制");
        clickDialogButton(R.id.btnSelectCurrent);
        assertTrue(app.runUntil(() -> prepareList(desk).getAdapter().getItemCount() == before + 1, 10000));
        assertEquals(2, count(liveTasks("d1001b"), t -> "数轴示意图".equals(str(t, "memo"))));

        rowMenu(rowOf(prepareList(desk), "数轴示意图"), "复制");
        clickDialogButton(R.id.btnSelectOther);
        assertTrue(app.runUntil(() -> app.find(SelectCopyTaskClassroomActivity.class) != null, 5000));
        SelectCopyTaskClassroomActivity select = app.find(SelectCopyTaskClassroomActivity.class);
        assertTrue(app.runUntil(() -> viewWithText(select.getWindow().getDecorView(), "几何初步：线段与角") != null, 10000));
        click(clickable(viewWithText(select.getWindow().getDecorView(), "几何初步：线段与角")));
        click(select.findViewById(R.id.tvSureSelect));
        assertTrue(app.runUntil(() -> select.isFinishing(), 10000));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(liveTasks("d1004b"), t -> "数轴示意图".equals(str(t, "memo"))));
    }

    /**
     * Recently deleted -> 恢复 brings the task back on the server and the list empties. The entry icon is
     * shown only in another app role, so the screen is opened as that icon opens it.
     */
    @Test
    public void restoreRecentlyDeleted() throws Exception {
        MainDeskTopActivity desk = enter("1.3 有理数的乘法");
        int before = liveTasks("d1002a").size();
        app.open(new Intent(desk, TeaRecentDelTaskActivity.class));
        TeaRecentDelTaskActivity recent = app.find(TeaRecentDelTaskActivity.class);
        RecyclerView list = recent.findViewById(R.id.taskRecyclerView);
        assertTrue(app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));
        list.getChildAt(0).findViewById(R.id.ivRevokeTask).performClick();
        assertTrue(app.runUntil(() -> list.getAdapter().getItemCount() == 0, 10000));
        assertFalse(task("t7012").get("deleted").getAsBoolean());
        assertEquals(before + 1, liveTasks("d1002a").size());
    }

    /** Class-desk row menus: 重命名 with a new name and 置顶 on one task, 删除 on another. */
    @Test
    public void renamePinDeleteFromRowMenu() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        rowMenu(rowOf(classList(desk), "有理数加法练习"), "重命名");
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dialog_helper_edit)).setText("加法练习（改）");
        input.findViewById(R.id.input_dialog_helper_sec).performClick();
        assertTrue(app.runUntil(() -> "加法练习（改）".equals(str(task("t9001"), "memo")), 10000));
        assertTrue(app.runUntil(() -> rowOf(classList(desk), "加法练习（改）") != null, 10000));

        rowMenu(rowOf(classList(desk), "加法练习（改）"), "置顶");
        assertTrue(app.runUntil(() -> task("t9001").has("index") && task("t9001").get("index").getAsInt() >= 1000, 10000));
        assertTrue(app.runUntil(() -> rowOf(classList(desk), "加法练习（改）") == classList(desk).getChildAt(1)
                && !((SwipeRefreshLayout) classList(desk).getParent()).isRefreshing(), 10000)); // first under the header

        rowMenu(rowOf(classList(desk), "请预习课本第12页有理数的加法法则"), "删除");
        assertTrue(app.runUntil(() -> task("t7005").has("deleted") && task("t7005").get("deleted").getAsBoolean(), 10000));
        assertTrue(app.runUntil(() -> rowOf(classList(desk), "请预习课本第12页有理数的加法法则") == null, 10000));
    }

    /** Dragging the third prepared row to the top sends the new order, which the server keeps. */
    @Test
    public void dragSortPrepareDesk() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        RecyclerView prepare = prepareList(desk);
        BaseItemDraggableAdapter<?, ?> adapter = (BaseItemDraggableAdapter<?, ?>) prepare.getAdapter();
        RecyclerView.ViewHolder from = prepare.findViewHolderForAdapterPosition(2);
        RecyclerView.ViewHolder to = prepare.findViewHolderForAdapterPosition(0);
        // What the item touch helper calls while the row is dragged by its handle.
        adapter.onItemDragStart(from);
        adapter.onItemDragMoving(from, prepare.findViewHolderForAdapterPosition(1));
        adapter.onItemDragMoving(from, to);
        adapter.onItemDragEnd(from);
        assertTrue(app.runUntil(() -> task("t7003").get("index").getAsInt() == 1, 10000));
        assertEquals(2, task("t7001").get("index").getAsInt());
        assertEquals(3, task("t7002").get("index").getAsInt());
    }

    /** Tool menu -> 一指云 (31): search papers, 添加 -> a task for the paper on the prepare desk. */
    @Test
    public void addPaperResource() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        app.tapTool(desk, "一指云");
        assertTrue(app.runUntil(() -> app.find(AddYZYResourceActivity.class) != null, 5000));
        AddYZYResourceActivity add = app.find(AddYZYResourceActivity.class);
        EditText search = add.findViewById(R.id.etSearch);
        search.setText("有理数");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = add.findViewById(R.id.recyclerView);
        assertTrue(app.runUntil(() -> rowOf(list, "有理数单元测试卷") != null && rowOf(list, "有理数的加减法练习卷") != null, 10000));
        assertTrue(rowOf(list, "线段与角专项练习") == null);
        click(rowOf(list, "有理数单元测试卷").findViewById(R.id.tvAdd));
        assertTrue(app.runUntil(() -> add.isFinishing(), 10000));
        assertEquals(1, count(liveTasks("d1001b"), t -> str(t, "memo").contains("有理数单元测试卷")));
        assertTrue(app.runUntil(() -> rowOf(prepareList(desk), "有理数单元测试卷") != null, 10000));
    }

    /** Tool menu -> 导入班课 (25): pick another classroom -> confirm -> its prepared tasks are added to this prepare desk. */
    @Test
    public void importClassroomTasks() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        int before = liveTasks("d1001b").size();
        app.tapTool(desk, "导入班课");
        assertTrue(app.runUntil(() -> app.find(ImportSelectClassesActivity.class) != null, 5000));
        ImportSelectClassesActivity imp = app.find(ImportSelectClassesActivity.class);
        RecyclerView list = imp.findViewById(R.id.import_classes_list);
        assertTrue(app.runUntil(() -> rowOf(list, "几何初步：线段与角") != null, 10000));
        assertTrue(rowOf(list, "1.2 有理数的加法") == null); // not this classroom itself
        click(rowOf(list, "几何初步：线段与角"));
        clickDialogButton(R.id.dialog_helper_sec);
        int imported = liveTasks("d1004b").size();
        assertTrue(app.runUntil(() -> liveTasks("d1001b").size() == before + imported, 10000));
        assertEquals(1, count(liveTasks("d1001b"), t -> "角的度量".equals(str(t, "memo"))));
        assertTrue(app.runUntil(() -> rowOf(prepareList(desk), "角的度量") != null, 10000));
    }

    /** More menu -> 新成员申请 lists the waiting students; 同意 lets the student in. */
    @Test
    public void agreeStudentApply() throws Exception {
        MainDeskTopActivity desk = enter("2.1 一元一次方程");
        click(desk.findViewById(R.id.ivMoreOper));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(clickable(viewWithText(menu.getContentView(), "新成员申请")));
        assertTrue(app.runUntil(() -> dialogText().contains("张明（七年级1班）") && dialogText().contains("李华（七年级1班）"), 10000));
        View row = viewWithText(topDialogRoot(), "张明（七年级1班）");
        click(((View) row.getParent()).findViewById(R.id.apply_stu_agree));
        assertTrue(app.runUntil(() -> find("studentApplies", "applyId", "ap1").get("status").getAsInt() == 2, 10000));
        assertEquals(1, find("studentApplies", "applyId", "ap2").get("status").getAsInt());
        assertTrue(app.runUntil(() -> !dialogText().contains("张明（七年级1班）"), 5000));
    }

    /**
     * The class-start control follows the class state: a classroom in class hides it, one that is over
     * offers to continue (not the countdown to a set start), one not started offers 上课.
     */
    @Test
    public void upClassViewFollowsClassState() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法"); // over
        UpClassView over = desk.findViewById(R.id.upClassView);
        assertEquals(View.VISIBLE, over.getVisibility());
        assertEquals(View.VISIBLE, over.findViewById(R.id.upClass).getVisibility());
        assertEquals(View.GONE, over.findViewById(R.id.llAttendClass).getVisibility());
        assertTrue(com.xh.business_module.desktophelper.UpClassStateHelper.isEndUpClass());
    }

    /**
     * Starting while another classroom is in class: the server refuses (5003) and the code shows its
     * message; 确定 retries, ending that classroom and starting this one.
     */
    @Test
    public void startWhileAnotherInClass() throws Exception {
        MainDeskTopActivity desk = enter("几何初步：线段与角");
        desk.findViewById(R.id.upClassView).findViewById(R.id.upClass).performClick();
        confirmDialogIfShown("可用时间较少");
        assertTrue(app.runUntil(() -> dialogText().contains("课堂「2.1 一元一次方程」正在上课，是否结束该课堂并开始本课堂？"), 10000));
        assertEquals(1, classroom("1004").get("classroomConsumeStatus").getAsInt());
        clickDialogButton(R.id.dialog_helper_sec);
        assertTrue(app.runUntil(() -> classroom("1004").get("classroomConsumeStatus").getAsInt() == 2, 10000));
        assertEquals(3, classroom("1003").get("classroomConsumeStatus").getAsInt());
    }

    /**
     * A sign task can't be deleted: the batch-delete list leaves it out, and the row menu's 删除 refuses
     * with the code's message, the server's task untouched.
     */
    @Test
    public void deletingSignTaskRefused() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        rowOf(classList(desk), "有理数加法练习").findViewById(R.id.rlContainer).performLongClick();
        assertTrue(app.runUntil(() -> app.find(BatchDeleteActivity.class) != null, 5000));
        BatchDeleteActivity batch = app.find(BatchDeleteActivity.class);
        RecyclerView list = batch.findViewById(R.id.recycleView);
        assertTrue(app.runUntil(() -> rowOf(list, "有理数加法练习") != null, 5000));
        assertTrue(rowOf(list, "上课签到") == null);
        click(batch.findViewById(R.id.tvCancel));
        assertTrue(app.runUntil(batch::isFinishing, 5000));

        rowMenu(rowOf(classList(desk), "上课签到"), "删除");
        assertEquals("签到任务无法删除", ShadowToast.getTextOfLatestToast()); // refused on the spot, before any request
        assertFalse(task("t7004").has("deleted") && task("t7004").get("deleted").getAsBoolean());
        assertTrue(rowOf(classList(desk), "上课签到") != null);
    }

    /**
     * 切换 on an unsent PDF makes it document homework (28) on the server and back to a PDF (14);
     * its 布置作业 makes cloud homework (18) of its resource beside it, related to it.
     */
    @Test
    public void switchWorkOrRead() throws Exception {
        MainDeskTopActivity desk = enter("期末复习（预设）");
        scrollTo(desk.getWindow().getDecorView(), "复习讲义.pdf");
        click(rowOf(prepareList(desk), "复习讲义.pdf").findViewById(R.id.ivTaskChanged));
        assertTrue(app.runUntil(() -> task("t7507").get("taskType").getAsInt() == 28, 10000));
        assertTrue(app.runUntil(() -> rowOf(prepareList(desk), "复习讲义.pdf").findViewById(R.id.ivAddRelation)
                .getVisibility() == View.GONE, 10000)); // homework makes no homework
        click(rowOf(prepareList(desk), "复习讲义.pdf").findViewById(R.id.ivTaskChanged));
        assertTrue(app.runUntil(() -> task("t7507").get("taskType").getAsInt() == 14, 10000));
        assertTrue(app.runUntil(() -> rowOf(prepareList(desk), "复习讲义.pdf").findViewById(R.id.ivAddRelation)
                .getVisibility() == View.VISIBLE, 10000));

        click(rowOf(prepareList(desk), "复习讲义.pdf").findViewById(R.id.ivAddRelation));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(viewWithText(menu.getContentView(), "布置作业"));
        assertTrue(app.runUntil(() -> count(liveTasks("d1005b"), t -> "t7507".equals(str(t, "parentTaskId"))
                && t.get("taskType").getAsInt() == 18 && "res9502".equals(str(t, "sourceId"))
                && t.get("isRelated").getAsInt() == 14) == 1, 10000));

        // the desk turned while the tip of the new homework's switch (type 18) shows: the rebuilt tip shows its reading block
        click(rowOf(prepareList(desk), "复习讲义.pdf").findViewById(R.id.ivTaskChanged));
        assertTrue(app.runUntil(() -> desk.getSupportFragmentManager().findFragmentByTag("TaskChangedTipDialog") != null, 5000));
        MainDeskTopActivity turned = app.recreate(desk);
        assertTrue(app.runUntil(() -> {
            BaseDialogFragment tip = (BaseDialogFragment) turned.getSupportFragmentManager().findFragmentByTag("TaskChangedTipDialog");
            return tip != null && tip.getDialog() != null && tip.getDialog().isShowing()
                    && tip.getMRootView().findViewById(R.id.llpdf).getVisibility() == View.VISIBLE;
        }, 10000));
    }

    /** The PPT menu's 修复 changes the PPT's load source after the confirmation and tells the students (1102). */
    @Test
    public void changePptLoadType() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        rowMenu(rowOf(prepareList(desk), "有理数的加法.pptx"), "修复");
        assertTrue(app.runUntil(() -> dialogText().contains("确定修复PPT?"), 5000));
        clickDialogButton(R.id.dialog_helper_sec);
        assertTrue(app.runUntil(() -> task("t7003").get("pptSource").getAsInt() == 2, 10000));
        assertTrue(app.runUntil(() -> "已修复".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(app.runUntil(() -> sent(1102).contains("t7003,2"), 10000));
    }

    /**
     * Class-desk counts: 上交 lists who hasn't handed in, the viewed circle who hasn't viewed, and
     * an activity's 未打分 asks the server again for the students not scored yet.
     */
    @Test
    public void unDoneUnViewedAndUnScoredLists() throws Exception {
        app.home();
        addTask("t9501", "d1001a", 5, "课堂提问", "[3001,3002]", "[]", "[]");
        addTask("t9502", "d1001a", 15, "看图说话", "[3001,3002,3003]", "[]", "[3001]");
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        click(rowOf(classList(desk), "课堂提问").findViewById(R.id.tvHandin));
        assertTrue(app.runUntil(() -> dialogText().contains("未上交名单（3人）"), 10000));
        assertTrue(dialogText().contains("王芳") && dialogText().contains("赵磊") && dialogText().contains("陈静"));
        ShadowDialog.getLatestDialog().dismiss();

        synchronized (app.server.store()) {
            live("tasks", "taskId", "t9001").add("seenIds", com.google.gson.JsonParser.parseString("[3001,3002,3003,3004]"));
        }
        scrollTo(desk.getWindow().getDecorView(), "有理数加法练习");
        click(rowOf(classList(desk), "有理数加法练习").findViewById(R.id.circleProrBar));
        assertTrue(app.runUntil(() -> dialogText().contains("未查看名单（1人）"), 10000));
        ShadowDialog.getLatestDialog().dismiss();

        scrollTo(desk.getWindow().getDecorView(), "看图说话");
        TextView unScored = rowOf(classList(desk), "看图说话").findViewById(R.id.tvHandin);
        assertEquals("2未打分", unScored.getText().toString());
        synchronized (app.server.store()) {
            live("tasks", "taskId", "t9502").add("scoredIds", com.google.gson.JsonParser.parseString("[3001,3002]"));
        }
        click(unScored);
        assertTrue(app.runUntil(() -> "1未打分".equals(((TextView) rowOf(classList(desk), "看图说话")
                .findViewById(R.id.tvHandin)).getText().toString()), 10000));
    }

    /**
     * A picture task's 创建题型 reads the task's material first: with a micro recording the code
     * refuses with its message, without one the question menu opens.
     */
    @Test
    public void microRecordTaskDetailGatesQuestionMenu() throws Exception {
        app.home();
        synchronized (app.server.store()) {
            live("tasks", "taskId", "t7018").add("microRecords", com.google.gson.JsonParser.parseString("[{\"recordId\":\"mr1\"}]"));
        }
        MainDeskTopActivity desk = enter("几何初步：线段与角");
        click(rowOf(prepareList(desk), "角的度量").findViewById(R.id.ivAddRelation));
        assertTrue(app.runUntil(() -> "该任务中包含微录，暂不支持创建题型".equals(ShadowToast.getTextOfLatestToast()), 10000));

        synchronized (app.server.store()) {
            live("tasks", "taskId", "t7018").remove("microRecords");
        }
        click(rowOf(prepareList(desk), "角的度量").findViewById(R.id.ivAddRelation));
        assertTrue(app.runUntil(() -> {
            PopupWindow m = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return m != null && m.isShowing() && viewWithText(m.getContentView(),
                    desk.getResources().getStringArray(R.array.img_task_oper_material)[0]) != null;
        }, 10000));
    }

    /**
     * The clock of a prepared row sets a later send time: the server keeps it, the row shows it.
     */
    @Test
    public void setSendTime() throws Exception {
        MainDeskTopActivity desk = enter("几何初步：线段与角");
        click(rowOf(prepareList(desk), "角的度量").findViewById(R.id.ivSetTaskSendTime));
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.send_time_delay) != null, 5000));
        long before = System.currentTimeMillis();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.send_time_delay)).setText("30");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_time_sure));
        assertTrue(app.runUntil(() -> task("t7018").has("expectedSendDate")
                && task("t7018").get("expectedSendDate").getAsLong() >= before + 30 * 60000L, 10000));
        String at = com.xh.comm.utils.TimeUtil.convertTimeToStr(task("t7018").get("expectedSendDate").getAsLong()) + "发送";
        assertTrue(app.runUntil(() -> at.equals(((TextView) rowOf(prepareList(desk), "角的度量")
                .findViewById(R.id.tvMakeSureSend)).getText().toString()), 10000));
    }

    /** 发送 on a document question task asks for its limits first, then sends it with them. */
    @Test
    public void sendWithTimeLimitDialog() throws Exception {
        MainDeskTopActivity desk2 = enter("1.3 有理数的乘法");
        click(rowOf(prepareList(desk2), "有理数乘法练习.pdf").findViewById(R.id.tvMakeSureSend));
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.send_time_limit) != null, 5000));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.send_time_limit)).setText("15");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_time_sure));
        assertTrue(app.runUntil(() -> count(liveTasks("d1002a"), t -> "t7008".equals(str(t, "backupTaskId"))) == 1, 10000));
        assertEquals(15, task("t7008").get("taskMaxTime").getAsInt());
        assertTrue(app.runUntil(() -> rowOf(classList(desk2), "有理数乘法练习.pdf") != null, 10000));
    }

    /**
     * The left tool menu lists the server's tools; 文字 with no text gets the code's message, with a
     * text creates the task on the prepare desk; 选择题 refuses 9 options and creates with 4.
     */
    @Test
    public void createTasksFromLeftToolMenu() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        RecyclerView tools = list(desk.getWindow().getDecorView(), com.xh.smartclasstch.adapter.ClassRoomLeftContentAdapter.class);
        assertTrue(app.runUntil(() -> rowOf(tools, "文字") != null && rowOf(tools, "图片") != null, 10000));
        click(clickable(rowOf(tools, "文字")));
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.create_word_sure) != null, 5000));
        Dialog word = ShadowDialog.getLatestDialog();
        click(word.findViewById(R.id.create_word_sure));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) word.findViewById(R.id.create_word_content)).setText("今天学习有理数的加法");
        click(word.findViewById(R.id.create_word_sure));
        assertTrue(app.runUntil(() -> count(liveTasks("d1001b"), t -> "今天学习有理数的加法".equals(str(t, "content"))) == 1, 10000));
        assertTrue(app.runUntil(() -> rowOf(prepareList(desk), "今天学习有理数的加法") != null, 10000));

        scrollTo(tools, "选择题");
        click(clickable(rowOf(tools, "选择题")));
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.task_create_sure) != null, 5000));
        Dialog choice = ShadowDialog.getLatestDialog();
        ((EditText) choice.findViewById(R.id.task_create_name)).setText("课堂小测");
        ((EditText) choice.findViewById(R.id.task_create_count)).setText("9");
        click(choice.findViewById(R.id.task_create_sure));
        assertEquals("选项个数(2-8)", ShadowToast.getTextOfLatestToast());
        ((EditText) choice.findViewById(R.id.task_create_count)).setText("4");
        click(choice.findViewById(R.id.task_create_sure));
        assertTrue(app.runUntil(() -> count(liveTasks("d1001b"), t -> "课堂小测".equals(str(t, "memo"))
                && t.get("taskType").getAsInt() == 5) == 1, 10000));
        assertTrue(app.runUntil(() -> rowOf(prepareList(desk), "课堂小测") != null, 10000));
    }

    /**
     * A formal classroom with a newer published course shows the update bar; 更新 takes the update
     * on the server, hides the bar and marks the changed prepared task as updated.
     */
    @Test
    public void updatePreparedTasksFromPublishedCourse() throws Exception {
        app.home();
        change("classrooms", "classroomId", "1004", c -> c.addProperty("isFormal", true));
        MainDeskTopActivity desk = enter("几何初步：线段与角");
        View bar = desk.findViewById(R.id.ll_task_update);
        assertTrue(app.runUntil(() -> bar.getVisibility() == View.VISIBLE, 10000));
        click(bar);
        assertTrue(app.runUntil(() -> dialogText().contains("将按照样本课堂"), 5000));
        clickDialogButton(R.id.confirm_dialog_confirm);
        assertTrue(app.runUntil(() -> find("courseUpdates", "classroomId", "1004").get("status").getAsInt() == 2, 10000));
        assertTrue(app.runUntil(() -> bar.getVisibility() == View.GONE, 10000));
        RecyclerView prepare = prepareList(desk);
        assertTrue(app.runUntil(() -> {
            List<com.xh.business_module.db.TaskDetail> data = ((ClassRoomPrepareContentAdapter) prepare.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                RecyclerView.ViewHolder h = prepare.findViewHolderForAdapterPosition(i);
                if ("t7017".equals(data.get(i).getTaskId())) {
                    return h != null && h.itemView.findViewById(R.id.item_tv_update).getVisibility() == View.VISIBLE;
                }
            }
            return false;
        }, 10000));
    }

    /**
     * Leaving a classroom with a locked PPT on its class desk: the exit dialog offers 点击解锁, which
     * unlocks it on the server and hides the line; 确定 then leaves. No school box here, so the
     * in/out-of-school switch stays hidden.
     */
    @Test
    public void exitUnlocksLockedPpt() throws Exception {
        app.home();
        change("classrooms", "classroomId", "1003", c -> c.addProperty("classroomConsumeStatus", 3));
        MainDeskTopActivity desk = enter("2.1 一元一次方程");
        assertEquals(View.GONE, desk.findViewById(R.id.rlChangeInOrOut).getVisibility());
        desk.handlePressBack();
        assertTrue(app.runUntil(() -> dialogText().contains("您确定要退出课堂吗?") && dialogText().contains("有未解锁的资料"), 5000));
        Dialog exit = ShadowDialog.getLatestDialog();
        TextView warn = exit.findViewById(R.id.dialog_helper_warn);
        click(warn);
        assertTrue(app.runUntil(() -> task("t7016").get("taskStatus").getAsInt() == 1, 10000));
        assertTrue(app.runUntil(() -> warn.getVisibility() == View.GONE, 5000));
        click(exit.findViewById(R.id.dialog_helper_sec));
        assertTrue(app.runUntil(desk::isFinishing, 5000));
    }

    /** Leaving during a class shows the class timer and offers 下课 or leaving directly. */
    @Test
    public void exitDuringClassShowsClassTime() throws Exception {
        MainDeskTopActivity desk = enter("2.1 一元一次方程");
        int inClass = classroom("1003").get("classroomConsumeStatus").getAsInt();
        desk.handlePressBack();
        assertTrue(app.runUntil(() -> dialogText().contains("正在上课中"), 5000));
        assertTrue(dialogText(), dialogText().matches(".*已累计上课时长 \\d+:\\d\\d:\\d\\d.*"));
        clickDialogButton(R.id.dialog_helper_sec);
        assertTrue(app.runUntil(desk::isFinishing, 5000));
        assertEquals(inClass, classroom("1003").get("classroomConsumeStatus").getAsInt()); // still in class
    }

    /** Messages to the students' tablets: a revoke (1) and a pin (11001) reach the IM server. */
    @Test
    public void operationsMessageTheStudents() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        rowMenu(rowOf(classList(desk), "请预习课本第12页有理数的加法法则"), "删除");
        assertTrue(app.runUntil(() -> sent(1).contains("t7005"), 10000));
        rowMenu(rowOf(classList(desk), "有理数加法练习"), "置顶");
        assertTrue(app.runUntil(() -> count(app.im.receivedMessages(), m -> m.get("type").getAsInt() == 11001) == 1, 10000));
    }

    /** Prepare-desk row menu 删除 revokes the prepared task on the server; the row goes and the students are told (1). */
    @Test
    public void revokePreparedTask() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        rowMenu(rowOf(prepareList(desk), "数轴示意图"), "删除");
        assertTrue(app.runUntil(() -> task("t7002").has("deleted") && task("t7002").get("deleted").getAsBoolean(), 10000));
        assertTrue(app.runUntil(() -> rowOf(prepareList(desk), "数轴示意图") == null, 10000));
        assertTrue(app.runUntil(() -> sent(1).contains("t7002"), 10000));
    }

    /** A pinned class-desk task offers 取消置顶, which unpins it on the server; its menu then offers 置顶 again. */
    @Test
    public void unpinPinnedTask() throws Exception {
        app.home();
        change("tasks", "taskId", "t9001", t -> t.addProperty("index", 1000));
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        String name = "有理数加法练习";
        rowMenu(rowOf(classList(desk), name), "取消置顶");
        assertTrue(app.runUntil(() -> task("t9001").get("index").getAsInt() < 1000, 10000));
        assertTrue(app.runUntil(() -> {
            View row = rowOf(classList(desk), name);
            if (row == null || ((SwipeRefreshLayout) classList(desk).getParent()).isRefreshing()) {
                return false;
            }
            click(row.findViewById(R.id.ivOperMore));
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            boolean pinAgain = viewWithText(menu.getContentView(), "置顶") != null;
            menu.dismiss();
            return pinAgain;
        }, 10000));
    }

    /** 发送 on a prepared row already on the class desk gets the code's message and sends nothing. */
    @Test
    public void sendingSentTaskRefused() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        int before = liveTasks("d1001a").size();
        click(rowOf(prepareList(desk), "数轴示意图").findViewById(R.id.tvMakeSureSend));
        assertEquals("上课桌面已存在该任务", ShadowToast.getTextOfLatestToast()); // refused on the spot, before any request
        assertEquals(before, liveTasks("d1001a").size());
    }

    /** 发送, then 发送 again on the same prepared row: the row shows it sent, the second tap gets the code's refusal, one copy. */
    @Test
    public void sendingTwiceRefused() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        click(rowOf(prepareList(desk), "有理数的加法.pptx").findViewById(R.id.tvMakeSureSend));
        assertTrue(app.runUntil(() -> rowOf(classList(desk), "有理数的加法.pptx") != null && "已发送".equals(((TextView)
                rowOf(prepareList(desk), "有理数的加法.pptx").findViewById(R.id.tvMakeSureSend)).getText().toString()), 10000));
        click(rowOf(prepareList(desk), "有理数的加法.pptx").findViewById(R.id.tvMakeSureSend));
        assertEquals("上课桌面已存在该任务", ShadowToast.getTextOfLatestToast());
        only(liveTasks("d1001a"), t -> "t7003".equals(str(t, "backupTaskId")));
    }

    /** Entering a classroom in class with a set length starts the hover button's countdown to the set end. */
    @Test
    public void classTimerCountsDownToSetEnd() throws Exception {
        app.home();
        change("classrooms", "classroomId", "1003", c -> {
            c.addProperty("isPreSet", true);
            c.addProperty("realStartTime", System.currentTimeMillis() - 10 * 60000L); // 45-minute class, 10 minutes in
        });
        MainDeskTopActivity desk = enter("2.1 一元一次方程");
        assertTrue(app.runUntil(() -> {
            View time = desk.findViewById(R.id.ktv_time);
            return time != null && ((TextView) ((ViewGroup) time).getChildAt(0)).getText().toString().matches("3[45]:\\d\\d");
        }, 10000));
    }

    /**
     * Study mode of an AI course classroom (its detail opens from the home page): turning 按顺序学习
     * off lets the students study in any order on the server.
     */
    @Test
    public void studyModeOfCourseClassroom() throws Exception {
        TeaHomePageActivity home = app.home();
        scrollTo(home.getWindow().getDecorView(), "一元一次方程的应用（AI课）");
        click(clickable(viewWithText(home.getWindow().getDecorView(), "1 一元一次方程的应用（AI课）"))); // with its lecture count
        assertTrue(app.runUntil(() -> app.find(TeaCourseUsedDetailActivity.class) != null
                && app.find(TeaCourseUsedDetailActivity.class).findViewById(R.id.swStudyOrder) != null, 10000));
        androidx.appcompat.widget.SwitchCompat order = app.find(TeaCourseUsedDetailActivity.class).findViewById(R.id.swStudyOrder);
        assertTrue(app.runUntil(order::isChecked, 10000)); // the server's orderFree=false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        order.setPressed(true); // as a finger on the switch
        order.performClick();
        order.setPressed(false);
        assertTrue(app.runUntil(() -> classroom("1104").get("orderFree").getAsBoolean(), 10000));
        assertFalse(order.isChecked());
    }

    /** Make center -> a lecture of mine -> its prepare list: the row menu's 仅教师可见 marks the task on the server and the row. */
    @Test
    public void onlyTeacherSeeFromMakeCenterLecture() throws Exception {
        app.start("20001");
        app.grantPermissions();
        app.launch();
        assertTrue(app.runUntil(() -> app.find(TeaHomePageActivity.class) != null
                && AppRunner.screenText(app.find(TeaHomePageActivity.class)).size() > 10, 20000));
        click(app.find(TeaHomePageActivity.class).findViewById(R.id.tv_make_center));
        assertTrue(app.runUntil(() -> app.find(MakeCenterHomeActivity.class) != null
                && viewWithText(app.find(MakeCenterHomeActivity.class).getWindow().getDecorView(), "角的度量") != null, 10000));
        click(clickable(viewWithText(app.find(MakeCenterHomeActivity.class).getWindow().getDecorView(), "角的度量")));
        assertTrue(app.runUntil(() -> app.find(TeaCourseUsedDetailActivity.class) != null, 10000));
        TeaCourseUsedDetailActivity lecture = app.find(TeaCourseUsedDetailActivity.class);
        assertTrue(app.runUntil(() -> prepareRow(lecture) != null, 10000));
        assertEquals(View.GONE, prepareRow(lecture).findViewById(R.id.tvOnlyTeaSee).getVisibility());
        rowMenu(prepareRow(lecture), "仅教师可见");
        assertTrue(app.runUntil(() -> task("t2103a").get("onlyTeacherSee").getAsBoolean(), 10000));
        assertTrue(app.runUntil(() -> prepareRow(lecture).findViewById(R.id.tvOnlyTeaSee).getVisibility() == View.VISIBLE, 10000));
    }

    private static View prepareRow(Activity lecture) {
        RecyclerView list = list(lecture.getWindow().getDecorView(),
                com.xh.smartclasstch.courseuseddetail.adapter.CoursePrepareContentAdapter.class);
        return list == null ? null : rowOf(list, "量角器示意图");
    }

    // ---- helpers
    /** The data of the messages of that type the app sent over IM, joined. */
    private String sent(int type) {
        StringBuilder b = new StringBuilder();
        for (JsonObject m : app.im.receivedMessages()) {
            if (m.get("type").getAsInt() == type) {
                b.append(m.get("data").isJsonPrimitive() ? m.get("data").getAsString() : m.get("data").toString());
            }
        }
        return b.toString();
    }

    /** A task put on the server's desk as a student's results left it. */
    private void addTask(String id, String desktopId, int type, String memo, String done, String seen, String scored) {
        JsonObject t = task("t7005").deepCopy();
        t.addProperty("taskId", id);
        t.addProperty("desktopId", desktopId);
        t.addProperty("taskType", type);
        t.addProperty("memo", memo);
        t.addProperty("content", "");
        t.remove("backupTaskId");
        t.add("doneIds", com.google.gson.JsonParser.parseString(done));
        t.add("seenIds", com.google.gson.JsonParser.parseString(seen));
        t.add("scoredIds", com.google.gson.JsonParser.parseString(scored));
        synchronized (app.server.store()) {
            app.server.store().list("tasks").add(t);
        }
    }

    /** Opens the home page and taps the classroom of that name, until its desk lists its tasks. */
    private MainDeskTopActivity enter(String classroomName) throws Exception {
        TeaHomePageActivity home = app.find(TeaHomePageActivity.class) != null ? app.find(TeaHomePageActivity.class) : app.home();
        scrollTo(home.getWindow().getDecorView(), classroomName);
        View item = viewWithText(home.getWindow().getDecorView(), classroomName);
        if (item == null) { // in the folder
            scrollTo(home.getWindow().getDecorView(), "第一章 有理数");
            click(clickable(viewWithText(home.getWindow().getDecorView(), "第一章 有理数")));
            assertTrue(app.runUntil(() -> app.current() != home && viewWithText(app.current().getWindow().getDecorView(), classroomName) != null, 10000));
            item = viewWithText(app.current().getWindow().getDecorView(), classroomName);
        }
        click(clickable(item));
        assertTrue(app.runUntil(() -> {
            MainDeskTopActivity d = app.find(MainDeskTopActivity.class);
            return d != null && prepareList(d) != null && prepareList(d).getAdapter().getItemCount() > 0
                    && classList(d) != null && classList(d).getAdapter().getItemCount() == liveTasks(
                    "d" + ClassRoomConfig.getInstance().getClassRoomId() + "a").size() + 1; // + header
        }, 15000));
        return app.find(MainDeskTopActivity.class);
    }

    /** Scrolls the lists of the screen until a row shows the text. */
    private static void scrollTo(View root, String text) {
        List<RecyclerView> lists = new ArrayList<>();
        allLists(root, lists);
        for (RecyclerView r : lists) {
            for (int i = 0; viewWithText(root, text) == null && r.getAdapter() != null && i < r.getAdapter().getItemCount(); i++) {
                r.scrollToPosition(i);
                r.measure(View.MeasureSpec.makeMeasureSpec(r.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(r.getHeight(), View.MeasureSpec.EXACTLY));
                r.layout(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
            }
        }
    }

    private static void allLists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                allLists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Opens the row's ⋯ menu and taps the entry. */
    private void rowMenu(View row, String entry) {
        click(row.findViewById(R.id.ivOperMore));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        click(viewWithText(menu.getContentView(), entry));
    }

    /** A click after the quick-click window of the previous one. */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickDialogButton(int id) throws Exception {
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, 5000));
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Confirms the dialog on top when its text holds the words. */
    private void confirmDialogIfShown(String words) throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the click asks at once, or not at all
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && dialogText().contains(words) && d.findViewById(R.id.dialog_helper_sec) != null) {
            click(d.findViewById(R.id.dialog_helper_sec));
        }
    }

    private static View topDialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        List<String> out = new ArrayList<>();
        texts(d.getWindow().getDecorView(), out);
        return String.join("|", out);
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static RecyclerView prepareList(Activity desk) {
        return list(desk.getWindow().getDecorView(), ClassRoomPrepareContentAdapter.class);
    }

    private static RecyclerView classList(Activity desk) {
        return list(desk.getWindow().getDecorView(), ClassRoomContentDisplayAdapter.class);
    }

    private static RecyclerView list(View v, Class<?> adapterClass) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                && ((RecyclerView) v).getAdapter().getClass() == adapterClass) {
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

    /** The list row showing the text. */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewWithText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The view or its nearest ancestor that listens for clicks. */
    private static View clickable(View v) {
        View c = v;
        while (c != null && !c.hasOnClickListeners()) {
            c = c.getParent() instanceof View ? (View) c.getParent() : null;
        }
        assertNotNull(c);
        return c;
    }

    private static View viewWithText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        String shown = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
        if (shown != null && (shown.equals(text) || shown.startsWith(text + "("))) { // also 上课签到(5签到)
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the server's data

    private JsonObject classroom(String id) {
        return find("classrooms", "classroomId", id);
    }

    private JsonObject task(String id) {
        return find("tasks", "taskId", id);
    }

    /** A copy of the server's item, made under its lock. */
    private JsonObject find(String list, String key, String value) {
        synchronized (app.server.store()) {
            JsonObject o = live(list, key, value);
            return o == null ? null : o.deepCopy();
        }
    }

    /** The server's live item: the caller holds the store's lock. */
    private JsonObject live(String list, String key, String value) {
        for (JsonElement e : app.server.store().list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** Changes the server's item under its lock, as another client's request would. */
    private void change(String list, String key, String value, java.util.function.Consumer<JsonObject> how) {
        synchronized (app.server.store()) {
            how.accept(live(list, key, value));
        }
    }

    /** The desk's tasks that are not deleted. */
    private List<JsonObject> liveTasks(String desktopId) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (app.server.store()) {
            for (JsonElement e : app.server.store().copy("tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (desktopId.equals(str(t, "desktopId")) && !(t.has("deleted") && t.get("deleted").getAsBoolean())) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** The desk's sign tasks of the sign type (1 sign-in, 3 sign-out). */
    private List<JsonObject> signTasks(String desktopId, int signType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : liveTasks(desktopId)) {
            if (t.get("taskType").getAsInt() == 13 && str(t, "content").replace(" ", "").contains("\"signType\":" + signType)
                    ) {
                out.add(t);
            }
        }
        return out;
    }

    private static int count(List<JsonObject> list, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject o : list) {
            if (p.test(o)) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject only(List<JsonObject> list, Predicate<JsonObject> p) {
        JsonObject found = null;
        for (JsonObject o : list) {
            if (p.test(o)) {
                assertTrue("only one", found == null);
                found = o;
            }
        }
        assertNotNull(found);
        return found;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
