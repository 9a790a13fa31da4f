package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.desktop.review.ui.ClassReviewActivity;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.hoverbtntea.view.BtnContentView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.btn.BlackBoardBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;
import com.xh.hoverbtntea.view.btn.ScreenRecordingBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.google.gson.JsonArray;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class InClassJobsTest {
    private final AppRunner app = new AppRunner();

    @After
    public void tearDown() {
        app.stop();
    }

    /** In class the toolbar shows its tools; starting quick choice closes the running quick answer. */
    @Test
    public void toolbarOneToolAtATime() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        for (Class<? extends BaseBtnView> c : Arrays.asList(PrepareBtnView.class, BlackBoardBtnView.class,
                StudentListBtnView.class, QuickBtnView.class, QuickChoiceBtnView.class, QuickWriteBtnView.class)) {
            btn(desk, c);
        }
        // Screen recording shows only with a recording permission, which the device stand-in never has.
        for (ScreenRecordingBtnView v : views(desk.getWindow().getDecorView(), ScreenRecordingBtnView.class)) {
            assertTrue(!v.isShown());
        }
        startQuickAnswer(desk);
        idle3s();
        btn(desk, QuickChoiceBtnView.class).performClick();
        assertTrue(run(() -> quickAnswer().get("status").getAsInt() == 0, 5000));
        assertEquals(BaseBtnView.BtnStatus.NORMAL, btn(desk, QuickBtnView.class).getStatus());
    }

    /**
     * Quick answer: started on the server and pushed to the students over IM; a student's answer shows in
     * the panel; pausing without the voice broadcast is refused; the button closes it on the server.
     */
    @Test
    public void quickAnswerJob() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        startQuickAnswer(desk);
        JsonObject qa = quickAnswer();
        assertEquals(1, qa.get("status").getAsInt());
        assertTrue(run(() -> imLogHas("\\\"parentAnswerId\\\":\\\"" + qa.get("id").getAsString())
                && AppRunner.screenText(desk).contains("等待学生作答…"), 10000));

        studentAnswers(qa, 1, 3001, "张三");
        assertTrue(run(() -> AppRunner.screenText(desk).contains("张三"), 10000));

        // Pausing (the teacher explains) needs the voice broadcast on.
        idle3s();
        desk.getWindow().getDecorView().findViewById(R.id.rl_toggle).performClick();
        assertEquals("暂停前请开启语音广播!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, quickAnswer().get("status").getAsInt());

        idle3s();
        btn(desk, QuickBtnView.class).performClick();
        assertTrue(run(() -> quickAnswer().get("status").getAsInt() == 0, 10000));
        assertTrue(run(() -> !AppRunner.screenText(desk).contains("张三"), 10000));
        assertEquals(BaseBtnView.BtnStatus.NORMAL, btn(desk, QuickBtnView.class).getStatus());
    }

    /** Ending the class from the top bar menu is refused while a tool runs. */
    @Test
    public void endClassRefusedWhileToolRuns() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        startQuickAnswer(desk);
        PopupWindow menu = openTopMenu(desk);
        menu.getContentView().findViewById(R.id.tv_top_click_sign).performClick();
        assertEquals("请先关闭快答！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, quickAnswer().get("status").getAsInt());
    }

    /** Survey: a new template started on the server and over IM (40001), a student's vote counts, end it. */
    @Test
    public void survey() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        idle3s();
        btn(desk, SurveyBtnView.class).performClick();
        assertTrue(run(() -> AppRunner.screenText(desk).contains("＋ 添加选项"), 10000));
        // A new template: its two options are typed and saved, then started.
        List<EditText> options = new ArrayList<>();
        for (EditText e : views(desk.getWindow().getDecorView(), EditText.class)) {
            if (e.isShown()) {
                options.add(e);
            }
        }
        options.get(0).setText("同意");
        options.get(1).setText("反对");
        idle3s();
        shown(desk, R.id.iv_complete_edit).performClick();
        idle3s();
        shown(desk, R.id.iv_start).performClick();
        assertTrue(run(() -> app.server.store().copy("surveys").size() == 1
                && AppRunner.screenText(desk).contains("调查中..."), 10000));
        JsonObject survey = app.server.store().copy("surveys").get(0).getAsJsonObject();
        assertEquals("[\"同意\",\"反对\"]", survey.get("options").toString());
        assertTrue(run(() -> sent(40001).contains("\"id\":\"sv1\""), 10000));

        JsonObject vote = new JsonObject();
        vote.addProperty("questionnaireId", "sv1");
        vote.addProperty("stuName", "张三");
        vote.addProperty("userId", 3001);
        vote.addProperty("index", 1);
        app.im.sendAs("1001", "student", 3001, null, message(40003, vote.toString()));
        assertTrue(run(() -> AppRunner.screenText(desk).containsAll(Arrays.asList("0人 0%", "1人 100%", "张三")), 10000));

        // The teacher's network goes while 李华's tablet votes on the server, then comes back: the desk reads the
        // running survey again and shows her vote; the students are not told that it ended.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(() -> !WsServiceHelper.getInstance().isConnected(), 5000);
        studentVotes("sv1", 3002, "李华", 0);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(run(() -> WsServiceHelper.getInstance().isConnected() && AppRunner.screenText(desk).contains("李华"), 10000));
        assertTrue(AppRunner.screenText(desk).contains("调查中..."));
        assertEquals(0, app.server.store().copy("surveys").get(0).getAsJsonObject().get("isComplete").getAsInt());

        idle3s();
        shown(desk, R.id.iv_close_survey).performClick();
        assertTrue(run(() -> app.server.store().copy("surveys").get(0).getAsJsonObject().get("isComplete").getAsInt() == 1, 10000));
        assertTrue(run(() -> sent(40002).contains("{\"index\":1,\"name\":\"反对\",\"stuCount\":1}"), 10000));
        // the end went out once, at the close
        assertEquals(1, sentTypes().stream().filter(t -> t == 40002).count());
    }

    /**
     * Quick choice and quick write: each starts from its button, the students learn it from the keep-sync
     * heartbeat (tool 5, tool 10), the button shows it running, and a second click stops it.
     */
    @Test
    public void quickChoiceAndQuickWrite() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        int[] tools = {5, 10};
        List<Class<? extends BaseBtnView>> buttons = Arrays.asList(QuickChoiceBtnView.class, QuickWriteBtnView.class);
        for (int i = 0; i < 2; i++) {
            int tool = tools[i];
            Class<? extends BaseBtnView> c = buttons.get(i);
            idle3s();
            btn(desk, c).performClick();
            // the heartbeat that carries the tool has come
            assertTrue(run(() -> heartbeat("toolType", tool) && heartbeat().get("toolId").getAsString().length() > 0
                    && btn(desk, c).getStatus() == BaseBtnView.BtnStatus.CLOSE, 5000));
            idle3s();
            btn(desk, c).performClick();
            assertTrue(run(() -> heartbeat("toolType", 0)
                    && btn(desk, c).getStatus() == BaseBtnView.BtnStatus.NORMAL, 5000));
        }
    }

    /** Quick choice needs the IM channel: with it down the start is refused with the code's toast. */
    @Test
    public void quickChoiceRefusedWithoutChannel() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        app.im.stop();
        assertTrue(run(() -> !TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 5000));
        idle3s();
        btn(desk, QuickChoiceBtnView.class).performClick();
        assertEquals("当前通道服务正在重新建立，请稍后重试...", ShadowToast.getTextOfLatestToast());
        assertEquals(BaseBtnView.BtnStatus.NORMAL, btn(desk, QuickChoiceBtnView.class).getStatus());
    }

    /**
     * Student list: the button counts the roster students the IM server reports online; opening and closing
     * the list is sent to the big screen (801, 802).
     */
    @Test
    public void studentList() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        CircleProgressBar ring = views(btn(desk, StudentListBtnView.class), CircleProgressBar.class).get(0);
        try (Socket student = studentOnline(3001)) {
            assertTrue(run(() -> ring.getProgress() == 1 && ring.getMax() > 1, 5000));
            idle3s();
            btn(desk, StudentListBtnView.class).performClick();
            assertTrue(run(() -> sentTypes().contains(801)
                    && btn(desk, StudentListBtnView.class).getStatus() == BaseBtnView.BtnStatus.CLOSE, 5000));
            idle3s();
            btn(desk, StudentListBtnView.class).performClick();
            assertTrue(run(() -> sentTypes().contains(802)
                    && btn(desk, StudentListBtnView.class).getStatus() == BaseBtnView.BtnStatus.NORMAL, 5000));
        }
    }

    /** Blackboard: its menu opens a board, synced to the students as task type 15; the board's close ends it. */
    @Test
    public void blackboard() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        idle3s();
        btn(desk, BlackBoardBtnView.class).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        idle3s();
        menu.getContentView().findViewById(R.id.tv_skip_blackboard).performClick();
        assertTrue(run(() -> heartbeat("taskType", 15) && AppRunner.screenText(desk).contains("关闭黑板")
                && views(desk.getWindow().getDecorView(), BlackBoardBtnView.class).get(0).getStatus() == BaseBtnView.BtnStatus.INVALID, 5000));
        TextView close = null;
        for (TextView t : views(desk.getWindow().getDecorView(), TextView.class)) {
            if ("关闭黑板".equals(t.getText().toString())) {
                close = t;
            }
        }
        close.performClick();
        assertTrue(run(() -> heartbeat("taskType", 0) && !AppRunner.screenText(desk).contains("关闭黑板")
                && btn(desk, BlackBoardBtnView.class).getStatus() == BaseBtnView.BtnStatus.NORMAL, 5000));
    }

    /** Top bar menu: the microphone item opens the voice broadcast (701 "1" to the class), then closes it. */
    @Test
    public void topBarMicrophone() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        PopupWindow menu = openTopMenu(desk);
        TextView mic = menu.getContentView().findViewById(R.id.tv_top_click_microphone);
        assertEquals("打开话筒", mic.getText().toString());
        String before = sent(701);
        menu.getContentView().findViewById(R.id.ll_top_click_microphone).performClick();
        assertTrue(run(() -> sent(701).equals(before + "1"), 5000));
        menu = openTopMenu(desk);
        assertEquals("关闭话筒", ((TextView) menu.getContentView().findViewById(R.id.tv_top_click_microphone)).getText().toString());
        menu.getContentView().findViewById(R.id.ll_top_click_microphone).performClick();
        assertTrue(run(() -> sent(701).equals(before + "10"), 5000));
    }

    /** Top bar menu: ending the class asks first; "下课" creates the end sign on the server and ends the class. */
    @Test
    public void endClass() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        openTopMenu(desk).getContentView().findViewById(R.id.tv_top_click_sign).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && AppRunner.screenText(desk).contains("确定下课吗？"));
        idle3s();
        ask.findViewById(R.id.dialog_helper_sec).performClick();
        assertTrue(run(() -> AppRunner.screenText(desk).contains("下课点到(0签到)"), 10000));
        synchronized (app.server.store()) {
            assertEquals(3, classroom("1001").get("classroomConsumeStatus").getAsInt());
        }
    }

    /**
     * The toolbar shows on the class desk; on a page the code lists (class review, here with the class's
     * attendance) it goes away, and it comes back when the desk is in front again.
     */
    @Test
    public void toolbarHiddenOnListedPages() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        assertTrue(run(() -> toolbarOn(desk), 5000));
        idle3s();
        desk.findViewById(R.id.ivClassTemperature).performClick();
        assertTrue(run(() -> app.find(ClassReviewActivity.class) != null, 5000));
        ClassReviewActivity review = app.find(ClassReviewActivity.class);
        assertTrue(run(() -> !toolbarOn(desk) && !toolbarOn(review), 5000));
        // the review of this classroom's class: all five of its students came
        TextView rate = review.findViewById(R.id.tv_attendance_rate);
        assertTrue(run(() -> "出勤率 100%".equals(rate.getText().toString()), 5000));
        idle3s();
        review.findViewById(R.id.iv_back).performClick();
        app.backTo(desk);
        assertTrue(run(() -> toolbarOn(desk), 5000));
    }

    /**
     * The toolbar sits at the right edge; its handle drags it along the edge, no further than the screen's
     * bottom; a tap without moving does not move it.
     */
    @Test
    public void toolbarDrag() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        View screen = desk.findViewById(android.R.id.content);
        View panel = views(desk.getWindow().getDecorView(), BtnContentView.class).get(0);
        View handle = panel.findViewById(R.id.siv_direct);
        assertEquals(screen.getWidth(), panel.getRight());
        float top = panel.getTranslationY();
        touch(handle, MotionEvent.ACTION_DOWN, 100);
        touch(handle, MotionEvent.ACTION_MOVE, 120);
        touch(handle, MotionEvent.ACTION_MOVE, 140);
        touch(handle, MotionEvent.ACTION_UP, 140);
        assertEquals(top + 40, panel.getTranslationY(), 0.5f);
        touch(handle, MotionEvent.ACTION_DOWN, 100);
        touch(handle, MotionEvent.ACTION_MOVE, 3000);
        touch(handle, MotionEvent.ACTION_UP, 3000);
        assertEquals(screen.getHeight(), panel.getBottom() + panel.getTranslationY(), 0.5f);
        float bottom = panel.getTranslationY();
        touch(handle, MotionEvent.ACTION_DOWN, 300);
        touch(handle, MotionEvent.ACTION_UP, 300);
        assertEquals(bottom, panel.getTranslationY(), 0.5f);
    }

    /**
     * Quick answer pick: with the voice broadcast on the teacher pauses, picks a student's answer and hands
     * that student the pen; a student who answered but is offline is refused with the code's toast.
     */
    @Test
    public void quickAnswerPick() throws Exception {
        MainDeskTopActivity desk = enterClassInProgress();
        openTopMenu(desk).getContentView().findViewById(R.id.ll_top_click_microphone).performClick();
        try (Socket online = studentOnline(3001)) {
            assertTrue(run(() -> PersonStatisticsHelper.getInstance().checkUserOnLine(3001), 5000));
            startQuickAnswer(desk);
            JsonObject qa = quickAnswer();
            studentAnswers(qa, 1, 3001, "张三");
            studentAnswers(qa, 2, 3002, "李四");
            assertTrue(run(() -> AppRunner.screenText(desk).containsAll(Arrays.asList("张三", "李四")), 10000));
            idle3s();
            shown(desk, R.id.rl_toggle).performClick();
            assertTrue(run(() -> quickAnswer().get("status").getAsInt() == 2
                    && ShadowToast.showedToast("老师开启讲解，内容已保留请稍后发送"), 5000));

            answerRow(desk, "李四").performClick();
            idle3s();
            shown(answerRow(desk, "李四"), R.id.tv_quick_item_speak).performClick();
            assertEquals("该生已离线", ShadowToast.getTextOfLatestToast());

            answerRow(desk, "张三").performClick();
            idle3s();
            shown(answerRow(desk, "张三"), R.id.tv_quick_item_speak).performClick();
            assertTrue(run(() -> answerRow(desk, "张三").findViewById(R.id.tv_quick_item_speaking).isShown(), 5000));
        }
    }

    /** The server's live classroom with this id: the caller holds the store's lock. */
    private JsonObject classroom(String id) {
        for (JsonElement e : app.server.store().list("classrooms")) {
            if (id.equals(e.getAsJsonObject().get("classroomId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no classroom " + id);
    }

    private PopupWindow openTopMenu(MainDeskTopActivity desk) {
        idle3s();
        desk.getWindow().getDecorView().findViewById(R.id.rl_top).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        idle3s();
        return menu;
    }

    /** The data of the last keep-sync heartbeat (20001) the app sent. */
    private JsonObject heartbeat() {
        JsonObject last = null;
        for (JsonObject m : app.im.receivedMessages()) {
            if (m.get("type").getAsInt() == 20001) {
                last = JsonParser.parseString(m.get("data").getAsString()).getAsJsonObject();
            }
        }
        return last == null ? new JsonObject() : last;
    }

    /** Whether the last heartbeat carries this value under this key. */
    private boolean heartbeat(String key, int value) {
        JsonObject last = heartbeat();
        return last.has(key) && last.get(key).getAsInt() == value;
    }

    private List<Integer> sentTypes() {
        List<Integer> types = new ArrayList<>();
        for (JsonObject m : app.im.receivedMessages()) {
            types.add(m.get("type").getAsInt());
        }
        return types;
    }

    /** A student tablet logs in to the IM stand-in of the platform file, in classroom 1001. */
    private Socket studentOnline(int userId) throws Exception {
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

    /** A student's tablet sends its survey vote to the stand-in server. */
    private static void studentVotes(String surveyId, int userId, String name, int index) throws Exception {
        AppRunner.post("/api/v1/surveys/" + surveyId + "/answers",
                "{\"userId\":" + userId + ",\"stuName\":\"" + name + "\",\"index\":" + index + "}");
    }

    /** The data of the messages of that type the app sent over IM, joined. */
    private String sent(int type) {
        StringBuilder b = new StringBuilder();
        for (JsonObject m : app.im.receivedMessages()) {
            if (m.get("type").getAsInt() == type) {
                b.append(m.get("data").getAsString());
            }
        }
        return b.toString();
    }

    /** A student's answer to the quick answer (60003 over IM), as the student tablet sends it. */
    private void studentAnswers(JsonObject qa, int index, int userId, String name) throws Exception {
        JsonObject sub = qa.getAsJsonArray("subs").get(0).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("index", index);
        answer.addProperty("userId", userId);
        answer.addProperty("userName", name);
        answer.addProperty("answerTime", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("classroomId", "1001");
        data.addProperty("desktopId", sub.get("desktopId").getAsString());
        data.addProperty("id", sub.get("quickAnswerId").getAsString());
        data.add("answerMsg", answer);
        app.im.sendAs("1001", "student", userId, null, message(60003, data.toString()));
    }

    /** The row of the quick answer panel that shows this student's answer. */
    private static View answerRow(Activity a, String name) {
        for (TextView t : views(a.getWindow().getDecorView(), TextView.class)) {
            if (t.getId() == R.id.tv_quick_item_name && name.equals(t.getText().toString())) {
                return (View) t.getParent();
            }
        }
        throw new AssertionError("no answer of " + name);
    }

    /** Whether the floating toolbar is on this screen and shown. */
    private static boolean toolbarOn(Activity a) {
        for (BtnContentView v : views(a.getWindow().getDecorView(), BtnContentView.class)) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }

    private static void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 5, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    private static View shown(View root, int id) {
        for (View v : views(root, View.class)) {
            if (v.getId() == id && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no visible view " + root.getResources().getResourceEntryName(id));
    }

    private void startQuickAnswer(MainDeskTopActivity desk) throws Exception {
        idle3s();
        btn(desk, QuickBtnView.class).performClick();
        assertTrue("quick answer started", run(() -> app.server.store().copy("quickAnswers").size() == 1
                && btn(desk, QuickBtnView.class).getStatus() == BaseBtnView.BtnStatus.CLOSE, 5000));
    }

    private JsonObject quickAnswer() {
        JsonArray list = app.server.store().copy("quickAnswers");
        return list.get(list.size() - 1).getAsJsonObject();
    }

    private boolean imLogHas(String text) {
        for (String line : app.im.log()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject message(int type, String data) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("data", data);
        m.addProperty("createBy", "default");
        return m;
    }

    private void idle3s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static <T extends BaseBtnView> T btn(Activity a, Class<T> cls) {
        List<T> list = views(a.getWindow().getDecorView(), cls);
        assertTrue(cls.getSimpleName(), list.size() == 1 && list.get(0).isShown());
        return list.get(0);
    }

    /** The server's classroom 1001 is in class, then the teacher enters it from the home page. */
    private MainDeskTopActivity enterClassInProgress() throws Exception {
        return enterClassInProgress(c -> { });
    }

    /** As above, with the server's classroom 1001 changed first. */
    private MainDeskTopActivity enterClassInProgress(Consumer<JsonObject> change) throws Exception {
        app.start("20001");
        app.grantPermissions();
        app.launch();
        assertTrue("home", app.runUntil(() -> app.find(TeaHomePageActivity.class) != null
                && AppRunner.screenText(app.find(TeaHomePageActivity.class)).contains("1.2 有理数的加法"), 20000));
        synchronized (app.server.store()) {
            classroom("1001").addProperty("classroomConsumeStatus", 2);
            change.accept(classroom("1001"));
        }
        MainDeskTopActivity desk = enterClassroom("1.2 有理数的加法");
        run(() -> app.im.connected("1001", "teacher").size() == 1, 5000);
        return desk;
    }

    /** Home page -> tap the classroom's row -> the class desktop. */
    private MainDeskTopActivity enterClassroom(String name) throws Exception {
        Activity home = app.find(TeaHomePageActivity.class);
        TextView title = null;
        for (TextView t : views(home.getWindow().getDecorView(), TextView.class)) {
            if (name.equals(t.getText().toString())) {
                title = t;
            }
        }
        assertNotNull(name, title);
        View row = title;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue("class desktop", run(() -> app.find(MainDeskTopActivity.class) != null, 10000));
        return app.find(MainDeskTopActivity.class);
    }

    private boolean run(BooleanSupplier done, long ms) throws Exception {
        return app.runUntil(done, ms);
    }

    private static <T extends View> List<T> views(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(root, cls, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }
}
