/*
 * Robolectric tests of course classrooms (form 6) and course folders. Each test opens the home
 * page through AppRunner, clicks into a classroom detail, folder or related screen, and asserts on
 * visible text or on the JSON records in app.server.store(). Helpers find views by their visible
 * text, click the nearest ancestor that has a click listener, and tap days in the calendar
 * picker's first month. idleClickWindow is called between clicks on the same screen so a click
 * that comes too soon is not ignored. Waits go through app.runUntil with a timeout, and tearDown
 * stops the runner after each test.
 */
package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.comm.transcript.NewTranscriptActivity;
import com.xh.pdf.cloudbean.ui.TeaCloudBeanActivity;
import com.xh.smartclasstch.courseuseddetail.ui.impl.CourseChildPrepareFragment;
import com.xh.smartclasstch.courseuseddetail.ui.impl.CourseUsedAddStuActivity;
import com.xh.smartclasstch.courseuseddetail.ui.impl.CourseUsedSetTimeActivity;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseCwpUseViewActivity;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedDetailActivity;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedPackageActivity;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaPreviewCourseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Course classrooms (form 6) and course folders, driven from the home page. */
@RunWith(RobolectricTestRunner.class)
public class CourseClassroomJobsTest {
    /**
     * Home page title of the one course classroom, record 1104 in the server's store. openSingle
     * and waitDetail both use it.
     */
    private static final String SINGLE = "一元一次方程的应用（AI课）";
    private final AppRunner app = new AppRunner();

    @After
    public void tearDown() {
        app.stop();
    }

    /** The single course classroom's study page and prepare page show the server's classroom and tasks; a homework task opens. */
    @Test
    public void detailShowsStudyAndPreparePages() throws Exception {
        TeaCourseUsedDetailActivity detail = openSingle();
        List<String> study = AppRunner.screenText(detail);
        assertTrue(study.toString(), study.contains("日期：11.16截止"));
        assertTrue(study.toString(), study.contains("1/5"));          // transcript: 1 of the 5 students of 七年级2班
        assertTrue(study.toString(), study.contains("简介：列方程解决实际问题。"));
        // 1 of the class's 5 students handed in the class task: the roster comes from the classroom's relations
        assertTrue(study.toString(), waitText(detail, "20% 上交"));
        // The prepare fragment loads its tasks after the page opens, so its view is read again on
        // each poll until both the homework title and its sent status appear.
        assertTrue(app.runUntil(() -> {
            List<String> prepare = texts(fragment(detail, CourseChildPrepareFragment.class).getView());
            return prepare.contains("应用题练习") && prepare.contains("已发送");
        }, 10000));
        idleClickWindow();
        // Exact match on the title, then a walk up the parents to the first view that has a click
        // listener, because the text view itself may not listen. The loop relies on some ancestor
        // having one.
        View homework = findText(fragment(detail, CourseChildPrepareFragment.class).requireView(), "应用题练习", true);
        while (!homework.hasOnClickListeners()) {
            homework = (View) homework.getParent();
        }
        homework.performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof TeaCloudBeanActivity
                && AppRunner.screenText(app.current()).contains("应用题练习"), 10000));
    }

    /** The course folder's counts and lecture cards; a lecture's feedback dialog shows the students' feedback. */
    @Test
    public void folderCountsAndLectureFeedback() throws Exception {
        TeaCourseUsedPackageActivity folder = openFolder();
        List<String> text = AppRunner.screenText(folder);
        // students: 七年级1班 (5) and 刘洋; 张明 completed all three lectures; 张明 and 李华 studied today
        assertTrue(app.runUntil(() -> "6".equals(((TextView) folder.findViewById(R.id.tvViewCount)).getText().toString())
                && "1/6".equals(((TextView) folder.findViewById(R.id.tvCollectionCount)).getText().toString())
                && "2".equals(((TextView) folder.findViewById(R.id.tvTodayCount)).getText().toString()), 5000));
        assertTrue(text.toString(), text.contains("第2讲 数轴") && text.contains("第3讲 相反数与绝对值"));

        click(folder, "第1讲 正数和负数");
        TeaCourseUsedDetailActivity detail = waitDetail("第1讲 正数和负数");
        // 3/6 counts feedback givers out of the folder's 6 students, not out of the single
        // classroom's class.
        assertTrue(waitText(detail, "3/6"));   // 3 students gave feedback
        detail.findViewById(R.id.llFeedbackCount).performClick();
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("易 1人", "中 2人", "张明", "王芳")), 5000));
    }

    /** Study time of one classroom; an end before the start is refused, a valid range is saved and shown. */
    @Test
    public void setTimeForOneClassroom() throws Exception {
        TeaCourseUsedDetailActivity detail = openSingle();
        detail.findViewById(R.id.tv_set_time).performClick();
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDate) != null, 5000));
        Dialog setTime = ShadowDialog.getLatestDialog();
        View root = setTime.getWindow().getDecorView();
        root.findViewById(R.id.tvDate).performClick();          // start: no limit -> picker
        pickDay(detail, 20);
        root.findViewById(R.id.ivSetEndTime).performClick();    // end set -> cleared
        root.findViewById(R.id.ivSetEndTime).performClick();    // -> picker
        pickDay(detail, 10);
        root.findViewById(R.id.tvSave).performClick();
        // The refused save leaves the stored start at its earlier -1, which shows the request
        // never reached the server.
        assertEquals("截止日期必须大于开始日期", ShadowToast.getTextOfLatestToast());
        JsonObject c = classroom("1104");
        assertEquals(-1, c.get("courseCenterStartTime").getAsLong());

        // Without this pause, the next click on the dialog could fall inside the app's quick-click
        // window and be ignored.
        idleClickWindow();
        root.findViewById(R.id.tvEndDate).performClick();
        pickDay(detail, 25);
        root.findViewById(R.id.tvSave).performClick();
        Calendar start = day(20);
        Calendar end = day(25);
        // Midnight of day 20 is saved as the start. The end is midnight of day 25 plus 24 * 3600 *
        // 1000 ms minus 1, which is 23:59:59.999 of the 25th, so the range covers the whole last
        // day.
        assertTrue(app.runUntil(() -> classroom("1104").get("courseCenterStartTime").getAsLong() == start.getTimeInMillis(), 5000));
        assertEquals(end.getTimeInMillis() + 24 * 3600 * 1000L - 1, classroom("1104").get("courseCenterEndTime").getAsLong());
        // %1$tm formats the start's month as two digits, so in March the expected text is "日期:
        // 03.20~03.25". Both days come from the same month because day() only changes the day of
        // month.
        String shown = String.format(Locale.ROOT, "日期: %1$tm.20~%1$tm.25", start);
        assertTrue(shown, waitText(detail, shown));
    }

    /** Edit the students of the single classroom: its class is preselected, another class added and saved. */
    @Test
    public void editStudents() throws Exception {
        TeaCourseUsedDetailActivity detail = openSingle();
        detail.findViewById(R.id.tv_add_stu).performClick();
        assertTrue(app.runUntil(() -> app.find(CourseUsedAddStuActivity.class) != null
                && AppRunner.screenText(app.find(CourseUsedAddStuActivity.class)).contains("七年级1班/5"), 5000));
        CourseUsedAddStuActivity add = app.find(CourseUsedAddStuActivity.class);
        assertTrue(AppRunner.screenText(add).contains("编辑学生"));
        click(add, "七年级1班");
        idleClickWindow();
        // The selection is saved only after the click window has passed since the class was
        // ticked.
        add.findViewById(R.id.tv_save).performClick();
        assertTrue(app.runUntil(add::isFinishing, 5000));
        assertEquals("添加学生成功", ShadowToast.getTextOfLatestToast());
        // The classroom must now list both classes: 102, which was preselected, and 101 (七年级1班),
        // which was just added. The check matches the ids as substrings of the array's text.
        JsonArray classIds = classroom("1104").getAsJsonArray("classIds");
        assertEquals(2, classIds.size());
        assertTrue(classIds.toString(), classIds.toString().contains("101") && classIds.toString().contains("102"));
        // The transcript count goes from 1/5 to 1/10 because the second class adds five more
        // students.
        assertTrue(waitText(detail, "1/10"));   // the transcript total follows the 10 students
    }

    /** The courseware task's viewing screen: who viewed it and who didn't. */
    @Test
    public void coursewareViewing() throws Exception {
        TeaCourseUsedPackageActivity folder = openFolder();
        click(folder, "第1讲 正数和负数");
        TeaCourseUsedDetailActivity detail = waitDetail("第1讲 正数和负数");
        // 3 of the folder's 6 students viewed the courseware, which is shown as 50%.
        assertTrue(waitText(detail, "50% 已看"));   // 3 of 6
        click(detail, "50% 已看");
        assertTrue(app.runUntil(() -> app.find(TeaCourseCwpUseViewActivity.class) != null
                && AppRunner.screenText(app.find(TeaCourseCwpUseViewActivity.class)).contains("未看(3)"), 5000));
        List<String> text = AppRunner.screenText(app.find(TeaCourseCwpUseViewActivity.class));
        assertTrue(text.toString(), text.contains("已看(3)") && text.contains("李华"));
    }

    /** The transcript of the single classroom. */
    @Test
    public void transcript() throws Exception {
        TeaCourseUsedDetailActivity detail = openSingle();
        detail.findViewById(R.id.llTranscript).performClick();
        assertTrue(app.runUntil(() -> app.find(NewTranscriptActivity.class) != null
                && AppRunner.screenText(app.find(NewTranscriptActivity.class)).contains("杨帆"), 5000));
        List<String> text = AppRunner.screenText(app.find(NewTranscriptActivity.class));
        // the class's five students; only 杨帆 completed the one lecture
        assertTrue(text.toString(), text.containsAll(java.util.Arrays.asList("刘洋", "黄丽", "周杰", "吴敏")));
        // screenText lists texts in view-tree order, so the text right after a student's name is
        // that student's completed-lectures count over the total.
        assertEquals(text.toString(), "1/1", text.get(text.indexOf("杨帆") + 1));
        assertEquals(text.toString(), "0/1", text.get(text.indexOf("刘洋") + 1));
    }

    /** Lecture control: batch time for every lecture, and the open switch of the closed lecture. */
    @Test
    public void lectureControl() throws Exception {
        TeaCourseUsedPackageActivity folder = openFolder();
        folder.findViewById(R.id.tv_set_time).performClick();
        assertTrue(app.runUntil(() -> app.find(CourseUsedSetTimeActivity.class) != null
                && AppRunner.screenText(app.find(CourseUsedSetTimeActivity.class)).contains("全选(3)"), 5000));
        CourseUsedSetTimeActivity control = app.find(CourseUsedSetTimeActivity.class);
        idleClickWindow();
        // With no lecture selected, the set-time button is refused by a toast instead of opening a
        // dialog.
        control.findViewById(R.id.tvSetTime).performClick();
        assertEquals("请先选择讲次", ShadowToast.getTextOfLatestToast());

        // Select-all ticks the three lectures shown in "全选(3)", so the later save must change all
        // three classrooms.
        control.findViewById(R.id.ivSelectAll).performClick();
        idleClickWindow();
        control.findViewById(R.id.tvSetTime).performClick();
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDate) != null, 5000));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        root.findViewById(R.id.tvDate).performClick();
        pickDay(control, 10);
        root.findViewById(R.id.tvEndDate).performClick();
        pickDay(control, 20);
        root.findViewById(R.id.tvSave).performClick();
        long start = day(10).getTimeInMillis();
        assertTrue(app.runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Records 1101 to 1103 are the folder's three lecture classrooms, and each must now hold
        // midnight of day 10 as its start.
        for (String id : new String[]{"1101", "1102", "1103"}) {
            assertEquals(id, start, classroom(id).get("courseCenterStartTime").getAsLong());
        }

        View row = rowOf(control, "第3讲 相反数与绝对值");
        SwitchCompat open = row.findViewById(R.id.tvClassController);
        // The third lecture's classroom, 1103, starts closed, so its switch starts unchecked.
        assertTrue(!open.isChecked());
        // The switch is marked pressed during the click, as it would be during a user tap, and
        // released afterwards.
        open.setPressed(true);
        open.performClick();
        open.setPressed(false);
        assertTrue(app.runUntil(() -> !classroom("1103").get("courseClosed").getAsBoolean(), 5000));
    }

    /**
     * Use a single lesson and a course for students. The entries are the course library's "use" buttons
     * (CourseLibraryDetailActivity type 3, CourseSayListDetailFragment type 2): their intents are built here as those callers do.
     */
    @Test
    public void useLectureAndCourseForStudents() throws Exception {
        app.home();
        JsonObject lesson = null;
        // The first lecture record that has a "no" field is used as the single lesson. Its name
        // and number go into the intent, and its courseNo picks the whole course later on.
        for (JsonElement l : app.server.store().copy("lectures")) {
            if (l.getAsJsonObject().has("no")) {
                lesson = l.getAsJsonObject();
                break;
            }
        }
        assertNotNull(lesson);
        int before = app.server.store().copy("classrooms").size();
        Intent use = new Intent(RuntimeEnvironment.getApplication(), CourseUsedAddStuActivity.class)
                .putExtra("type_from_add_stu", 3).putExtra("classroomName", lesson.get("name").getAsString())
                .putExtra("course_no", lesson.get("no").getAsString());
        CourseUsedAddStuActivity add = (CourseUsedAddStuActivity) app.open(use);
        // The picker preselects no class here, so 七年级2班 must be ticked before a save is accepted.
        assertTrue(app.runUntil(() -> AppRunner.screenText(add).contains("七年级2班/5"), 5000));
        add.findViewById(R.id.tv_save).performClick();
        // Saving with nothing selected is refused, and no classroom is created.
        assertEquals("请添加学生或者班级", ShadowToast.getTextOfLatestToast());
        idleClickWindow();
        click(add, "七年级2班");
        idleClickWindow();
        add.findViewById(R.id.tv_save).performClick();
        assertTrue(app.runUntil(add::isFinishing, 5000));
        JsonArray classrooms = app.server.store().copy("classrooms");
        assertEquals(before + 1, classrooms.size());
        // The new classroom is taken as the store's last entry. It must be form 6, hold only class
        // 102 and carry the lesson's name.
        JsonObject made = classrooms.get(classrooms.size() - 1).getAsJsonObject();
        assertEquals(6, made.get("classroomForm").getAsInt());
        assertEquals("[102]", made.getAsJsonArray("classIds").toString());
        assertEquals(lesson.get("name").getAsString(), made.get("classroomName").getAsString());

        // the whole course: a course folder with a course classroom for each of its lectures
        String courseNo = lesson.get("courseNo").getAsString();
        int lectures = 0;
        // Counts the course's lectures whose recycle flag is 0. The later check expects exactly
        // one new classroom for each of them, plus one new folder.
        for (JsonElement l : app.server.store().copy("lectures")) {
            lectures += courseNo.equals(l.getAsJsonObject().get("courseNo").getAsString())
                    && l.getAsJsonObject().get("recycle").getAsInt() == 0 ? 1 : 0;
        }
        int folders = app.server.store().copy("folders").size();
        idleClickWindow();
        CourseUsedAddStuActivity addCourse = (CourseUsedAddStuActivity) app.open(new Intent(RuntimeEnvironment.getApplication(),
                CourseUsedAddStuActivity.class).putExtra("type_from_add_stu", 2).putExtra("course_no", courseNo));
        assertTrue(app.runUntil(() -> AppRunner.screenText(addCourse).contains("七年级1班/5"), 5000));
        click(addCourse, "七年级1班");
        idleClickWindow();
        addCourse.findViewById(R.id.tv_save).performClick();
        assertTrue(app.runUntil(addCourse::isFinishing, 5000));
        assertEquals(folders + 1, app.server.store().copy("folders").size());
        // The store grows by the lesson's classroom from the first part plus one classroom per
        // counted lecture. With 3 such lectures, before + 1 + 3.
        assertEquals(before + 1 + lectures, app.server.store().copy("classrooms").size());
    }

    /** The teacher preview of the single classroom (the preview bar is hidden for form 6: its intent is built as CourseChildPrepareFragment's tvTeaPreview does). */
    @Test
    public void teacherPreview() throws Exception {
        openSingle();
        // The classroom id, desktop id and name come from the ClassRoomConfig singleton, which
        // openSingle has just set. That is why the preview is opened only after openSingle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaPreviewCourseActivity.class)
                .putExtra("classroomId", ClassRoomConfig.getInstance().getClassRoomId())
                .putExtra("desktopId", ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())
                .putExtra("classroomName", ClassRoomConfig.getInstance().getClassroomName())
                .putExtra("studyMode", 0).putExtra("isStuRole", false);
        Activity preview = app.open(intent);
        assertTrue(app.runUntil(() -> AppRunner.screenText(preview).contains("应用题练习"), 5000));
        List<String> text = AppRunner.screenText(preview);
        // The teacher preview shows 80% handed in, the figure for this preview's tasks. It differs
        // from the 20% on the class-task line of the detail page.
        assertTrue(text.toString(), text.contains("当前为教师预览，学生看不到预览操作") && text.contains("80% 上交"));
    }

    /** Empty inputs: no feedback yet gets the code's message; removing every class and student is refused and nothing is sent. */
    @Test
    public void emptyFeedbackAndNoStudentsRefused() throws Exception {
        TeaCourseUsedDetailActivity detail = openSingle();
        // 0/5 means none of the 5 students has given feedback, so the click below only produces a
        // toast.
        assertTrue(waitText(detail, "0/5"));
        detail.findViewById(R.id.llFeedbackCount).performClick();
        assertEquals("暂无反馈数据", ShadowToast.getTextOfLatestToast());

        idleClickWindow();
        detail.findViewById(R.id.tv_add_stu).performClick();
        assertTrue(app.runUntil(() -> app.find(CourseUsedAddStuActivity.class) != null
                && AppRunner.screenText(app.find(CourseUsedAddStuActivity.class)).contains("七年级2班/5"), 5000));
        CourseUsedAddStuActivity add = app.find(CourseUsedAddStuActivity.class);
        // This click unchecks class 102, leaving no class and no student selected.
        click(add, "七年级2班");   // the preselected class, unchecked
        idleClickWindow();
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请添加学生或者班级", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        // The refused save keeps the classroom's classIds at [102], and the screen stays open.
        assertEquals("[102]", classroom("1104").getAsJsonArray("classIds").toString());
    }

    // ---- helpers

    private TeaCourseUsedDetailActivity openSingle() throws Exception {
        // app.home() returns the home activity; clicking the classroom's title opens its detail
        // page.
        click(app.home(), SINGLE);
        return waitDetail(SINGLE);
    }

    private TeaCourseUsedPackageActivity openFolder() throws Exception {
        click(app.home(), "有理数（AI课）");
        // The folder counts as loaded once its first lecture title shows.
        assertTrue(app.runUntil(() -> app.find(TeaCourseUsedPackageActivity.class) != null
                && AppRunner.screenText(app.find(TeaCourseUsedPackageActivity.class)).contains("第1讲 正数和负数"), 10000));
        TeaCourseUsedPackageActivity folder = app.find(TeaCourseUsedPackageActivity.class);
        // The runUntil result is ignored here: it is a short wait for the viewer count, and the
        // folder is returned either way. Tests that need the count assert it themselves.
        app.runUntil(() -> "6".equals(((TextView) folder.findViewById(R.id.tvViewCount)).getText().toString()), 3000);
        idleClickWindow();
        return folder;
    }

    private TeaCourseUsedDetailActivity waitDetail(String name) throws Exception {
        assertTrue(app.runUntil(() -> {
            TeaCourseUsedDetailActivity d = app.find(TeaCourseUsedDetailActivity.class);
            return d != null && AppRunner.screenText(d).contains(name) && AppRunner.screenText(d).contains("成绩单");
        }, 10000));
        TeaCourseUsedDetailActivity detail = app.find(TeaCourseUsedDetailActivity.class);
        // This wait is not asserted either: it gives the counters up to 3000 to move off 0/0
        // before the detail page is returned.
        app.runUntil(() -> !AppRunner.screenText(detail).contains("0/0"), 3000);
        idleClickWindow();
        return detail;
    }

    /**
     * Polls the activity's screen text for an exact entry, with a 5000 timeout.
     */
    private boolean waitText(Activity a, String text) throws Exception {
        return app.runUntil(() -> AppRunner.screenText(a).contains(text), 5000);
    }

    /** A copy of the server's classroom, made under its lock. */
    private JsonObject classroom(String id) {
        for (JsonElement e : app.server.store().copy("classrooms")) {
            if (id.equals(e.getAsJsonObject().get("classroomId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // A missing id fails the test with the id in the message, instead of returning null.
        throw new AssertionError("no classroom " + id);
    }

    /** Midnight of a day of the month the date picker opens at (the current month). */
    private static Calendar day(int dayOfMonth) {
        // Calendar.getInstance gives the current time in the default zone. Only the day and the
        // fields below it are set, so year and month stay current: day(20), called on the 5th,
        // gives midnight of the 20th of this month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Taps a day of the month the open date picker shows first. */
    private void pickDay(FragmentActivity a, int dayOfMonth) throws Exception {
        // Idling first lets the picker dialog fragment attach before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = a.getSupportFragmentManager().findFragmentByTag("calendarSelectDialogFragment");
        assertNotNull("date picker", picker);
        RecyclerView months = picker.getView().findViewById(R.id.date_select_dialog_fragment_months);
        // Only the first visible month is searched, the one the picker opens at, which is the
        // month day() assumes. Exact matching keeps "1" from matching "10" or "21".
        int first = ((LinearLayoutManager) months.getLayoutManager()).findFirstVisibleItemPosition();
        View month = months.findViewHolderForAdapterPosition(first).itemView;
        View cell = findText(month, String.valueOf(dayOfMonth), true);
        assertNotNull("day " + dayOfMonth, cell);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a RecyclerView holding the text. */
    private static View rowOf(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text, true);
        // Climbs from the text view until the parent is a RecyclerView, so v ends as the item view
        // of that row. It becomes null if no RecyclerView is above it.
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        assertNotNull(text, v);
        return v;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Lets the quick-click window pass before the next click. */
    private static void idleClickWindow() {
        // idleFor moves the main looper clock ahead by 3 seconds and runs any delayed tasks that
        // come due, including the end of the click window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Clicks the nearest view listening for clicks around the visible text (contained in a TextView). */
    private static void click(Activity a, String text) {
        // This uses contains matching, not exact, so a label that has more text around it is still
        // found.
        View v = findText(a.getWindow().getDecorView(), text, false);
        if (v == null) {
            throw new AssertionError("no view with " + text + " in " + AppRunner.screenText(a));
        }
        // The walk stops at the top of the tree, because the decor view's parent is not a View.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("nothing clickable around " + text, v);
        v.performClick();
    }

    private static View findText(View v, String text, boolean exact) {
        // Depth-first search in tree order. Any subtree that is INVISIBLE or GONE is skipped, and
        // texts are trimmed before comparing. The first match wins.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            String t = String.valueOf(((TextView) v).getText()).trim();
            if (exact ? t.equals(text) : t.contains(text)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text, exact);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Collects the trimmed, non-empty texts of visible TextViews in tree order. The transcript
     * test relies on that order when it reads the entry after a name.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty or blank texts are dropped, so neighbouring entries in the list are the
        // neighbouring visible labels.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
