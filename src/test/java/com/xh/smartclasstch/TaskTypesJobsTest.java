/*
 * Robolectric tests that drive the teacher app from its home page into a classroom desk, tap rows
 * of the desk's prepare list and check which screen or toast follows. Each test first calls enter,
 * which waits until the list's adapter holds as many rows as the server store has tasks for that
 * desk. tapRow then finds a row by task id in the adapter data, forces a layout so the row's view
 * holder exists, and clicks it through click, which lets the main looper run before and after. A
 * fresh AppRunner per test instance is stopped in tearDown.
 */
package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.aiqa.qalist.ui.TeaAiQAListActivity;
import com.xh.business_module.db.TaskDetail;
import com.xh.choose.tea.ui.ChoiceCheckAnswerActivity;
import com.xh.classevaluation.tea.ui.TeaClassEvaluationActivity;
import com.xh.completion.tea.ui.CompletionCheckActivity;
import com.xh.desk.TopicTxtDetailActivity;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.pdf.cloudbean.ui.TeaCloudBeanActivity;
import com.xh.pdf.doc.document.ui.TeaReadDocActivity;
import com.xh.pdf.doc.homework.ui.TeaHomeworkDocActivity;
import com.xh.pdf.papercorrect.ui.PreparePagerActivity;
import com.xh.ppt.ui.impl.tea.TeaPptDisplayActivity;
import com.xh.simple.tea.ui.impl.TeacherCorrectActivity;
import com.xh.simple.tea.ui.impl.TeacherImageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.wenda.tea.ui.TeaTotalQuestionAnswerActivity;
import com.xh.wenda.tea.ui.TeaWenDaPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Opening a desktop task by its type: the screen each type starts, showing that task. */
@RunWith(RobolectricTestRunner.class)
public class TaskTypesJobsTest {
    /**
     * Desktop id of the prepare desk used by the first two tests, compared with each server task's
     * desktopId.
     */
    private static final String DESK = "d1005b";
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own runner.
     */
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() {
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
    }

    @After
    public void tearDown() {
        // Runs after every test, also when the test fails, so the app never outlives its test.
        app.stop();
    }

    /**
     * Every seeded task of the prepare desk, by its type: tap the row, the screen of its type opens and shows the
     * task's name (and a text task its content); back returns to the desk. Courseware (10) only reaches its player.
     */
    @Test
    public void openEachTaskType() throws Exception {
        // Maps a task's taskType number to the activity it should open; a task whose type is
        // missing here is skipped. The fifteen entries must match the count of opened rows checked
        // at the end.
        Map<Integer, Class<? extends Activity>> screens = new HashMap<>();
        screens.put(1, TopicTxtDetailActivity.class);
        screens.put(3, TeacherImageActivity.class);
        screens.put(5, ChoiceCheckAnswerActivity.class);
        screens.put(6, CompletionCheckActivity.class);
        screens.put(7, TeacherCorrectActivity.class);
        screens.put(8, TeaPptDisplayActivity.class);
        screens.put(14, TeaReadDocActivity.class);
        screens.put(18, TeaCloudBeanActivity.class);
        screens.put(28, TeaHomeworkDocActivity.class);
        screens.put(10, TeaPreviewRecordActivity.class);
        screens.put(23, TeaWenDaPreviewActivity.class);
        screens.put(22, TeaClassEvaluationActivity.class);
        screens.put(16, TeaTotalQuestionAnswerActivity.class);
        screens.put(29, PreparePagerActivity.class);
        screens.put(30, TeaAiQAListActivity.class);
        MainDeskTopActivity desk = enter("期末复习（预设）", DESK);
        int opened = 0;
        for (JsonObject task : deskTasks(DESK)) {
            Class<? extends Activity> screen = screens.get(task.get("taskType").getAsInt());
            // Rows whose memo starts with this prefix are not opened or counted, like rows of
            // unmapped types.
            if (screen == null || str(task, "memo").startsWith("损坏")) {
                continue;
            }
            String memo = str(task, "memo");
            tapRow(desk, str(task, "taskId"));
            // The memo is the failure message, so a failing assertion names the task that did not
            // open its screen.
            assertTrue(memo, app.runUntil(() -> screen.isInstance(app.current()), 10000));
            Activity shown = app.current();
            // isInstance also accepts a subclass, so this checks the exact class as well.
            assertEquals(memo, screen, shown.getClass());
            if (screen != TeaPreviewRecordActivity.class) {
                List<String> texts = AppRunner.screenText(shown);
                // A type 1 task must show its content text; every other type must show its memo,
                // e.g. a type 8 row needs its memo among the PPT screen's texts.
                assertTrue(memo + " " + texts, texts.contains(task.get("taskType").getAsInt() == 1 ? str(task, "content") : memo));
            }
            // Going back and waiting for the desk is needed before the next tapRow, which reads
            // the desk's list.
            shown.onBackPressed();
            assertTrue(app.runUntil(() -> app.current() == desk, 5000));
            opened++;
        }
        // Each mapped type must have opened exactly once in total, so a missing or duplicated
        // seeded row fails here.
        assertEquals(screens.size(), opened);
    }

    /** A PDF task whose file came down empty gets the code's message, and a type the desk doesn't handle its own. */
    @Test
    public void brokenFileAndUnknownType() throws Exception {
        MainDeskTopActivity desk = enter("期末复习（预设）", DESK);
        // Only the toast is checked, and the desk stays the current activity because no screen
        // opens.
        tapRow(desk, "t7516");
        assertTrue(app.runUntil(() -> "文件不存在，请重新下载！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(app.current() == desk);
        tapRow(desk, "t7517");
        // The app's toast text for a task type it does not handle; again no screen opens.
        assertTrue(app.runUntil(() -> "暂不支持该任务".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(app.current() == desk);
    }

    /**
     * Another classroom's prepared PPT downloads its file and opens; its picture task, kept as the resource dialog
     * makes one, shows its picture and not its data.
     */
    @Test
    public void pptAndPictureOfAnotherDeskOpen() throws Exception {
        MainDeskTopActivity desk = enter("1.2 有理数的加法", "d1001b");
        tapRow(desk, "t7003");
        assertTrue(app.runUntil(() -> app.current() instanceof TeaPptDisplayActivity, 10000));
        app.current().onBackPressed();
        assertTrue(app.runUntil(() -> app.current() == desk, 5000));
        tapRow(desk, "t7002");
        assertTrue(app.runUntil(() -> app.current() instanceof TeacherImageActivity, 10000));
        Activity shown = app.current();
        // The picture is taken as the third child of the parent of module_screen_msg, so this
        // depends on that layout's child order.
        ImageView picture = (ImageView) ((ViewGroup) shown.findViewById(R.id.module_screen_msg).getParent()).getChildAt(2);
        // The drawable is waited for because the picture may be set after the activity shows.
        assertTrue(app.runUntil(() -> picture.getDrawable() != null, 10000));
        // The raw picture data key must not appear as text anywhere on the screen.
        assertFalse(AppRunner.screenText(shown).toString().contains("imageList"));
    }

    // ---- helpers

    /** Home page -> the classroom -> its desk with the prepare list (desktop deskId) loaded. */
    private MainDeskTopActivity enter(String classroom, String deskId) throws Exception {
        TeaHomePageActivity home = app.home();
        // scrollTo returns a view inside the classroom's row; clickable then climbs to the
        // ancestor that handles clicks.
        View item = scrollTo(home.getWindow().getDecorView(), classroom);
        assertNotNull(item);
        click(clickable(item));
        // Ready only when the desk exists and its prepare list shows as many rows as the server
        // has tasks for deskId, so tapRow can find every task's row.
        assertTrue(app.runUntil(() -> {
            MainDeskTopActivity d = app.find(MainDeskTopActivity.class);
            RecyclerView list = d == null ? null : prepareList(d.getWindow().getDecorView());
            return list != null && list.getAdapter().getItemCount() == deskTasks(deskId).size();
        }, 15000));
        // Looked up again because the lambda's local desk is not visible here.
        return app.find(MainDeskTopActivity.class);
    }

    /** The server's tasks of the prepare desk. */
    private List<JsonObject> deskTasks(String deskId) {
        List<JsonObject> out = new ArrayList<>();
        // Reads under the store's own monitor; deepCopy keeps the returned objects apart from
        // later store changes.
        synchronized (app.server.store()) {
            for (JsonElement e : app.server.store().list("tasks")) {
                // str gives an empty string for a missing desktopId, so such tasks never match.
                if (deskId.equals(str(e.getAsJsonObject(), "desktopId"))) {
                    out.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
        return out;
    }

    /** Scrolls the prepare list to the task's row (some types show no name) and taps it. */
    private void tapRow(MainDeskTopActivity desk, String taskId) {
        RecyclerView list = prepareList(desk.getWindow().getDecorView());
        List<TaskDetail> data = ((ClassRoomPrepareContentAdapter) list.getAdapter()).getData();
        // Stays -1 when no row has the id; with duplicate ids the last matching row wins.
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            position = taskId.equals(data.get(i).getTaskId()) ? i : position;
        }
        // scrollToPosition only requests a scroll; the measure and layout at the list's current
        // size run it now, so the row's view holder exists for the lookup below.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Clicks the row's rlContainer, since some types show no name to search for.
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlContainer));
    }

    /** Scrolls the lists under root until a view shows the text; returns that view. */
    private static View scrollTo(View root, String text) {
        // A visible match anywhere below root ends the search without scrolling.
        View found = withText(root, text);
        if (found == null && root instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) root;
            // Scrolls one position at a time, forcing a layout each step, until the text appears
            // or the adapter runs out.
            for (int i = 0; found == null && i < r.getAdapter().getItemCount(); i++) {
                r.scrollToPosition(i);
                r.measure(View.MeasureSpec.makeMeasureSpec(r.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(r.getHeight(), View.MeasureSpec.EXACTLY));
                r.layout(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
                found = withText(r, text);
            }
            // the row itself, child of the list
            while (found != null && found.getParent() != r) {
                found = (View) found.getParent();
            }
        } else if (found == null && root instanceof ViewGroup) {
            // Depth first over children; only reached when no visible view under root shows the
            // text yet.
            for (int i = 0; found == null && i < ((ViewGroup) root).getChildCount(); i++) {
                found = scrollTo(((ViewGroup) root).getChildAt(i), text);
            }
        }
        return found;
    }

    /**
     * Depth-first search for a visible TextView whose trimmed text equals text; invisible or gone
     * views hide their whole subtree.
     */
    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is the prepare-list adapter;
     * null when none exists.
     */
    private static RecyclerView prepareList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ClassRoomPrepareContentAdapter) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = prepareList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Walks up from v to the first view with a click listener; reaching the window root gives null
     * and fails the assertion.
     */
    private static View clickable(View v) {
        View c = v;
        while (c != null && !c.hasOnClickListeners()) {
            c = c.getParent() instanceof View ? (View) c.getParent() : null;
        }
        assertNotNull(c);
        return c;
    }

    /** A click after the quick-click windows of the previous one. */
    private static void click(View v) {
        // Three seconds of main-looper time pass first, so the previous click's quick-click window
        // has expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(v.performClick());
        // Runs what the click posted, such as an activity start, before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns an empty string for a missing or JSON null key, so callers can call equals or
     * startsWith without a null check.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
