package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.util.QuickClickCheckHelper;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.btn.BlackBoardBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.google.gson.JsonArray;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class InClassJobsTest {
    private final AppRunner app = new AppRunner();

    /**
     * A new process has no earlier click: the click throttle keeps its last time in a static field across
     * tests while the test clock starts again from zero.
     */
    @Before
    public void freshClickThrottle() throws Exception {
        for (String name : new String[]{"lastClick", "lastMiddleClick", "lastLongClick"}) {
            Field f = QuickClickCheckHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setLong(QuickClickCheckHelper.getInstance(), 0);
        }
    }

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
        startQuickAnswer(desk);
        idle3s();
        btn(desk, QuickChoiceBtnView.class).performClick();
        assertTrue(run(() -> quickAnswer().get("status").getAsInt() == 0, 5000));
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
        assertEquals(3, classroom("1001").get("classroomConsumeStatus").getAsInt());
    }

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

    private static View shown(Activity a, int id) {
        for (View v : views(a.getWindow().getDecorView(), View.class)) {
            if (v.getId() == id && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no visible view " + a.getResources().getResourceEntryName(id));
    }

    private void startQuickAnswer(MainDeskTopActivity desk) throws Exception {
        idle3s();
        btn(desk, QuickBtnView.class).performClick();
        assertTrue("quick answer started", run(() -> app.server.store().list("quickAnswers").size() == 1
                && btn(desk, QuickBtnView.class).getStatus() == BaseBtnView.BtnStatus.CLOSE, 5000));
    }

    private JsonObject quickAnswer() {
        JsonArray list = app.server.store().list("quickAnswers");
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
        // The teacher answers with tablets (authority 106 off: no answer clickers), so the answer tools show.
        app.start("20001");
        for (JsonElement e : app.server.store().list("authorities")) {
            if (e.getAsJsonObject().get("type").getAsInt() == 106) {
                e.getAsJsonObject().addProperty("code", 0);
            }
        }
        app.grantPermissions();
        app.launch();
        assertTrue("home", app.runUntil(() -> app.find(TeaHomePageActivity.class) != null
                && AppRunner.screenText(app.find(TeaHomePageActivity.class)).contains("1.2 有理数的加法"), 20000));
        classroom("1001").addProperty("classroomConsumeStatus", 2);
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

    /** AppRunner.runUntil that also opens activities started by action, resolved as Android does. */
    private boolean run(BooleanSupplier done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                if (info != null) {
                    next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    app.open(next);
                }
                continue;
            }
            if (app.runUntil(done, 1)) {
                return true;
            }
            Thread.sleep(20);
        }
        return done.getAsBoolean();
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
