package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.teasynplayer.tea.ui.DotBubbleSeekBar;
import com.xh.teasynplayer.tea.ui.SynTeaPlayerActivity;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.teasynplayer.tea.ui.view.DotListLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The courseware players (preview with dots, synchronized playback) and the in-class module managers. */
@RunWith(RobolectricTestRunner.class)
public class PlayersJobsTest {
    private static final String COURSEWARE = "微课：有理数的加法";
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() {
        // Past the quick-click window of clicks an earlier test left in the shared click checkers.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
    }

    @After
    public void tearDown() {
        app.stop();
        // The database outlives the run in this JVM, its download folder does not: forget the download.
        ResourceInfoDaoHelper.getInstance().deleteResourceById("res3001");
    }

    /** Prepare desk -> tap the courseware task -> it is downloaded, unpacked and previewed; play, pause and seek. */
    @Test
    public void previewCoursewarePlayPauseSeek() throws Exception {
        TeaPreviewRecordActivity player = preview("t3001");
        DotBubbleSeekBar seek = player.findViewById(R.id.seek_bar);
        assertEquals(120000, seek.getMax()); // the length the served courseware names
        assertEquals("02:00", text(player, R.id.total_time_tv));

        click(player.findViewById(R.id.pause_start_iv)); // play
        idle(Duration.ofSeconds(2));
        assertTrue(seek.getProgress() >= 1000);
        click(player.findViewById(R.id.pause_start_iv)); // pause
        int paused = seek.getProgress();
        idle(Duration.ofSeconds(2));
        assertEquals(paused, seek.getProgress());

        drag(player, seek, 60000);
        assertEquals(60000, seek.getProgress());
        assertEquals("01:00", text(player, R.id.current_time_tv));
    }


    /** In the preview, 打点 at the thumb's place saves the dot on the server and the dot list shows it. */
    @Test
    public void addDotSavedAndListed() throws Exception {
        TeaPreviewRecordActivity player = preview("t3001");
        DotBubbleSeekBar seek = player.findViewById(R.id.seek_bar);
        drag(player, seek, 60000);
        click(player.findViewById(R.id.tv_dot));
        assertTrue(app.runUntil(() -> dot("t3001", 60000) != null && player.findViewById(R.id.tv_dot_list).isShown(), 10000));
        assertEquals("打点列表·1", text(player, R.id.tv_dot_list));
        assertFalse(player.findViewById(R.id.tv_dot).isEnabled()); // no second dot at the same place

        click(player.findViewById(R.id.tv_dot_list));
        View panel = views(player.getWindow().getDecorView(), DotListLayout.class).get(0);
        assertNotNull(viewWithText(panel, "01:00"));
    }

    /** A place where the server already holds a dot is refused with its message; 删除 in the list removes a dot. */
    @Test
    public void dotRefusedNearAnotherAndRemoved() throws Exception {
        TeaPreviewRecordActivity player = preview("t3001");
        DotBubbleSeekBar seek = player.findViewById(R.id.seek_bar);
        drag(player, seek, 30500); // the server's dot mp1 is at 00:30
        click(player.findViewById(R.id.tv_dot));
        assertTrue(app.runUntil(() -> "当前位置已有打点".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertEquals(2, dots("t3001"));

        drag(player, seek, 60000);
        click(player.findViewById(R.id.tv_dot));
        assertTrue(app.runUntil(() -> dots("t3001") == 3 && "打点列表·1".equals(text(player, R.id.tv_dot_list)), 10000));
        click(player.findViewById(R.id.tv_dot_list));
        DotListLayout panel = views(player.getWindow().getDecorView(), DotListLayout.class).get(0);
        View row = (View) viewWithText(panel, "01:00").getParent();
        click(viewWithText((ViewGroup) row, "删除"));
        // the list is read again from the server: its two other dots
        assertTrue(app.runUntil(() -> dot("t3001", 60000) == null && "打点列表·2".equals(text(player, R.id.tv_dot_list)), 10000));
    }


    /** A courseware task whose file the server doesn't have: the download fails with the server's word, no player opens. */
    @Test
    public void coursewareMissingOnServer() throws Exception {
        app.home();
        addCourseware("t3003", "d1001b");
        synchronized (app.server.store()) {
            find("tasks", "taskId", "t3003").addProperty("sourceId", "res3999");
        }
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        click(rowOf(list(desk, ClassRoomPrepareContentAdapter.class), COURSEWARE).findViewById(R.id.rlContainer));
        assertTrue(app.runUntil(() -> "下载失败: 资源不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertNull(app.find(TeaPreviewRecordActivity.class));
    }

    /**
     * In class, the courseware on the class desk opens in the synchronized player: the students get the
     * sync (102) and its play state (103). The sync scene routes to the player's module manager, so the
     * roster tool opening pauses the playback for everyone; 结束同步 leaves the scene, which closes the roster.
     */
    @Test
    public void syncPlayerRoutesSceneToPlayerManager() throws Exception {
        app.home();
        synchronized (app.server.store()) {
            classroom("1001").addProperty("classroomConsumeStatus", 2);
        }
        addCourseware("t3002", "d1001a");
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        assertTrue(app.runUntil(() -> app.im.connected("1001", "teacher").size() == 1, 5000));
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1); // swipe to the class desk
        click(rowOf(list(desk, ClassRoomContentDisplayAdapter.class), COURSEWARE).findViewById(R.id.rlContainer));
        SynTeaPlayerActivity player = player(SynTeaPlayerActivity.class);
        assertTrue(app.runUntil(() -> sent(102).contains("t3002") && sent(103).contains("true"), 5000));
        assertTrue(OnSyncStatusHelper.getInstance().isSync());
        idle(Duration.ofSeconds(2));
        assertTrue(((SeekBar) player.findViewById(R.id.seek_bar)).getProgress() > 0); // it plays

        // The floating tool buttons live on the desk's window here (the player screen is no BaseActivity).
        click(btn(desk, StudentListBtnView.class));
        // the roster's opening paused the playback for everyone (103 false)
        assertTrue(app.runUntil(() -> count(801) == 1 && last(103).contains("false"), 5000));
        int paused = ((SeekBar) player.findViewById(R.id.seek_bar)).getProgress();
        idle(Duration.ofSeconds(2));
        assertEquals(paused, ((SeekBar) player.findViewById(R.id.seek_bar)).getProgress());

        click(viewWithText(player.getWindow().getDecorView(), "结束同步"));
        assertTrue(player.isFinishing());
        app.destroyFinished();
        assertTrue(app.runUntil(() -> sent(106).contains("t3002") && count(802) == 1, 5000));
        assertTrue(OnSyncStatusHelper.getInstance().isNotSync());
    }

    // ---- helpers



    /** The server's live classroom: the caller holds the store's lock. */
    private JsonObject classroom(String id) {
        return find("classrooms", "classroomId", id);
    }

    /** The data of the IM messages of that type the app sent, joined. */
    private String sent(int type) {
        StringBuilder b = new StringBuilder();
        for (JsonObject m : app.im.receivedMessages()) {
            if (m.get("type").getAsInt() == type && m.has("data") && !m.get("data").isJsonNull()) {
                b.append(m.get("data").getAsString());
            }
        }
        return b.toString();
    }

    private String last(int type) {
        String data = null;
        for (JsonObject m : app.im.receivedMessages()) {
            if (m.get("type").getAsInt() == type) {
                data = m.get("data").getAsString();
            }
        }
        return String.valueOf(data);
    }

    private int count(int type) {
        int n = 0;
        for (JsonObject m : app.im.receivedMessages()) {
            n += m.get("type").getAsInt() == type ? 1 : 0;
        }
        return n;
    }

    private static <T extends View> T btn(Activity a, Class<T> cls) {
        List<T> list = views(a.getWindow().getDecorView(), cls);
        assertTrue(cls.getSimpleName(), list.size() == 1 && list.get(0).isShown());
        return list.get(0);
    }

    /** Home page -> classroom 1.2 -> tap the courseware task on its prepare desk -> the preview, prepared. */
    private TeaPreviewRecordActivity preview(String taskId) throws Exception {
        app.home();
        addCourseware(taskId, "d1001b");
        MainDeskTopActivity desk = enter("1.2 有理数的加法");
        click(rowOf(list(desk, ClassRoomPrepareContentAdapter.class), COURSEWARE).findViewById(R.id.rlContainer));
        return player(TeaPreviewRecordActivity.class);
    }

    private JsonObject dot(String taskId, int offset) {
        synchronized (app.server.store()) {
            for (JsonElement e : app.server.store().list("markpoints")) {
                JsonObject m = e.getAsJsonObject();
                if (taskId.equals(m.get("taskId").getAsString()) && m.get("offset").getAsInt() == offset) {
                    return m.deepCopy();
                }
            }
        }
        return null;
    }

    private int dots(String taskId) {
        int n = 0;
        synchronized (app.server.store()) {
            for (JsonElement e : app.server.store().list("markpoints")) {
                n += taskId.equals(e.getAsJsonObject().get("taskId").getAsString()) ? 1 : 0;
            }
        }
        return n;
    }

    /** A courseware (micro-lesson) task on the desk, its file the server's res3001. */
    private void addCourseware(String taskId, String desktopId) {
        JsonObject t = new JsonObject();
        t.addProperty("id", 7400 + Integer.parseInt(taskId.substring(1)) % 100);
        t.addProperty("taskId", taskId);
        t.addProperty("taskType", 10);
        t.addProperty("content", "");
        t.addProperty("classroomId", "1001");
        t.addProperty("classroomName", "1.2 有理数的加法");
        t.addProperty("memo", COURSEWARE);
        t.addProperty("desktopId", desktopId);
        t.addProperty("sourceId", "res3001");
        t.addProperty("index", 9);
        t.addProperty("createTime", 1788809760000L);
        t.addProperty("stamp", 1788809760000L);
        t.addProperty("sentMark", 0);
        t.addProperty("taskStatus", 1);
        t.addProperty("onlyTeacherSee", false);
        t.addProperty("isMemoVisible", 0);
        t.addProperty("teaWidth", 1920);
        t.addProperty("teaHeight", 1080);
        t.add("doneIds", new com.google.gson.JsonArray());
        t.add("seenIds", new com.google.gson.JsonArray());
        t.addProperty("totalIds", 5);
        synchronized (app.server.store()) {
            app.server.store().list("tasks").add(t);
        }
    }

    /** Home page -> tap the classroom -> its desk, with both lists loaded. */
    private MainDeskTopActivity enter(String classroomName) throws Exception {
        TeaHomePageActivity home = app.find(TeaHomePageActivity.class);
        View title = viewWithText(home.getWindow().getDecorView(), classroomName);
        assertNotNull(classroomName, title);
        View row = title;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        click(row);
        assertTrue("desk", app.runUntil(() -> {
            MainDeskTopActivity d = app.find(MainDeskTopActivity.class);
            return d != null && list(d, ClassRoomPrepareContentAdapter.class) != null
                    && list(d, ClassRoomPrepareContentAdapter.class).getAdapter().getItemCount() > 0
                    && list(d, ClassRoomContentDisplayAdapter.class) != null
                    && list(d, ClassRoomContentDisplayAdapter.class).getAdapter().getItemCount() > 1;
        }, 15000));
        return app.find(MainDeskTopActivity.class);
    }

    /** The player screen, once its course is prepared (its total time shown). */
    private <T extends Activity> T player(Class<T> cls) throws Exception {
        assertTrue(cls.getSimpleName() + " " + app.current() + " " + ShadowToast.getTextOfLatestToast(), app.runUntil(() -> app.find(cls) != null
                && ((SeekBar) app.find(cls).findViewById(R.id.seek_bar)).getMax() > 100, 15000)); // 100: a SeekBar's max before the player sets the length
        return app.find(cls);
    }

    /** Drags the seek bar's thumb to the position, as a finger does. */
    private static void drag(Activity a, SeekBar seek, int to) {
        SeekBar.OnSeekBarChangeListener l = (SeekBar.OnSeekBarChangeListener) a;
        l.onStartTrackingTouch(seek);
        seek.setProgress(to);
        l.onProgressChanged(seek, to, true);
        l.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** A click after the quick-click window of the previous one. */
    private static void click(View v) {
        idle(Duration.ofSeconds(3));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity a, Class<?> adapterClass) {
        for (RecyclerView r : views(a.getWindow().getDecorView(), RecyclerView.class)) {
            if (r.getAdapter() != null && r.getAdapter().getClass() == adapterClass) {
                return r;
            }
        }
        return null;
    }

    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewWithText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View viewWithText(View root, String text) {
        for (TextView t : views(root, TextView.class)) {
            if (t.isShown() && text.equals(t.getText().toString().trim())) {
                return t;
            }
        }
        return null;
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

    /** The server's live item (found under the lock; changed only under it). */
    private JsonObject find(String list, String key, String value) {
        synchronized (app.server.store()) {
            for (JsonElement e : app.server.store().list(list)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(key) && value.equals(o.get(key).getAsString())) {
                    return o;
                }
            }
        }
        return null;
    }
}
