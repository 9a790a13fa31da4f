/*
 * Robolectric tests that drive the teacher app's course library as a teacher would, against the
 * fake server that AppRunner starts for user 20001. Each test starts the app, may edit the
 * server's store under the store's lock, and opens the library from the home page. It then clicks
 * through rows, menus and dialogs, and waits with await until screen texts, intents, toasts or the
 * store reach the expected state. The list helpers find rows by their text and scroll when needed,
 * or read the adapter's data directly. Because a fresh AppRunner comes with each test and is
 * stopped after it, no state carries between tests.
 */
package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.makecenter.ui.CancelShareActivity;
import com.xh.makecenter.ui.MakeCenterHomeActivity;
import com.xh.makecenter.ui.SearchInCourseLibraryActivity;
import com.xh.pdf.cloudbean.ui.TeaCloudBeanActivity;
import com.xh.smartclasstch.courselib.entity.CourseLibEntity;
import com.xh.smartclasstch.courselib.ui.CollectActivity;
import com.xh.smartclasstch.courselib.ui.CourseLibraryActivity;
import com.xh.smartclasstch.courselib.ui.CourseLibraryDetailActivity;
import com.xh.smartclasstch.courselib.ui.CourseLibraryFragment;
import com.xh.smartclasstch.courseuseddetail.ui.impl.CourseUsedAddStuActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import frame.activity.FrameActivity;

@RunWith(RobolectricTestRunner.class)
public class CourseLibraryJobsTest {
    /**
     * JUnit 4 builds a new test object for each test method, so each test gets its own runner.
     */
    private final AppRunner app = new AppRunner();

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed.
        app.stop();
    }

    /** School library: the school's subjects and the series, its shared courses; a series filter; load more. */
    @Test
    public void schoolLibrary() throws Exception {
        // The server exists only after start, so the store can be edited here; openLibrary then
        // sees app.server set and does not start again.
        app.start("20001");
        // 21 more courses shared with the school, lighter than the seeded ones: they fill the first page and a second
        int shared = 0;
        // Holds the store's monitor while editing its live list, the same lock every other store
        // edit in these tests takes.
        synchronized (app.server.store()) {
            JsonArray courses = app.server.store().list("courses");
            JsonObject model = findIn(courses, "courseNo", "C2001");
            // Twenty-one copies of an existing course, so the shared courses are more than one
            // page of 20 and a second page must load.
            for (int i = 1; i <= 21; i++) {
                JsonObject c = model.deepCopy();
                c.addProperty("courseNo", "X" + i);
                c.addProperty("name", "练习课" + i);
                c.addProperty("weight", 0);
                // X1 gets the earliest date of the copies, and all copies weigh 0, so 练习课1 is the
                // row expected last once all pages are in.
                c.addProperty("modifiedDate", String.format("2026-01-%02d 08:00:00", i));
                courses.add(c);
            }
            for (JsonElement e : courses) {
                JsonObject c = e.getAsJsonObject();
                // Counts every course whose comma-separated tags include 1001; that count, not a
                // fixed number, is the length the list must reach after paging.
                shared += Arrays.asList(c.get("tags").getAsString().split(",")).contains("1001") ? 1 : 0;
            }
        }
        CourseLibraryActivity lib = openLibrary();
        await(() -> AppRunner.screenText(lib).containsAll(Arrays.asList("课程库", "全部科目", "数学", "全部系列", "同步", "复习", "代数式复习", "有理数专题")), 5000);
        assertFalse(AppRunner.screenText(lib).contains("语文"));
        RecyclerView list = lib.findViewById(R.id.rvCourseLib);
        List<String> names = names(list);
        // The first page holds exactly 20 rows, although more shared courses exist.
        assertEquals(20, names.size());
        assertEquals("代数式复习", names.get(0));
        assertFalse(names.contains("古诗词鉴赏"));
        assertFalse(names.contains("Unit 1 My name's Gina"));

        // scrolled to the end, the next page comes
        list.smoothScrollBy(0, 100000);
        // shared changes in the loop above, so a lambda cannot use it; this copy is effectively
        // final.
        int all = shared;
        await(() -> {
            // Each poll moves the main looper 100 ms forward, so the scroll and the load-more
            // response get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return names(list).size() == all;
        }, 8000);
        // all is the full count, so index all - 1 is the last row of the second page.
        assertEquals("练习课1", names(list).get(all - 1));

        // the series "复习" keeps only its courses
        click(itemOf(findText(lib.findViewById(R.id.rvClassify), "复习")));
        await(() -> names(list).equals(Arrays.asList("代数式复习")), 5000);
        assertTrue(AppRunner.screenText(lib).containsAll(Arrays.asList("复习", "代数式复习")));
    }

    /** My shares from the make center: the own shared course's "取消分享" opens CancelShareActivity for it. */
    @Test
    public void myShareCancel() throws Exception {
        CourseLibraryActivity lib = openMyShares();
        assertTrue(AppRunner.screenText(lib).containsAll(Arrays.asList("我的分享", "一元一次方程", "有理数专题")));
        assertFalse(AppRunner.screenText(lib).contains("几何初步（未分享）"));
        View row = row(lib.findViewById(R.id.rvCourseLib), "一元一次方程");
        click(row.findViewById(R.id.tvMore));
        // Robolectric's application shadow keeps the most recently shown PopupWindow, which here
        // is the row's menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        click(findText(menu.getContentView(), "取消分享"));
        await(() -> app.find(CancelShareActivity.class) != null
                && AppRunner.screenText(app.find(CancelShareActivity.class)).contains("我校"), 5000);
        // The cancel page receives the course number of the row that was tapped.
        assertEquals("C2003", app.find(CancelShareActivity.class).getIntent().getStringExtra("courseNo"));
        // another teacher's course has no menu
        View other = row(lib.findViewById(R.id.rvCourseLib), "有理数专题");
        assertEquals(View.GONE, other.findViewById(R.id.tvMore).getVisibility());
    }

    /** Course detail: head and lectures, a lecture's tasks, its micro-lesson opens; collecting the course changes courseCollects. */
    @Test
    public void courseDetailAndCollect() throws Exception {
        CourseLibraryActivity lib = openLibrary();
        // row scrolls the list until this course is bound before the detail page opens.
        click(row(lib.findViewById(R.id.rvCourseLib), "有理数专题"));
        await(() -> {
            Activity d = app.find(CourseLibraryDetailActivity.class);
            return d != null && AppRunner.screenText(d).contains("微课：生活中的负数");
        }, 8000);
        CourseLibraryDetailActivity detail = app.find(CourseLibraryDetailActivity.class);
        await(() -> AppRunner.screenText(detail).containsAll(Arrays.asList("有理数专题", "1.1 正数和负数", "1.2 有理数", "收藏课程",
                "课程介绍：正数和负数、有理数的概念与运算")), 5000);
        // the micro-lesson's file comes down and its player opens
        click(row(detail.findViewById(R.id.recycleTaskList), "微课：生活中的负数").findViewById(R.id.rlContainer));
        // The longer wait leaves time for the micro-lesson file to come down before the player
        // opens.
        await(() -> app.current() instanceof TeaPreviewRecordActivity, 10000);
        app.current().onBackPressed();
        // Back must return to the same detail instance, since the next steps use detail's views.
        await(() -> app.current() == detail, 5000);

        // the second lecture shows its own tasks
        click(row(detail.findViewById(R.id.rv_class_list), "1.2 有理数"));
        await(() -> AppRunner.screenText(detail).contains("微课：数轴"), 5000);
        assertFalse(AppRunner.screenText(detail).contains("微课：生活中的负数"));

        // collect the course, then take it back
        click(detail.findViewById(R.id.tvCollectAll));
        await(() -> AppRunner.screenText(detail).contains("已收藏"), 5000);
        // hasCollect reads the server's store, so this checks what the server kept, not only the
        // button text.
        assertTrue(hasCollect("C2001"));
        click(detail.findViewById(R.id.tvCollectAll));
        await(() -> AppRunner.screenText(detail).contains("收藏课程"), 5000);
        assertFalse(hasCollect("C2001"));
    }

    /** A single lesson: collect with the star, then "use" opens the class picker for it. */
    @Test
    public void singleLessonCollectAndUse() throws Exception {
        CourseLibraryActivity lib = openLibrary();
        click(row(lib.findViewById(R.id.rvCourseLib), "一元一次方程"));
        await(() -> {
            Activity d = app.find(CourseLibraryDetailActivity.class);
            return d != null && AppRunner.screenText(d).contains("微课：解一元一次方程");
        }, 8000);
        CourseLibraryDetailActivity detail = app.find(CourseLibraryDetailActivity.class);
        View star = detail.findViewById(R.id.ivCollectSingleSay);
        // The star's selected state mirrors whether the lesson is collected; it must start
        // unselected.
        assertFalse(star.isSelected());
        click(star);
        await(() -> hasCollect("C2003"), 5000);
        assertTrue(star.isSelected());

        click(detail.findViewById(R.id.tv_use));
        await(() -> app.find(CourseUsedAddStuActivity.class) != null, 5000);
        Intent use = app.find(CourseUsedAddStuActivity.class).getIntent();
        assertEquals("C2003", use.getStringExtra("course_no"));
        assertEquals("一元一次方程", use.getStringExtra("classroomName"));
        // The default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(3, use.getIntExtra("type_from_add_stu", -1));
    }

    /**
     * A course the author stopped sharing since the list loaded: "taken down", and OK closes the detail;
     * a course deleted outright: the server's refusal in a toast.
     */
    @Test
    public void removedCourse() throws Exception {
        CourseLibraryActivity lib = openLibrary();
        synchronized (app.server.store()) {
            // Emptying the tags after the list has loaded keeps the row on screen while the detail
            // request now finds the course unshared.
            findIn(app.server.store().list("courses"), "courseNo", "C2001").addProperty("tags", "");
        }
        click(row(lib.findViewById(R.id.rvCourseLib), "有理数专题"));
        await(() -> app.find(CourseLibraryDetailActivity.class) != null
                && AppRunner.screenText(app.current()).contains("内容已被作者下架"), 5000);
        CourseLibraryDetailActivity detail = app.find(CourseLibraryDetailActivity.class);
        // Robolectric's latest dialog is the 下架 notice; its OK button must finish the detail page.
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(detail.isFinishing());

        synchronized (app.server.store()) {
            JsonArray courses = app.server.store().list("courses");
            // Removes C2002 outright, so opening its row makes the server answer 404.
            courses.remove(findIn(courses, "courseNo", "C2002"));
        }
        click(row(lib.findViewById(R.id.rvCourseLib), "代数式复习"));
        // The toast joins the server's code and message into one text.
        await(() -> "失败code:404,msg:课程不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** A course whose lectures are still being assembled: the "being made" dialog, and retry loads it once ready; its homework opens. */
    @Test
    public void courseBeingMade() throws Exception {
        CourseLibraryActivity lib = openLibrary();
        synchronized (app.server.store()) {
            // An empty classroomId leaves the lecture unassembled, which the detail page shows as
            // the being-made dialog.
            findIn(app.server.store().list("lectures"), "no", "L2002-1").addProperty("classroomId", "");
        }
        click(row(lib.findViewById(R.id.rvCourseLib), "代数式复习"));
        await(() -> app.find(CourseLibraryDetailActivity.class) != null
                && AppRunner.screenText(app.current()).contains("课程制作中，请重试"), 5000);
        CourseLibraryDetailActivity detail = app.find(CourseLibraryDetailActivity.class);

        synchronized (app.server.store()) {
            // The lecture is restored before the dialog's retry, so the retry's request finds it
            // complete.
            findIn(app.server.store().list("lectures"), "no", "L2002-1").addProperty("classroomId", "cl2002a");
        }
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试"));
        await(() -> AppRunner.screenText(detail).containsAll(Arrays.asList("2.1 代数式的值", "微课：代数式求值")), 5000);
        assertFalse(detail.isFinishing());
        click(row(detail.findViewById(R.id.recycleTaskList), "课后练习：代数式的值").findViewById(R.id.rlContainer));
        await(() -> app.current() instanceof TeaCloudBeanActivity, 10000);
        // The expected sourceId comes from the task in the store, so it follows whatever the
        // seeded data holds.
        assertEquals(findIn(app.server.store().copy("tasks"), "taskId", "t7306").get("sourceId").getAsString(),
                app.current().getIntent().getBundleExtra("bundle").getString("sourceId"));
    }

    /** Collecting a single lesson its author has just deleted: the server's refusal, nothing stored. */
    @Test
    public void collectRefused() throws Exception {
        CourseLibraryActivity lib = openLibrary();
        click(row(lib.findViewById(R.id.rvCourseLib), "一元一次方程"));
        await(() -> {
            Activity d = app.find(CourseLibraryDetailActivity.class);
            return d != null && AppRunner.screenText(d).contains("微课：解一元一次方程");
        }, 8000);
        synchronized (app.server.store()) {
            // The course is flagged after its detail page is already open, so only the collect
            // request meets the refusal.
            findIn(app.server.store().list("courses"), "courseNo", "C2003").addProperty("recycle", 1);
        }
        click(app.find(CourseLibraryDetailActivity.class).findViewById(R.id.ivCollectSingleSay));
        await(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(hasCollect("C2003"));
    }

    /** Collections: tabs with counts; cancel one from its menu; batch cancel in edit mode. */
    @Test
    public void collections() throws Exception {
        // two more collected courses: three with the seeded one
        app.start("20001");
        // C2004 and C2001 join the one seeded collect, giving the count of 3 in the tab title.
        for (String no : new String[]{"C2004", "C2001"}) {
            JsonObject c = new JsonObject();
            c.addProperty("userId", 20001);
            c.addProperty("courseNo", no);
            c.addProperty("courseType", 0);
            c.addProperty("time", 1791700000000L);
            // Each append takes the store's lock on its own.
            synchronized (app.server.store()) {
                app.server.store().list("courseCollects").add(c);
            }
        }
        CourseLibraryActivity lib = openLibrary();
        click(lib.findViewById(R.id.tvMyCollect));
        await(() -> {
            Activity a = app.find(CollectActivity.class);
            return a != null && AppRunner.screenText(a).containsAll(Arrays.asList("收藏的课程(3)", "收藏的讲次(1)",
                    "代数式复习", "Unit 1 My name's Gina"));
        }, 8000);
        CollectActivity collect = app.find(CollectActivity.class);
        RecyclerView courses = collectedCourses(collect);

        // cancel one from its menu
        click(row(courses, "代数式复习").findViewById(R.id.tvMore));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(findText(menu.getContentView(), "取消收藏"));
        // The tab title carries the count, so it drops from 3 to 2 once the server has removed the
        // collect.
        await(() -> AppRunner.screenText(collect).contains("收藏的课程(2)"), 5000);
        assertFalse(hasCollect("C2002"));
        // names reads the adapter's data, so this is the order the list now holds, rows off screen
        // included.
        assertEquals(Arrays.asList("Unit 1 My name's Gina", "有理数专题"), names(courses));

        // batch: a long press opens edit mode with its row checked, a tap checks another; cancel collect takes both back
        assertTrue(row(courses, "Unit 1 My name's Gina").performLongClick());
        click(row(courses, "有理数专题"));
        click(collect.findViewById(R.id.btn_cancel_collect));
        TabLayout tabs = collect.findViewById(R.id.tab_layout);
        // With no collected courses left, the tab shows its title without a count, while the
        // lectures tab keeps (1).
        await(() -> !hasCollect("C2004") && !hasCollect("C2001") && names(courses).isEmpty()
                && "收藏的课程".equals(tabs.getTabAt(0).getText().toString())
                && "收藏的讲次(1)".equals(tabs.getTabAt(1).getText().toString()), 5000);
        // The batch cancel must leave the collected lecture untouched.
        assertTrue(hasCollect("L2001-1"));
    }

    /** Search in the library by a keyword; an empty keyword is refused with a prompt. */
    @Test
    public void search() throws Exception {
        CourseLibraryActivity lib = openLibrary();
        click(lib.findViewById(R.id.ivSearch));
        await(() -> app.find(SearchInCourseLibraryActivity.class) != null, 5000);
        SearchInCourseLibraryActivity search = app.find(SearchInCourseLibraryActivity.class);
        EditText field = search.findViewById(R.id.et_search);

        // With the field empty, the search action is refused; idle runs what the action posted so
        // the toast is shown.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入搜索内容～", ShadowToast.getTextOfLatestToast());

        field.setText("有理数");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.rvCourseLib);
        await(() -> AppRunner.screenText(search).contains("有理数专题"), 5000);
        assertEquals(Arrays.asList("有理数专题"), names(list));

        // nothing found: the empty view
        field.setText("三角函数");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> names(list).isEmpty(), 5000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.llCourseEmpty).getVisibility());
    }

    // ---- helpers

    /**
     * The home page's drawer entry (tv_course_lib) exists only in the YunKeTang app, so in this build it is
     * gone: the library is started as that entry starts it, launcher(home, CourseLibraryActivity.class, null).
     */
    private CourseLibraryActivity openLibrary() throws Exception {
        // Starts only when no test has started the server yet, so data a test seeded before this
        // call is kept.
        if (app.server == null) {
            app.start("20001");
        }
        TeaHomePageActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.tv_course_lib).getVisibility());
        // Null extras, as the drawer entry passes.
        FrameActivity.launcher(home, CourseLibraryActivity.class, null);
        await(() -> {
            CourseLibraryActivity a = app.find(CourseLibraryActivity.class);
            if (a == null) {
                return false;
            }
            RecyclerView list = a.findViewById(R.id.rvCourseLib);
            // The wait ends only when the first rows are bound, so callers can look rows up at
            // once.
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        }, 8000);
        return app.find(CourseLibraryActivity.class);
    }

    /** My shares, from the make center's "我的分享". */
    private CourseLibraryActivity openMyShares() throws Exception {
        // Always starts the app, so a test must not start it itself before this call.
        app.start("20001");
        TeaHomePageActivity home = home();
        View makeCenter = home.findViewById(R.id.tv_make_center);
        assertEquals(View.VISIBLE, makeCenter.getVisibility());
        click(makeCenter);
        await(() -> app.find(MakeCenterHomeActivity.class) != null, 8000);
        click(app.find(MakeCenterHomeActivity.class).findViewById(R.id.tv_my_share));
        await(() -> {
            CourseLibraryActivity a = app.find(CourseLibraryActivity.class);
            return a != null && ((RecyclerView) a.findViewById(R.id.rvCourseLib)).getChildCount() > 0;
        }, 8000);
        return app.find(CourseLibraryActivity.class);
    }

    /** AppRunner.home() on an already started server (so a test can change the server's data first). */
    private TeaHomePageActivity home() throws Exception {
        // Permissions are granted before launch.
        app.grantPermissions();
        app.launch();
        await(() -> {
            TeaHomePageActivity home = app.find(TeaHomePageActivity.class);
            // More than ten texts on the home page is taken as the sign that it has loaded.
            return home != null && AppRunner.screenText(home).size() > 10;
        }, 20000);
        return app.find(TeaHomePageActivity.class);
    }

    /** The list of the "收藏的课程" page. */
    private static RecyclerView collectedCourses(CollectActivity collect) {
        for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
            // The fragment whose type is 3 is the collected-courses page; any other
            // CourseLibraryFragment is skipped.
            if (f instanceof CourseLibraryFragment && ((CourseLibraryFragment) f).getType() == 3) {
                return f.requireView().findViewById(R.id.rvCourseLib);
            }
        }
        // Fails the test when the page is missing, instead of returning null.
        throw new AssertionError("no collected courses page");
    }

    private boolean hasCollect(String courseNo) {
        // Reads through copy() without the lock, where edits go through list() with it.
        for (JsonElement e : app.server.store().copy("courseCollects")) {
            JsonObject c = e.getAsJsonObject();
            // userId is compared as a long, so only records of user 20001 count.
            if (c.get("userId").getAsLong() == 20001 && courseNo.equals(c.get("courseNo").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject findIn(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            // Items without the key are skipped; getAsString also gives number values as text.
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        // A missing item fails the test at once, naming the key and the value.
        throw new AssertionError("no " + key + "=" + value);
    }

    /** Runs the program until done holds; fails with the screen's texts. */
    private void await(java.util.function.BooleanSupplier done, long ms) throws Exception {
        // runUntil returns false when the time runs out; the failure then shows the current
        // screen's class, its texts and the latest toast.
        if (!app.runUntil(done, ms)) {
            Activity a = app.current();
            throw new AssertionError((a == null ? "no screen" : a.getClass().getSimpleName() + " " + AppRunner.screenText(a))
                    + " toast=" + ShadowToast.getTextOfLatestToast());
        }
    }

    /** A click after the quick-click window, then the main looper runs. */
    private static void click(View v) {
        // Three seconds pass first so that two clicks in a row don't land inside the quick-click
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // performClick returns true only when a click listener ran, so a dead view fails here.
        assertTrue(v.performClick());
        // idle runs what the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible TextView under root showing exactly this text. */
    private static TextView findText(View root, String text) {
        TextView found = searchText(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        return found;
    }

    private static TextView searchText(View v, String text) {
        // Hidden or gone subtrees are skipped, so an invisible copy of a text never matches.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares with any CharSequence, so styled text matches too, but only as an
        // exact match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = searchText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The row of the list showing this text, scrolled to as the teacher would. */
    private static View row(RecyclerView list, String text) {
        // Scrolls one position at a time and searches after each step. For a row at position 15,
        // it is found once scrolling to about 15 has bound it, at most getItemCount tries.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = searchText(list, text);
            if (t != null) {
                return itemOf(t);
            }
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last search that throws when the text never showed.
        return itemOf(findText(list, text));
    }

    /** The course names the list holds, in order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data rather than its views; the cast holds only for lists backed by
        // a BaseQuickAdapter of CourseLibEntity.
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((CourseLibEntity) o).getName());
        }
        return names;
    }

    /** The list row holding the view. */
    private static View itemOf(View v) {
        View row = v;
        ViewParent p = v.getParent();
        // Climbs until the parent is the RecyclerView, so the direct child, the row, is returned;
        // outside a list, the top of the hierarchy is returned.
        while (p != null && !(p instanceof RecyclerView)) {
            row = (View) p;
            p = p.getParent();
        }
        return row;
    }
}
