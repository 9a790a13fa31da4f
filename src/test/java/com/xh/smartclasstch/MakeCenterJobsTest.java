/*
 * End-to-end Robolectric tests of the teacher app's make center, driven through an AppRunner that
 * starts the app as user 20001 against an in-process server whose JSON collections the tests read
 * and edit. Most tests start with openMakeCenter. The others call app.start, seed the server's
 * store inside a synchronized block on it, and then call openMakeCenterStarted so the first screen
 * load sees the change. Each test then clicks views found by their visible text, waits on
 * conditions with runUntil, and checks the screen text and the server's stored objects. The
 * helpers at the end find rows in RecyclerViews, wait for activities and tagged dialog fragments,
 * and advance the main looper.
 */
package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.TimeUtil;
import com.xh.common.widget.ScaleImageView;
import com.xh.makecenter.ui.CancelShareActivity;
import com.xh.makecenter.ui.CourseDetailActivity;
import com.xh.makecenter.ui.CreateEditCourseActivity;
import com.xh.makecenter.ui.ErrorDetailActivity;
import com.xh.makecenter.ui.InvitedCreateActivity;
import com.xh.makecenter.ui.MakeCenterHomeActivity;
import com.xh.makecenter.ui.MakeHelpActivity;
import com.xh.makecenter.ui.ManageCreateTeacherActivity;
import com.xh.makecenter.ui.ReportErrorActivity;
import com.xh.makecenter.ui.SearchTeaOrSchoolActivity;
import com.xh.makecenter.ui.SortLectureActivity;
import com.xh.smartclasstch.courseuseddetail.ui.impl.CourseUsedAddStuActivity;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedDetailActivity;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaPreviewCourseActivity;
import com.xh.smartclasstch.invalid.ui.RecycleListActivity;
import com.xh.smartclasstch.invalid.ui.RecyclePackageDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;

/** The make center's jobs, driven from the home page as a teacher would. */
@RunWith(RobolectricTestRunner.class)
public class MakeCenterJobsTest {
    /**
     * The signed-in teacher's user id. It is the same number as the "20001" string passed to
     * app.start, and the tests compare it with creatorId, receiveId, userId and teacherId in the
     * server's data.
     */
    private static final long ME = 20001;
    /**
     * One runner per test instance. The tests use it to start the app for a user, launch it, find
     * and name the current activity, reach the server's store, and wait through runUntil, whose
     * boolean result they always assert or poll.
     */
    private final AppRunner app = new AppRunner();

    /**
     * JUnit runs this after every test, whether it passed or failed, so each test's app and server
     * are stopped before the next test starts.
     */
    @After
    public void tearDown() {
        app.stop();
    }

    /** Home lists my courses and single lectures; the ··· menu carries the pending invitation and unread error counts. */
    @Test
    public void homeListsMyCoursesWithCounts() throws Exception {
        // The default open waits for a known course name, so the list's first page has already
        // loaded when the counts below are compared with the screen.
        MakeCenterHomeActivity mc = openMakeCenter();
        List<String> shown = AppRunner.screenText(mc);
        int mine = 0;
        for (JsonObject c : objects("courses")) {
            if (c.get("recycle").getAsInt() == 0 && c.get("creatorId").getAsLong() == ME) {
                assertTrue(c.get("name").getAsString() + " in " + shown, shown.contains(c.get("name").getAsString()));
                mine++;
            }
        }
        // Guards against a seed that proves nothing. At least three of my live courses must have
        // been found and checked on screen.
        assertTrue(mine >= 3);
        int invites = 0;
        // Pending invitations addressed to me: receiveId is mine and status is 0. In the
        // agree/refuse test an answered invitation carries another status, for example 2 once
        // refused.
        for (JsonObject j : objects("courseJoins")) {
            if (j.get("receiveId").getAsLong() == ME && j.get("status").getAsInt() == 0) {
                invites++;
            }
        }
        int unread = 0;
        // Unread error reports for me. These should match the 报错(n) label and the unread tab on
        // the reports screen.
        for (JsonObject m : objects("courseMessages")) {
            if (m.get("userId").getAsLong() == ME && !m.get("isRead").getAsBoolean()) {
                unread++;
            }
        }
        // the counts come with the screen's own requests: the menu is built from them once both are in
        int invited = invites;
        // invites and unread are reassigned inside their loops, so the lambda needs these
        // effectively final copies.
        int reports = unread;
        // count reads the activity's private int fields by reflection. The wait only ends once
        // both fields equal the numbers derived from the store, with ten seconds allowed for the
        // screen's own requests to return.
        assertTrue(app.runUntil(() -> count(mc, "inviteCount") == invited && count(mc, "reportErrorsCount") == reports, 10000));
        settle();
        // Once the counts match, the ··· button opens the popup whose labels embed them. For
        // example, one pending invitation and two unread reports give 邀请(1) and 报错(2).
        mc.findViewById(R.id.ivMore).performClick();
        List<String> menu = popupTexts();
        assertTrue(menu.toString(), menu.contains("邀请(" + invites + ")"));
        assertTrue(menu.toString(), menu.contains("报错(" + unread + ")"));
    }

    /** 新建课程: a missing name gets the code's message; a full form posts the course and the list shows it. */
    @Test
    public void createCourse() throws Exception {
        MakeCenterHomeActivity mc = openMakeCenter();
        mc.findViewById(R.id.tv_create_folder).performClick();
        CreateEditCourseActivity create = waitFor(CreateEditCourseActivity.class);
        settle();
        // Saving an untouched form must stop at the name check. The toast text is matched exactly.
        create.findViewById(R.id.btn_save).performClick();
        assertEquals("课程名称不能空", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_course_name)).setText("概率初步");
        // Index 0 picks the first row of each selector's popup. The subject comes first, then the
        // type selector, whose absence the lecture dialog reports as a missing grade.
        pickFromPopup(create.findViewById(R.id.btn_choice_subject), 0);
        pickFromPopup(create.findViewById(R.id.btn_choice_type), 0);
        // The form shows at least two lecture rows, because the rows at child positions 0 and 1
        // are each given a name here.
        RecyclerView lectures = create.findViewById(R.id.recycler_view);
        ((EditText) lectures.getChildAt(0).findViewById(R.id.et_presentation_name)).setText("随机事件");
        ((EditText) lectures.getChildAt(1).findViewById(R.id.et_presentation_name)).setText("频率与概率");
        // Measured on a copy just before the save, so the later size check shows exactly one
        // course was added.
        int before = app.server.store().copy("courses").size();
        settle();
        create.findViewById(R.id.btn_save).performClick();
        // The form closes itself after a successful post. That is the signal that the request
        // completed before the store is inspected.
        assertTrue(app.runUntil(create::isFinishing, 5000));
        assertEquals(before + 1, app.server.store().copy("courses").size());
        // last relies on the server appending new items at the end of the collection.
        JsonObject course = last("courses");
        assertEquals("概率初步", course.get("name").getAsString());
        assertEquals(ME, course.get("creatorId").getAsLong());
        List<String> lectureNames = new ArrayList<>();
        for (JsonObject l : objects("lectures")) {
            // Lectures link to their course only through courseNo. Both named rows must have been
            // posted under the new course's number.
            if (l.get("courseNo").getAsString().equals(course.get("courseNo").getAsString())) {
                lectureNames.add(l.get("name").getAsString());
            }
        }
        assertTrue(lectureNames.toString(), lectureNames.contains("随机事件") && lectureNames.contains("频率与概率"));
        // The home list must refresh on its own after the form closes.
        assertTrue(app.runUntil(() -> AppRunner.screenText(mc).contains("概率初步"), 5000));
    }

    /** 新建讲次 (single lecture): no name, no grade get the messages; a full form posts the lecture and the list shows it. */
    @Test
    public void createSingleLecture() throws Exception {
        MakeCenterHomeActivity mc = openMakeCenter();
        mc.findViewById(R.id.tv_create_lecture).performClick();
        // The lecture form is a dialog fragment found by its tag, not an activity, so its views
        // are reached through its root view.
        BaseDialogFragment dialog = waitForDialog(mc, "CreateEditLectureDialog");
        View root = dialog.getMRootView();
        settle();
        // The two checks run in order. With no name, the name message shows. With a name and a
        // subject but no grade, the grade message shows.
        root.findViewById(R.id.btn_save_edit).performClick();
        assertEquals("讲次名称不能空", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.et_lecture_name)).setText("数轴");
        pickFromPopup(root.findViewById(R.id.btn_choice_subject), 0);
        settle();
        root.findViewById(R.id.btn_save_edit).performClick();
        assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
        pickFromPopup(root.findViewById(R.id.btn_choice_type), 0);
        settle();
        // A single lecture is stored in the courses collection, not in lectures. That is why the
        // courses count is the one watched.
        int before = app.server.store().copy("courses").size();
        root.findViewById(R.id.btn_save_edit).performClick();
        assertTrue(app.runUntil(() -> app.server.store().copy("courses").size() == before + 1, 5000));
        JsonObject lecture = last("courses");
        assertEquals("数轴", lecture.get("name").getAsString());
        // courseType 1 is what the tests take as the mark of a single lecture. The move and copy
        // tests check it too.
        assertEquals(1, lecture.get("courseType").getAsInt());
        assertTrue(app.runUntil(() -> AppRunner.screenText(mc).contains("数轴"), 5000));
    }

    /** Edit mode (long press): copy makes "<name>(副本)", delete sends it to the recycle bin, move puts a single lecture into a course. */
    @Test
    public void editModeCopyDeleteMove() throws Exception {
        MakeCenterHomeActivity mc = openMakeCenter();
        RecyclerView list = mc.findViewById(R.id.recycler_view);
        // copy
        longPress(list, "一元一次方程的应用");
        clickBottom(mc, R.id.bottom_menu_item_copy);
        // The copy's name is the original's with (副本) appended. It must show in the list and exist
        // on the server under exactly that name.
        assertTrue(app.runUntil(() -> AppRunner.screenText(mc).contains("一元一次方程的应用(副本)"), 5000));
        assertEquals("一元一次方程的应用(副本)", courseNamed("一元一次方程的应用(副本)").get("name").getAsString());
        // delete the copy
        settle();
        longPress(list, "一元一次方程的应用(副本)");
        clickBottom(mc, R.id.bottom_menu_item_delete);
        BaseDialogFragment confirm = waitForDialog(mc, "DeleteLectureDialog");
        confirm.getMRootView().findViewById(R.id.btn_confirm_delete).performClick();
        assertTrue(app.runUntil(() -> !AppRunner.screenText(mc).contains("一元一次方程的应用(副本)"), 5000));
        // Deleting only flags the course: it stays in the store, found by courseNamed, with
        // recycle set to 1.
        assertEquals(1, courseNamed("一元一次方程的应用(副本)").get("recycle").getAsInt());
        // move the single lecture 角的度量 into 几何图形初步
        settle();
        longPress(list, "角的度量");
        clickBottom(mc, R.id.bottom_menu_item_move_to);
        BaseDialogFragment move = waitForDialog(mc, "MoveToCourseDialog");
        // This button opens a popup listing the courses that can serve as the move target. The row
        // is picked by the course's exact name.
        View target = move.getMRootView().findViewById(R.id.btn_move_to_course);
        target.performClick();
        assertTrue(app.runUntil(() -> latestPopup() != null && latestPopup().isShowing(), 5000));
        settle();
        clickRowWithText(latestPopup().getContentView(), "几何图形初步");
        settle();
        move.getMRootView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(app.runUntil(() -> !AppRunner.screenText(mc).contains("角的度量"), 5000));
        boolean moved = false;
        for (JsonObject l : objects("lectures")) {
            // moved ORs the result across all lectures, so it is true if any lecture with that
            // name now carries C2102, the course number the test expects for the target course.
            moved |= l.get("name").getAsString().equals("角的度量") && l.get("courseNo").getAsString().equals("C2102");
        }
        assertTrue(moved);
    }


    /** Course detail: a lecture made in it joins the course; reordering saves the new order as weights. */
    @Test
    public void courseDetailCreateLectureAndSort() throws Exception {
        CourseDetailActivity detail = openCourse("一元一次方程的应用");
        createLecture(detail, "利润问题");
        // The lecture made inside the course detail is stored under the course's own number,
        // C2101.
        assertEquals("C2101", lectureNamed("利润问题").get("courseNo").getAsString());

        // long press -> 重新排序; the drag (ItemTouchHelper) is played through the adapter's drag callbacks
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        settle();
        longPress(list, "行程问题");
        clickBottom(detail, R.id.bottom_menu_item_sort);
        SortLectureActivity sort = waitFor(SortLectureActivity.class);
        RecyclerView rv = sort.findViewById(R.id.recycler_view);
        // The wait requires every adapter item to be bound to a child view. Otherwise
        // findViewHolderForAdapterPosition could return null for the first or the last item.
        assertTrue(app.runUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1
                && rv.getChildCount() == rv.getAdapter().getItemCount(), 5000));
        List<String> order = new ArrayList<>();
        // The visible texts of the rows in screen order. The weight lookups below need each text
        // to be a lecture name, so each row must show only its name.
        texts(rv, order);
        com.chad.library.adapter.base.BaseItemDraggableAdapter<?, ?> adapter =
                (com.chad.library.adapter.base.BaseItemDraggableAdapter<?, ?>) rv.getAdapter();
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        // Reproduces an ItemTouchHelper drag without touch events: it starts on the first holder,
        // moves it onto the last holder's position and ends the drag.
        adapter.onItemDragStart(first);
        adapter.onItemDragMoving(first, rv.findViewHolderForAdapterPosition(order.size() - 1));
        adapter.onItemDragEnd(first);
        // Mirrors the drag in the expected order. For example, [A, B, C] becomes [B, C, A].
        order.add(order.remove(0));
        settle();
        sort.findViewById(R.id.btn_save).performClick();
        assertTrue(app.runUntil(sort::isFinishing, 5000));
        // Weights count down from the list size. With three lectures, the first in the new order
        // must have weight 3, the second 2 and the last 1.
        for (int i = 0; i < order.size(); i++) {
            assertEquals(order.get(i), order.size() - i, lectureNamed(order.get(i)).get("weight").getAsInt());
        }
        // The course detail behind the sort screen must show the new first lecture above the new
        // last one. The -1 returned for a missing name fails the first check.
        assertTrue(app.runUntil(() -> {
            List<String> shown = new ArrayList<>();
            texts(list, shown);
            return shown.indexOf(order.get(0)) >= 0 && shown.indexOf(order.get(0)) < shown.indexOf(order.get(order.size() - 1));
        }, 5000));
    }

    /** A lecture made in a course opens to be prepared: a text task added from its tool menu is stored on its classroom and listed. */
    @Test
    public void prepareNewLecture() throws Exception {
        CourseDetailActivity detail = openCourse("一元一次方程的应用");
        createLecture(detail, "利润问题");
        settle();
        // Clicking the new lecture's row opens it for preparation as a classroom screen.
        row(detail.findViewById(R.id.recycler_view), "利润问题").performClick();
        TeaCourseUsedDetailActivity lecture = waitFor(TeaCourseUsedDetailActivity.class);
        View tools = lecture.findViewById(R.id.fl_menu_container);
        // The tool menu fills in asynchronously, so its 文字 entry is awaited for up to ten seconds
        // before it is clicked.
        assertTrue(app.runUntil(() -> findText(tools, "文字") != null, 10000));
        settle();
        rowWithText(tools, "文字").performClick();
        // The text-task input is a plain Dialog, not a tagged fragment, so ShadowDialog's latest
        // dialog is polled until its confirm button exists.
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.create_word_sure) != null, 5000));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.create_word_content)).setText("利润=售价-进价");
        ShadowDialog.getLatestDialog().findViewById(R.id.create_word_sure).performClick();
        // A task belongs to a lecture through the lecture's classroomId. That id is read from the
        // store to find the new task.
        String classroomId = lectureNamed("利润问题").get("classroomId").getAsString();
        assertTrue(app.runUntil(() -> {
            for (JsonObject t : objects("tasks")) {
                if (t.get("classroomId").getAsString().equals(classroomId) && t.get("content").getAsString().equals("利润=售价-进价")) {
                    return true;
                }
            }
            return false;
        }, 10000));
        assertTrue(app.runUntil(() -> AppRunner.screenText(lecture).contains("利润=售价-进价"), 10000));
    }

    /** A lecture a co-creator made in my course opens for me too, with its tasks listed. */
    @Test
    public void openCoCreatorsLecture() throws Exception {
        CourseDetailActivity detail = openCourse("几何图形初步");
        // The co-creator's lecture must be one of the rows. row matches a whole text, so a longer
        // name containing 角 would not count.
        assertTrue(app.runUntil(() -> rowTexts(detail.findViewById(R.id.recycler_view)).contains("角"), 5000));
        settle();
        row(detail.findViewById(R.id.recycler_view), "角").performClick();
        TeaCourseUsedDetailActivity lecture = waitFor(TeaCourseUsedDetailActivity.class);
        assertTrue(app.runUntil(() -> AppRunner.screenText(lecture).contains("用量角器比较两个角的大小"), 10000));
        // its preview bar shows; 教师预览 opens the teacher preview
        assertTrue(lecture.findViewById(R.id.tvTeaPreview).isShown());
        settle();
        lecture.findViewById(R.id.tvTeaPreview).performClick();
        waitFor(TeaPreviewCourseActivity.class);
    }

    /** 共创位: the co-creators list; one who owns lectures can't be removed; after their lecture goes, removal works. */
    @Test
    public void coCreatorsListAndRemove() throws Exception {
        CourseDetailActivity detail = openCourse("几何图形初步");
        // The menu label carries the number of co-creators. 共创1位 means one.
        openMoreItem(detail, "共创1位");
        ManageCreateTeacherActivity manage = waitFor(ManageCreateTeacherActivity.class);
        assertTrue(app.runUntil(() -> AppRunner.screenText(manage).contains("李老师"), 5000));
        assertTrue(AppRunner.screenText(manage).contains("实验中学"));
        RecyclerView teachers = manage.findViewById(R.id.manage_create_teacher_list);
        // The first removal must be refused, because the co-creator still owns a live lecture in
        // the course. The dialog's title names that teacher.
        row(teachers, "李老师").findViewById(R.id.manage_create_teacher_item_remove).performClick();
        BaseDialogFragment refuse = waitForDialog(manage, "RemoveTeacherDialog");
        assertEquals("无法移除 李老师老师", ((TextView) refuse.getMRootView().findViewById(R.id.tv_remove_teacher_title)).getText().toString());
        refuse.getMRootView().findViewById(R.id.btn_i_know).performClick();
        // Leaves the refused attempt and returns to the course detail so the blocking lecture can
        // be deleted there.
        manage.findViewById(R.id.manage_create_teacher_back).performClick();
        assertTrue(app.runUntil(manage::isFinishing, 2000));

        // the course creator deletes 李老师's lecture 角, then removes 李老师
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        settle();
        longPress(list, "角");
        clickBottom(detail, R.id.bottom_menu_item_delete);
        BaseDialogFragment confirm = waitForDialog(detail, "DeleteLectureDialog");
        confirm.getMRootView().findViewById(R.id.btn_confirm_delete).performClick();
        // Deleting only sets recycle to 1, and that flag is enough for the later removal to pass.
        assertTrue(app.runUntil(() -> lectureNamed("角").get("recycle").getAsInt() == 1, 5000));
        // The list is opened afresh, so a second ManageCreateTeacherActivity instance is awaited.
        openMoreItem(detail, "共创1位");
        ManageCreateTeacherActivity manage2 = waitFor(ManageCreateTeacherActivity.class);
        assertTrue(app.runUntil(() -> AppRunner.screenText(manage2).contains("李老师"), 5000));
        row(manage2.findViewById(R.id.manage_create_teacher_list), "李老师")
                .findViewById(R.id.manage_create_teacher_item_remove).performClick();
        BaseDialogFragment remove = waitForDialog(manage2, "RemoveTeacherDialog");
        remove.getMRootView().findViewById(R.id.btn_confirm_remove).performClick();
        assertTrue(app.runUntil(() -> !AppRunner.screenText(manage2).contains("李老师"), 5000));
        // Removal empties the course's teacherList on the server. It is not just hidden on screen.
        assertEquals(0, courseNamed("几何图形初步").getAsJsonArray("teacherList").size());
    }

    /** 共创 (invite) from the course's menu: search a teacher, pick, confirm -> a pending invitation on the server. */
    @Test
    public void inviteCoCreator() throws Exception {
        CourseDetailActivity detail = openCourse("一元一次方程的应用");
        openMoreItem(detail, "共创");
        SearchTeaOrSchoolActivity search = waitFor(SearchTeaOrSchoolActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("陈");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key. The
        // search runs only through that action.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = search.findViewById(R.id.recycler_view);
        assertTrue(app.runUntil(() -> rv.getChildCount() > 0 && rowTexts(rv).stream().anyMatch(t -> t.contains("陈老师")), 5000));
        settle();
        // rowContaining matches part of a text, because the result row shows the teacher's name
        // together with other words.
        rowContaining(rv, "陈老师").performClick();
        assertTrue(AppRunner.screenText(search).contains("已选择 1 人"));
        settle();
        search.findViewById(R.id.btn_confirm_invite).performClick();
        assertTrue(app.runUntil(search::isFinishing, 5000));
        boolean invited = false;
        for (JsonObject j : objects("courseJoins")) {
            // The pending invitation must be for course C2101 and receiver id 20005, the id the
            // test expects for the teacher found by the search.
            invited |= j.get("courseNo").getAsString().equals("C2101") && j.get("receiveId").getAsLong() == 20005
                    && j.get("status").getAsInt() == 0;
        }
        assertTrue(invited);
    }

    /** Share to my school's library from the course; cancel share (from the course library's menu) clears the tag. */
    @Test
    public void shareAndCancelShare() throws Exception {
        CourseDetailActivity detail = openCourse("一元一次方程的应用");
        View shareButton = detail.findViewById(R.id.btn_share_to);
        assertEquals(View.VISIBLE, shareButton.getVisibility());
        shareButton.performClick();
        BaseDialogFragment share = waitForDialog(detail, "ShareToDialog");
        // The library button starts out disabled. The click only happens once the dialog has
        // enabled it.
        assertTrue(app.runUntil(() -> share.getMRootView().findViewById(R.id.btn_school_based_library).isEnabled(), 5000));
        share.getMRootView().findViewById(R.id.btn_school_based_library).performClick();
        // After sharing, the share button hides. It comes back when the last tag is cancelled.
        assertTrue(app.runUntil(() -> shareButton.getVisibility() == View.GONE, 5000));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // tags holds the ids of the schools the course is shared to. Sharing to my school stores
        // the single id 1001.
        assertEquals("1001", courseNamed("一元一次方程的应用").get("tags").getAsString());

        // CourseLibraryFragment's "取消分享" starts CancelShareActivity with these extras
        Intent intent = new Intent(detail, CancelShareActivity.class)
                .putExtra("courseNo", "C2101").putExtra("course_tags", "1001");
        detail.startActivity(intent);
        CancelShareActivity cancel = waitFor(CancelShareActivity.class);
        RecyclerView rv = cancel.findViewById(R.id.recycler_view);
        assertTrue(app.runUntil(() -> rowTexts(rv).contains("我校"), 5000));
        settle();
        row(rv, "我校").performClick();
        settle();
        cancel.findViewById(R.id.btn_submit).performClick();
        assertTrue(app.runUntil(cancel::isFinishing, 5000));
        // Cancelling the only share leaves an empty tags string, and the course detail shows its
        // share button again.
        assertEquals("", courseNamed("一元一次方程的应用").get("tags").getAsString());
        assertTrue(app.runUntil(() -> shareButton.getVisibility() == View.VISIBLE, 5000));
    }

    /** 邀请: agreeing makes me a co-creator (the course joins my list); refusing marks the invitation refused. */
    @Test
    public void invitationsAgreeAndRefuse() throws Exception {
        // A second pending invitation to me, for course C2005. With the seed's own pending one,
        // the home menu label becomes 邀请(2).
        JsonObject extra = new JsonObject();
        extra.addProperty("id", 3);
        extra.addProperty("courseNo", "C2005");
        extra.addProperty("creatorId", 20003);
        extra.addProperty("creatorName", "张老师");
        extra.addProperty("receiveId", ME);
        extra.addProperty("receiveName", "王老师");
        extra.addProperty("status", 0);
        extra.addProperty("time", 1791550000000L);
        // The store exists only once the app has started, and the app is launched only afterwards.
        // That way the home page loads with the extra invitation already in place.
        app.start("20001");
        // Writes to the live list happen under the store's lock, because the server may read it
        // concurrently.
        synchronized (app.server.store()) {
            app.server.store().list("courseJoins").add(extra);
        }
        MakeCenterHomeActivity mc = openMakeCenterStarted();
        openHomeMenu(mc, "邀请(2)");
        InvitedCreateActivity invites = waitFor(InvitedCreateActivity.class);
        RecyclerView rv = invites.findViewById(R.id.recycler_view);
        assertTrue(app.runUntil(() -> rowTexts(rv).contains("张老师 邀请你共创课程《代数式复习》"), 5000));
        assertTrue(rowTexts(rv).contains("你邀请 赵老师 共创课程《一元一次方程的应用》"));
        row(rv, "张老师 邀请你共创课程《代数式复习》").findViewById(R.id.btn_approve).performClick();
        // The row is looked up again after the click. Approving replaces its buttons with the 已同意
        // label.
        assertTrue(app.runUntil(() -> rowTexts(row(rv, "张老师 邀请你共创课程《代数式复习》")).contains("已同意"), 5000));
        boolean coCreator = false;
        // Agreeing adds me as a teacher to the invited course's teacherList. coCreator ORs over
        // every entry.
        for (JsonElement t : courseNamed("代数式复习").getAsJsonArray("teacherList")) {
            coCreator |= t.getAsJsonObject().get("teacherId").getAsLong() == ME;
        }
        assertTrue(coCreator);
        settle();
        row(rv, "张老师 邀请你共创课程《古诗词鉴赏》").findViewById(R.id.btn_refuse).performClick();
        assertTrue(app.runUntil(() -> rowTexts(row(rv, "张老师 邀请你共创课程《古诗词鉴赏》")).contains("已拒绝"), 5000));
        // The test expects the refused invitation at index 2 of courseJoins, and refusing stores
        // status 2 there.
        assertEquals(2, objects("courseJoins").get(2).get("status").getAsInt());
        invites.findViewById(R.id.btn_back).performClick();
        // Back on the home page, the agreed course appears. The refused course must not.
        assertTrue(app.runUntil(() -> AppRunner.screenText(mc).contains("代数式复习"), 5000));
        assertFalse(AppRunner.screenText(mc).contains("古诗词鉴赏"));
    }

    /**
     * 报错: unread/read tabs count the server's reports; opening an unread one shows its screenshot and marks it read,
     * and on the read page it keeps its report time.
     */
    @Test
    public void errorReportsMarkRead() throws Exception {
        MakeCenterHomeActivity mc = openMakeCenter();
        // The label carries the count of unread reports, and openHomeMenu waits for that count to
        // match before clicking.
        openHomeMenu(mc, "报错(2)");
        ReportErrorActivity reports = waitFor(ReportErrorActivity.class);
        // The tab labels carry counts, two unread and one read. Opening one report moves it from
        // the first tab to the second.
        assertTrue(app.runUntil(() -> AppRunner.screenText(reports).contains("未读(2)")
                && AppRunner.screenText(reports).contains("已读(1)"), 5000));
        assertTrue(AppRunner.screenText(reports).contains("报错人：张明"));
        // The expected time is formatted with the app's own TimeUtil from the first report's
        // modifiedDate, so the check does not depend on the format itself.
        String time = "报错时间：" + TimeUtil.getMonth3MinuteFromDate(objects("courseMessages").get(0).get("modifiedDate").getAsLong());
        View item = rowWithText(reports.getWindow().getDecorView(), "报错人：张明");
        assertEquals(time, ((TextView) item.findViewById(R.id.tv_report_time)).getText().toString());
        item.performClick();
        ErrorDetailActivity detail = waitFor(ErrorDetailActivity.class);
        // The loading view goes away once the screenshot has been fetched. A drawable on the image
        // view proves that something was set.
        assertTrue(app.runUntil(() -> detail.findViewById(R.id.liv_loading).getVisibility() == View.GONE, 10000));
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_image)).getDrawable());
        // Opening an unread report must mark it read on the server, not only on screen.
        assertTrue(app.runUntil(() -> objects("courseMessages").get(0).get("isRead").getAsBoolean(), 5000));
        detail.findViewById(R.id.btn_back).performClick();
        assertTrue(app.runUntil(() -> AppRunner.screenText(reports).contains("未读(1)")
                && AppRunner.screenText(reports).contains("已读(2)"), 5000));
        // After switching to the read tab, the same report keeps the time it showed while unread.
        reports.findViewById(R.id.report_error_tab_read).performClick();
        assertTrue(app.runUntil(() -> findText(reports.getWindow().getDecorView(), "报错人：张明") != null, 5000));
        item = rowWithText(reports.getWindow().getDecorView(), "报错人：张明");
        assertEquals(time, ((TextView) item.findViewById(R.id.tv_report_time)).getText().toString());
    }

    /** 帮助 lists the server's help entries; an entry without content says so, a web entry opens its page. */
    @Test
    public void help() throws Exception {
        MakeCenterHomeActivity mc = openMakeCenter();
        openHomeMenu(mc, "帮助");
        MakeHelpActivity help = waitFor(MakeHelpActivity.class);
        RecyclerView rv = help.findViewById(R.id.recycler_view);
        // Each help title in the store must become a row. The lambda captures the loop's own h, so
        // each title is awaited in turn.
        for (JsonObject h : objects("courseHelps")) {
            assertTrue(app.runUntil(() -> rowTexts(rv).contains(h.get("title").getAsString()), 5000));
        }
        // The entry without content only shows a toast and opens nothing.
        row(rv, "共创课程说明").findViewById(R.id.tv_help_title).performClick();
        assertEquals("内容建设中～", ShadowToast.getTextOfLatestToast());
        row(rv, "如何分享课程").findViewById(R.id.tv_help_title).performClick();
        com.xh.makecenter.ui.MakeHelpDetailActivity page = waitFor(com.xh.makecenter.ui.MakeHelpDetailActivity.class);
        assertTrue(AppRunner.screenText(page).contains("如何分享课程"));
        // The detail screen adds its WebView as the first child of the container, so the shadow
        // can report the last URL it loaded.
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.web_view_container)).getChildAt(0);
        assertEquals("https://example.com/make-center/share", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.btn_back).performClick();
        // Back finishes the help page at once, with no wait.
        assertTrue(page.isFinishing());
    }

    /** Edit-mode rules: copy takes at most one course, move takes only lectures; a target course gone on the server is refused. */
    @Test
    public void editModeRulesAndRefusal() throws Exception {
        MakeCenterHomeActivity mc = openMakeCenter();
        RecyclerView list = mc.findViewById(R.id.recycler_view);
        longPress(list, "一元一次方程的应用");
        settle();
        // With one course selected, copy is allowed and move is not, because move only takes
        // single lectures.
        assertTrue(mc.findViewById(R.id.bottom_menu_item_copy).isClickable());
        assertFalse(mc.findViewById(R.id.bottom_menu_item_move_to).isClickable());
        // In edit mode a row click toggles the selection. A second course disables copy, while
        // delete stays usable.
        row(list, "几何图形初步").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mc.findViewById(R.id.bottom_menu_item_copy).isClickable());
        assertTrue(mc.findViewById(R.id.bottom_menu_item_delete).isClickable());
        // only the single lecture
        row(list, "一元一次方程的应用").performClick();
        row(list, "几何图形初步").performClick();
        row(list, "角的度量").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickBottom(mc, R.id.bottom_menu_item_move_to);
        BaseDialogFragment move = waitForDialog(mc, "MoveToCourseDialog");
        // Confirming before a target is picked must be rejected with a message.
        move.getMRootView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先选择课程", ShadowToast.getTextOfLatestToast());
        move.getMRootView().findViewById(R.id.btn_move_to_course).performClick();
        assertTrue(app.runUntil(() -> latestPopup() != null && latestPopup().isShowing(), 5000));
        settle();
        clickRowWithText(latestPopup().getContentView(), "几何图形初步");
        // The target course is flagged as recycled after it was picked but before confirming. The
        // server must refuse the move.
        synchronized (app.server.store()) {
            liveNamed("courses", "几何图形初步").addProperty("recycle", 1);   // deleted meanwhile on another device
        }
        settle();
        move.getMRootView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(app.runUntil(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The refused move leaves the lecture a single lecture (courseType 1) in the courses
        // collection.
        assertEquals(1, courseNamed("角的度量").get("courseType").getAsInt());
    }

    /** 回收站 (the ··· menu): my deleted courses and lectures; a course opens to its lectures; restore, delete for good, empty. */
    @Test
    public void courseRecycleBin() throws Exception {
        MakeCenterHomeActivity mc = openMakeCenter();
        // deleted earlier: the course 一元一次方程的应用 (with its lectures), the single lecture 角的度量, a lecture of 几何图形初步
        synchronized (app.server.store()) {
            for (JsonObject o : Arrays.asList(liveNamed("courses", "一元一次方程的应用"), liveNamed("lectures", "行程问题"),
                    liveNamed("lectures", "工程问题"), liveNamed("courses", "角的度量"), liveNamed("lectures", "直线、射线、线段"))) {
                o.addProperty("recycle", 1);
            }
        }
        openHomeMenu(mc, "回收站");
        RecycleListActivity bin = waitFor(RecycleListActivity.class);
        RecyclerView rv = bin.findViewById(R.id.rv_recycle_course);
        // Three rows result: the course, the single lecture and the lecture of a live course. The
        // course's two recycled lectures are grouped under it, not listed separately.
        assertTrue(app.runUntil(() -> rv.getChildCount() == 3, 5000));
        // The course row shows its number of recycled lectures. Two were flagged above, so the
        // text 2 must appear.
        assertTrue(rowTexts(rowContaining(rv, "一元一次方程的应用")).contains("2"));   // its lectures in the bin
        // A lecture whose course is live shows as its own row with its lecture number. That course
        // itself is not listed, because it was never recycled.
        assertTrue(rowTexts(rowContaining(rv, "直线、射线、线段")).contains("ID L2102-1"));
        assertFalse(rowTexts(rv).toString().contains("几何图形初步"));
        // the course opens to its deleted lectures
        settle();
        rowContaining(rv, "一元一次方程的应用").performClick();
        RecyclePackageDetailActivity lectures = waitFor(RecyclePackageDetailActivity.class);
        RecyclerView lrv = lectures.findViewById(R.id.rv_recycle_course);
        assertTrue(app.runUntil(() -> rowTexts(lrv).contains("行程问题") && rowTexts(lrv).contains("工程问题"), 5000));
        // Back from the lecture list returns to the bin, whose list view rv is reused below.
        lectures.findViewById(R.id.iv_back).performClick();
        // restore the course: it and its lectures come back
        settle();
        // A long press selects the row for the bottom actions of recover and delete.
        rowContaining(rv, "一元一次方程的应用").performLongClick();
        settle();
        bin.findViewById(R.id.tv_recover).performClick();
        confirmDialog("是否确认恢复？");
        // Restoring the course removes its row and sets recycle back to 0 on the course and its
        // lectures. Two rows remain.
        assertTrue(app.runUntil(() -> rv.getChildCount() == 2, 5000));
        assertEquals(0, courseNamed("一元一次方程的应用").get("recycle").getAsInt());
        assertEquals(0, lectureNamed("工程问题").get("recycle").getAsInt());
        // delete the single lecture for good
        settle();
        rowContaining(rv, "角的度量").performLongClick();
        settle();
        bin.findViewById(R.id.tv_delete).performClick();
        // The confirm text for permanent deletion comes from the app's string resource, not a
        // literal.
        confirmDialog(bin.getString(R.string.str_delete_class_forever));
        assertTrue(app.runUntil(() -> rv.getChildCount() == 1, 5000));
        // Unlike a delete from the home page, a delete from the bin removes the object from the
        // store entirely.
        assertTrue(objects("courses").stream().noneMatch(c -> c.get("name").getAsString().equals("角的度量")));
        // empty the bin; an empty bin says so
        settle();
        // Emptying the bin removes the last row and the recycled lecture itself from the store.
        bin.findViewById(R.id.tv_recycle_bin).performClick();
        confirmDialog("是否清空回收站");
        assertTrue(app.runUntil(() -> rv.getChildCount() == 0, 5000));
        assertTrue(objects("lectures").stream().noneMatch(l -> l.get("name").getAsString().equals("直线、射线、线段")));
        // Exactly one lecture of C2102 must remain after emptying. The lecture recycled above is
        // gone, and any unrecycled lecture of that course is untouched.
        assertEquals(1, objects("lectures").stream().filter(l -> l.get("courseNo").getAsString().equals("C2102")).count());
        settle();
        bin.findViewById(R.id.tv_recycle_bin).performClick();
        // A second empty with nothing left only shows a toast. No confirm dialog opens.
        assertEquals("暂无数据要被清空", ShadowToast.getTextOfLatestToast());
    }

    /** 编辑 a course, + 添加附件: the picked image is uploaded, stored on the course, and previews (downloaded from the server). */
    @Test
    public void attachFileToCourse() throws Exception {
        // Image bytes written to shared storage so the app's attachment picker can list them. The
        // server copy and the downloaded copy are later compared with these same bytes.
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        File picked = new File(Environment.getExternalStorageDirectory(), "Download/板书.png");
        // mkdirs returns false when the directory already exists, so either outcome is accepted.
        assertTrue(picked.getParentFile().mkdirs() || picked.getParentFile().isDirectory());
        Files.write(picked.toPath(), png);
        CourseDetailActivity detail = openCourse("一元一次方程的应用");
        openMoreItem(detail, "编辑");
        CreateEditCourseActivity edit = waitFor(CreateEditCourseActivity.class);
        // The edit form fills in asynchronously. Its subject text 数学 marks that loading has
        // finished before the type is picked.
        assertTrue(app.runUntil(() -> "数学".equals(((TextView) edit.findViewById(R.id.btn_choice_subject)).getText().toString()), 5000));
        pickFromPopup(edit.findViewById(R.id.btn_choice_type), 0);   // the class types come when first opened
        settle();
        edit.findViewById(R.id.btn_add_file).performClick();
        // The picker is a separate activity that lists files found on the device. Clicking a row
        // returns that file to the form.
        Activity choice = waitFor(com.xh.yktwebview.ui.impl.ChoiceAttachmentActivity.class);
        RecyclerView files = choice.findViewById(R.id.choice_attachment_list);
        assertTrue(app.runUntil(() -> rowTexts(files).contains("板书.png"), 5000));
        row(files, "板书.png").performClick();
        assertTrue(app.runUntil(() -> AppRunner.screenText(edit).contains("板书.png"), 5000));
        settle();
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), app.runUntil(edit::isFinishing, 5000));
        // Saving uploads the file first. The stored record keeps the file name and the Base64 of
        // its bytes, which must equal the local file's.
        JsonObject file = last("files");
        assertEquals("板书.png", file.get("fileName").getAsString());
        assertEquals(Base64.getEncoder().encodeToString(png), file.get("content").getAsString());
        // The course's attachments string must contain the file's server path. For example, a file
        // record with id 7 gives /file/api/v1/files/7/板书.png.
        String url = "/file/api/v1/files/" + file.get("id").getAsLong() + "/板书.png";
        assertTrue(courseNamed("一元一次方程的应用").get("attachments").getAsString().contains(url));
        // on another device: not on this one any more, the preview fetches it
        assertTrue(picked.delete());
        assertTrue(app.runUntil(() -> AppRunner.screenText(detail).contains("板书.png"), 5000));
        settle();
        findText(detail.getWindow().getDecorView(), "板书.png").performClick();
        BaseDialogFragment preview = waitForDialog(detail, "AttachmentPreviewDialog");
        ScaleImageView image = preview.getMRootView().findViewById(R.id.scale_image_view);
        assertTrue(app.runUntil(() -> image.getVisibility() == View.VISIBLE, 5000));
        // drawn as the screen draws it: the view reads the image (its EXIF too), decodes its bitmap, and "加载中…" goes
        assertTrue(app.runUntil(() -> image.getSWidth() > 0, 5000));
        // Bitmap.createBitmap rejects zero width or height, so this needs the view to have been
        // laid out with a nonzero size.
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
        View loading = preview.getMRootView().findViewById(R.id.liv_loading);
        assertTrue(app.runUntil(() -> image.isImageLoaded() && loading.getVisibility() == View.GONE, 5000));
        // bitmap is a private field of the view, read by reflection to confirm that a decoded
        // image is held.
        assertNotNull(ReflectionHelpers.getField(image, "bitmap"));
        // The view's image path is the downloaded file. Its name and bytes must match the picked
        // file.
        File shown = new File(image.getImagePath());
        assertEquals("板书.png", shown.getName());
        assertTrue(Arrays.equals(png, Files.readAllBytes(shown.toPath())));
    }

    /** 使用 (course menu): classes picked -> a course folder with a classroom per lecture on the server. */
    @Test
    public void useCourse() throws Exception {
        CourseDetailActivity detail = openCourse("一元一次方程的应用");
        // Both counts are taken from copies before the flow, so the increases can be checked
        // exactly.
        int folders = app.server.store().copy("folders").size();
        int classrooms = app.server.store().copy("classrooms").size();
        openMoreItem(detail, "使用");
        CourseUsedAddStuActivity use = waitFor(CourseUsedAddStuActivity.class);
        // Class rows read "<class>/<student count>". The class row's appearance is awaited before
        // the save is clicked.
        assertTrue(app.runUntil(() -> AppRunner.screenText(use).contains("七年级1班/5"), 5000));
        settle();
        use.findViewById(R.id.tv_save).performClick();
        // Saving with no class or student picked shows the message and stays on the screen.
        assertEquals("请添加学生或者班级", ShadowToast.getTextOfLatestToast());
        settle();
        rowWithText(use.getWindow().getDecorView(), "七年级1班/5").performClick();
        settle();
        use.findViewById(R.id.tv_save).performClick();
        assertTrue(app.runUntil(use::isFinishing, 5000));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // One folder, tied to C2101, and one classroom per lecture of the course. The test expects
        // two lectures at this point.
        assertEquals(folders + 1, app.server.store().copy("folders").size());
        assertEquals("C2101", last("folders").get("courseNo").getAsString());
        assertEquals(classrooms + 2, app.server.store().copy("classrooms").size());
        // each new classroom holds its lecture's tasks on its prepare desk
        for (JsonObject c : objects("classrooms").subList(classrooms, classrooms + 2)) {
            int prepared = 0;
            for (JsonObject t : objects("tasks")) {
                // A classroom's prepare desk id is built as d, then the classroomId, then b. For
                // example, classroomId 305 gives d305b.
                prepared += t.get("desktopId").getAsString().equals("d" + c.get("classroomId").getAsString() + "b") ? 1 : 0;
            }
            String name = c.get("classroomName").getAsString();
            // Each classroom is named after its lecture. Its prepared tasks must equal that
            // lecture's taskCount, and there must be at least one.
            assertEquals(name, lectureNamed(name).get("taskCount").getAsInt(), prepared);
            assertTrue(name, prepared > 0);
        }
    }

    /** 查看数据 on the course detail opens the data screen. */
    @Test
    public void viewData() throws Exception {
        CourseDetailActivity detail = openCourse("一元一次方程的应用");
        settle();
        detail.findViewById(R.id.btn_view_data).performClick();
        com.xh.makecenter.ui.ViewDataActivity data = waitFor(com.xh.makecenter.ui.ViewDataActivity.class);
        // containsAll checks that both labels are visible. The full text list is the failure
        // message.
        assertTrue(AppRunner.screenText(data).toString(), AppRunner.screenText(data).containsAll(Arrays.asList("使用次数", "收藏次数")));
    }

    /** No courses yet: the welcome and the help tiles; a file tile previews the server's file; 新建课程 from there. */
    @Test
    public void emptyStateTutorial() throws Exception {
        app.start("20001");
        synchronized (app.server.store()) {
            for (JsonObject c : live("courses")) {
                if (c.get("creatorId").getAsLong() == ME || c.getAsJsonArray("teacherList").toString().contains("" + ME)) {
                    c.addProperty("recycle", 1);
                }
            }
        }
        // With nothing left, the home page shows the tutorial. That tile's title is what the open
        // waits for instead of a course name.
        MakeCenterHomeActivity mc = openMakeCenterStarted("制作中心使用指南");
        assertTrue(AppRunner.screenText(mc).stream().anyMatch(t -> t.startsWith("亲爱的 ") && t.endsWith("，欢迎使用制作中心")));
        RecyclerView tiles = mc.findViewById(R.id.empty_recycler_view);
        settle();
        // A tile without content only shows a toast.
        row(tiles, "共创课程说明").performClick();
        assertEquals("内容建设中～", ShadowToast.getTextOfLatestToast());
        settle();
        row(tiles, "制作中心使用指南").performClick();
        BaseDialogFragment preview = waitForDialog(mc, "AttachmentPreviewDialog");
        // MakeFileUtil maps the server path to the local file the preview downloads into. The
        // file's existence is what the test awaits.
        File pdf = new File(com.xh.makecenter.helper.MakeFileUtil.INSTANCE.getMakeFileRoot("/file/api/v1/files/1/制作中心使用指南.pdf"));
        assertTrue(app.runUntil(pdf::isFile, 5000));
        String served = objects("files").stream().filter(f -> f.get("fileName").getAsString().equals(pdf.getName()))
                .findFirst().get().get("content").getAsString();
        // The downloaded bytes must equal the Base64 content stored for the file of the same name.
        assertEquals(served, Base64.getEncoder().encodeToString(Files.readAllBytes(pdf.toPath())));
        assertTrue(app.runUntil(() -> preview.getMRootView().findViewById(R.id.pdfView).getVisibility() == View.VISIBLE, 5000));
        // Closing the preview returns to the empty home page, whose own create button must open
        // the course form.
        preview.getMRootView().findViewById(R.id.iv_finish).performClick();
        settle();
        mc.findViewById(R.id.tv_create_folder_empty).performClick();
        waitFor(CreateEditCourseActivity.class);
    }

    /** 编辑讲次: a lecture of a course (its 编辑 button) and a single lecture (the ··· menu); the new names reach the server and show. */
    @Test
    public void editLecture() throws Exception {
        CourseDetailActivity detail = openCourse("一元一次方程的应用");
        settle();
        row(detail.findViewById(R.id.recycler_view), "行程问题").performClick();
        TeaCourseUsedDetailActivity lesson = waitFor(TeaCourseUsedDetailActivity.class);
        settle();
        // tvEdit opens the lecture dialog already filled with the current name. saveLectureName
        // checks that name before renaming.
        lesson.findViewById(R.id.tvEdit).performClick();
        saveLectureName(lesson, "行程问题", "相遇问题");
        assertTrue(app.runUntil(() -> "相遇问题".equals(((TextView) lesson.findViewById(R.id.tvClassName)).getText().toString()), 5000));
        assertEquals("讲次编辑成功", ShadowToast.getTextOfLatestToast());
        // The lecture number is kept. Only the name changes.
        assertEquals("L2101-1", lectureNamed("相遇问题").get("no").getAsString());
        settle();
        lesson.findViewById(R.id.ivExitClassRoom).performClick();
        // Exiting the lecture must land back on this same course detail, which then shows the new
        // name.
        assertTrue(app.runUntil(() -> app.current() == detail && AppRunner.screenText(detail).contains("相遇问题"), 5000));
        settle();
        detail.findViewById(R.id.btn_back).performClick();
        // The home activity stays in the task under the detail, so it is found rather than started
        // again.
        MakeCenterHomeActivity mc = app.find(MakeCenterHomeActivity.class);
        assertTrue(app.runUntil(() -> app.current() == mc, 5000));
        // a single lecture of mine: 编辑 in its ··· menu
        settle();
        row(mc.findViewById(R.id.recycler_view), "角的度量").performClick();
        // The instance check tells the new lecture screen from the earlier one, which may still be
        // alive.
        assertTrue(app.runUntil(() -> app.current() instanceof TeaCourseUsedDetailActivity && app.current() != lesson, 5000));
        TeaCourseUsedDetailActivity single = (TeaCourseUsedDetailActivity) app.current();
        assertTrue(app.runUntil(() -> "角的度量".equals(((TextView) single.findViewById(R.id.tvClassName)).getText().toString()), 5000));
        settle();
        // A single lecture has no edit button. Editing is reached through its ··· popup instead.
        single.findViewById(R.id.ivSingleSayMore).performClick();
        assertTrue(app.runUntil(() -> latestPopup() != null && latestPopup().isShowing(), 5000));
        settle();
        findText(latestPopup().getContentView(), "编辑").performClick();
        saveLectureName(single, "角的度量", "角的度量与换算");
        assertTrue(app.runUntil(() -> "角的度量与换算".equals(((TextView) single.findViewById(R.id.tvClassName)).getText().toString()), 5000));
        // Renaming keeps the single lecture's course number.
        assertEquals("S2103", courseNamed("角的度量与换算").get("courseNo").getAsString());
        settle();
        single.findViewById(R.id.ivExitClassRoom).performClick();
        assertTrue(app.runUntil(() -> AppRunner.screenText(mc).contains("角的度量与换算"), 5000));
    }

    /** Home pages by 20: scrolling to the end loads the next page; once all are loaded, the end asks for nothing more. */
    @Test
    public void homeListPages() throws Exception {
        app.start("20001");
        JsonObject model = courseNamed("角的度量");
        // i runs from 10 to 44, which makes 35 copies named 练习10 to 练习44 with minute i in
        // modifiedDate. With the seed's five courses of mine that makes 40, exactly two pages of
        // 20.
        for (int i = 10; i < 45; i++) {   // 5 of mine in the seed + 35 = two pages of 20
            JsonObject c = model.deepCopy();
            c.addProperty("courseNo", "S29" + i);
            c.addProperty("name", "练习" + i);
            c.addProperty("modifiedDate", "2026-08-01 10:" + i + ":00");
            synchronized (app.server.store()) {
                app.server.store().list("courses").add(c);
            }
        }
        MakeCenterHomeActivity mc = openMakeCenterStarted();
        RecyclerView list = mc.findViewById(R.id.recycler_view);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        // Only the first page is loaded on opening.
        assertEquals(20, adapter.getData().size());
        // Scrolling far past the end triggers loading more. After it, the adapter holds 40 items.
        list.scrollBy(0, 100000);
        assertTrue(app.runUntil(() -> adapter.getData().size() == 40, 5000));
        list.scrollBy(0, 100000);
        // 练习10 has the smallest minute, so it is the oldest and sorts last on page 2.
        assertTrue(AppRunner.screenText(mc).contains("练习10"));   // the oldest, last on page 2
        // a course added on another device: the end asks for no third page (it would repeat the oldest)
        JsonObject late = model.deepCopy();
        late.addProperty("courseNo", "S2999");
        late.addProperty("name", "新讲次");
        synchronized (app.server.store()) {
            app.server.store().list("courses").add(late);
        }
        // Scrolling back a little and then to the end again reaches the end-of-list trigger once
        // more.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // a page asked for would show as loading until it came, and then in the rows
        assertFalse("a third page asked for", (boolean) org.robolectric.util.ReflectionHelpers.getField(adapter, "mLoading"));
        assertEquals(40, adapter.getData().size());
    }

    /** 编辑 a course: an emptied name gets the code's message; the subject popup marks the current one; the changes reach the server and show. */
    @Test
    public void editCourse() throws Exception {
        app.start("20001");
        synchronized (app.server.store()) {
            // Adds subject code 4 to my teacher record, which gives the subject popup a second
            // entry. The test expects that entry to be 物理.
            for (JsonObject t : live("teachers")) {
                if (t.get("userId").getAsLong() == ME) {
                    t.getAsJsonArray("subjectCodes").add(4);   // 数学 and 物理
                }
            }
        }
        CourseDetailActivity detail = openCourse(openMakeCenterStarted(), "一元一次方程的应用");
        openMoreItem(detail, "编辑");
        CreateEditCourseActivity edit = waitFor(CreateEditCourseActivity.class);
        EditText name = edit.findViewById(R.id.et_course_name);
        assertTrue(app.runUntil(() -> "一元一次方程的应用".equals(name.getText().toString()), 5000));
        // A name of only a space counts as empty and gets the same message as a blank name.
        name.setText(" ");
        settle();
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("课程名称不能空", ShadowToast.getTextOfLatestToast());
        name.setText("方程的应用");
        settle();
        // The popup seen before the click is kept, so the wait below only accepts a newly opened
        // one.
        PopupWindow menu = latestPopup();
        edit.findViewById(R.id.btn_choice_subject).performClick();
        // The popup must open with the course's current subject 数学 selected, and 物理 not selected.
        assertTrue(app.runUntil(() -> latestPopup() != menu && latestPopup().isShowing()
                && findText(latestPopup().getContentView(), "数学") != null && findText(latestPopup().getContentView(), "数学").isSelected(), 5000));
        assertFalse(findText(latestPopup().getContentView(), "物理").isSelected());
        settle();
        clickRowWithText(latestPopup().getContentView(), "物理");
        assertEquals("物理", ((TextView) edit.findViewById(R.id.btn_choice_subject)).getText().toString());
        // Index 2 picks the third type row. The test expects it to be stored as propertyItemIds
        // "3" in the course's first property item.
        pickFromPopup(edit.findViewById(R.id.btn_choice_type), 2);
        settle();
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), app.runUntil(edit::isFinishing, 5000));
        JsonObject course = courseNamed("方程的应用");
        // Editing keeps the course number. Only the name, subject and type change.
        assertEquals("C2101", course.get("courseNo").getAsString());
        assertEquals(4, course.get("subject").getAsInt());
        assertEquals("3", course.getAsJsonArray("propertyItemList").get(0).getAsJsonObject().get("propertyItemIds").getAsString());
        assertTrue(app.runUntil(() -> AppRunner.screenText(detail).contains("方程的应用"), 5000));
    }

    /** Copy a single lecture in edit mode: "<name>(副本)", a single lecture of mine, joins the list. */
    @Test
    public void copySingleLecture() throws Exception {
        MakeCenterHomeActivity mc = openMakeCenter();
        longPress(mc.findViewById(R.id.recycler_view), "角的度量");
        clickBottom(mc, R.id.bottom_menu_item_copy);
        assertTrue(app.runUntil(() -> AppRunner.screenText(mc).contains("角的度量(副本)"), 5000));
        JsonObject copy = courseNamed("角的度量(副本)");
        // The copy is a single lecture of mine, and the original stays live (recycle 0).
        assertEquals(1, copy.get("courseType").getAsInt());
        assertEquals(ME, copy.get("creatorId").getAsLong());
        assertEquals(0, courseNamed("角的度量").get("recycle").getAsInt());
    }

    /** 分享 -> 指定学校: search schools by name, pick two, 确定分享 -> their ids join the course's tags; shared ones show as such. */
    @Test
    public void shareToChosenSchools() throws Exception {
        CourseDetailActivity detail = openCourse("一元一次方程的应用");
        detail.findViewById(R.id.btn_share_to).performClick();
        BaseDialogFragment share = waitForDialog(detail, "ShareToDialog");
        View designated = share.getMRootView().findViewById(R.id.btn_designated_school);
        assertTrue(app.runUntil(designated::isEnabled, 5000));
        designated.performClick();
        SearchTeaOrSchoolActivity search = waitFor(SearchTeaOrSchoolActivity.class);
        // Opened for sharing, the search screen's confirm button reads 确定分享 rather than its invite
        // label.
        assertEquals("确定分享", ((TextView) search.findViewById(R.id.btn_confirm_invite)).getText().toString());
        EditText box = search.findViewById(R.id.et_search);
        box.setText("中学");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = search.findViewById(R.id.recycler_view);
        assertTrue(app.runUntil(() -> rowTexts(rv).contains("第二中学"), 5000));
        // The search matches school names. A school whose name lacks the query is not listed.
        assertFalse(rowTexts(rv).contains("城南小学"));
        settle();
        row(rv, "第二中学").performClick();
        row(rv, "育才中学").performClick();
        // Each row click adds a school. The counter line shows how many are picked.
        assertTrue(AppRunner.screenText(search).contains("已选择 2 所"));
        settle();
        search.findViewById(R.id.btn_confirm_invite).performClick();
        assertTrue(app.runUntil(search::isFinishing, 5000));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The picked schools' ids are stored comma-joined in the course's tags, in the order the
        // test expects.
        assertEquals("1002,1005", courseNamed("一元一次方程的应用").get("tags").getAsString());
        // shared again: those two show as shared and can't be picked
        assertTrue(app.runUntil(() -> app.current() == detail, 5000));
        settle();
        detail.findViewById(R.id.btn_share_to).performClick();
        BaseDialogFragment again = waitForDialog(detail, "ShareToDialog");
        View designated2 = again.getMRootView().findViewById(R.id.btn_designated_school);
        assertTrue(app.runUntil(designated2::isEnabled, 5000));
        settle();
        designated2.performClick();
        // A new search screen instance opens. The check against the old one keeps a stale activity
        // from passing.
        assertTrue(app.runUntil(() -> app.current() instanceof SearchTeaOrSchoolActivity && app.current() != search, 5000));
        SearchTeaOrSchoolActivity search2 = (SearchTeaOrSchoolActivity) app.current();
        EditText box2 = search2.findViewById(R.id.et_search);
        box2.setText("中学");
        box2.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv2 = search2.findViewById(R.id.recycler_view);
        assertTrue(app.runUntil(() -> rowTexts(rv2).contains("第二中学"), 5000));
        // An already shared school shows the shared mark and is not clickable. An unshared school
        // still is.
        assertFalse(row(rv2, "第二中学").isClickable());
        assertEquals(View.VISIBLE, row(rv2, "第二中学").findViewById(R.id.tv_is_shared).getVisibility());
        assertTrue(row(rv2, "实验中学").isClickable());
    }

    /**
     * 报错 detail: 查看讲次 opens the reported lecture's course and the lecture itself; for a single lecture only the
     * lecture, with its own intro and grade.
     */
    @Test
    public void errorDetailViewsLecture() throws Exception {
        MakeCenterHomeActivity mc = openMakeCenter();
        openHomeMenu(mc, "报错(2)");
        ReportErrorActivity reports = waitFor(ReportErrorActivity.class);
        assertTrue(app.runUntil(() -> AppRunner.screenText(reports).contains("报错人：张明"), 5000));
        rowWithText(reports.getWindow().getDecorView(), "报错人：张明").performClick();
        ErrorDetailActivity detail = waitFor(ErrorDetailActivity.class);
        settle();
        // For a lecture of a course, viewing it opens the course detail and the lecture screen
        // together.
        detail.findViewById(R.id.btn_view_lecture).performClick();
        assertTrue(app.runUntil(() -> app.find(TeaCourseUsedDetailActivity.class) != null, 5000));
        CourseDetailActivity course = app.find(CourseDetailActivity.class);
        assertNotNull(course);
        assertTrue(app.runUntil(() -> AppRunner.screenText(course).contains("一元一次方程的应用"), 5000));
        TeaCourseUsedDetailActivity lecture = app.find(TeaCourseUsedDetailActivity.class);
        assertTrue(app.runUntil(() -> AppRunner.screenText(lecture).contains("行程问题"), 5000));

        // Finishing the three screens returns to the reports list, so the second report can be
        // opened from it.
        lecture.finish();
        course.finish();
        detail.finish();
        assertTrue(app.runUntil(() -> app.current() == reports, 5000));
        // The second report concerns a single lecture. Viewing it opens only the lecture screen,
        // not a course detail.
        rowWithText(reports.getWindow().getDecorView(), "报错人：李华").performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof ErrorDetailActivity && app.current() != detail, 5000));
        settle();
        app.current().findViewById(R.id.btn_view_lecture).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof TeaCourseUsedDetailActivity && app.current() != lecture, 5000));
        TeaCourseUsedDetailActivity single = (TeaCourseUsedDetailActivity) app.current();
        assertTrue(app.runUntil(() -> AppRunner.screenText(single).contains("简介：量角器的使用"), 5000));
        settle();
        single.findViewById(R.id.ivSingleSayMore).performClick();
        assertTrue(app.runUntil(() -> latestPopup() != null && latestPopup().isShowing(), 5000));
        settle();
        findText(latestPopup().getContentView(), "编辑").performClick();
        BaseDialogFragment edit = waitForDialog(single, "CreateEditLectureDialog");
        // The edit dialog shows the single lecture's own grade in the type selector.
        assertEquals("七年级", ((TextView) edit.getMRootView().findViewById(R.id.btn_choice_type)).getText().toString());
    }

    /** Edit mode's 全选 checks only what I created (not a course I co-create); 取消 leaves edit mode. */
    @Test
    public void editModeSelectAll() throws Exception {
        app.start("20001");
        JsonObject me = new JsonObject();
        me.addProperty("teacherId", ME);
        me.addProperty("teacherName", "王老师");
        synchronized (app.server.store()) {
            liveNamed("courses", "代数式复习").getAsJsonArray("teacherList").add(me);
        }
        MakeCenterHomeActivity mc = openMakeCenterStarted("代数式复习");
        RecyclerView list = mc.findViewById(R.id.recycler_view);
        longPress(list, "角的度量");
        settle();
        mc.findViewById(R.id.item_tv_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : Arrays.asList("一元一次方程的应用", "几何图形初步", "角的度量")) {
            assertTrue(name, row(list, name).findViewById(R.id.item_iv_check).isSelected());
        }
        assertEquals(View.GONE, row(list, "代数式复习").findViewById(R.id.item_iv_check).getVisibility());
        assertFalse(row(list, "代数式复习").findViewById(R.id.item_iv_check).isSelected());
        assertTrue(mc.findViewById(R.id.bottom_menu_item_delete).isClickable());
        // Two courses are among the selected items, which disables copy.
        assertFalse(mc.findViewById(R.id.bottom_menu_item_copy).isClickable());   // two courses
        settle();
        // Cancel leaves edit mode and hides every check box.
        mc.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(list, "角的度量").findViewById(R.id.item_iv_check).getVisibility());
    }

    /** The side menu (opened by the edge swipe): 回收站 opens the bin and closes the menu; 首页 leaves the make center. */
    @Test
    public void sideMenu() throws Exception {
        MakeCenterHomeActivity mc = openMakeCenter();
        androidx.drawerlayout.widget.DrawerLayout drawer = mc.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so its list is ready without settling.
        drawer.openDrawer(android.view.Gravity.LEFT, false);
        RecyclerView menu = mc.findViewById(R.id.recycler_view_menu);
        // The side menu's rows must be exactly these, in this order.
        assertEquals(Arrays.asList("首页", "个人中心", "对象管理", "校本课程", "归档", "回收站", "学知路优选"), rowTexts(menu));
        row(menu, "回收站").findViewById(R.id.cl_menu_container).performClick();
        waitFor(RecycleListActivity.class);
        // Choosing an entry closes the drawer as well as opening its screen.
        assertFalse(drawer.isDrawerOpen(android.view.Gravity.LEFT));
        app.find(RecycleListActivity.class).finish();
        assertTrue(app.runUntil(() -> app.current() == mc, 5000));
        drawer.openDrawer(android.view.Gravity.LEFT, false);
        row(menu, "首页").findViewById(R.id.cl_menu_container).performClick();
        // 首页 finishes the make center itself.
        assertTrue(mc.isFinishing());
    }

    // ---- helpers

    /** The make center, from the home page. */
    private MakeCenterHomeActivity openMakeCenter() throws Exception {
        // Starts the app as the user with id ME, then opens the make center.
        app.start("20001");
        return openMakeCenterStarted();
    }

    /**
     * The home page's make-center entry must be visible. After the click, the make center must
     * show the expected text within ten seconds, and on failure the message names the current
     * screen and its texts.
     */
    private MakeCenterHomeActivity clickMakeCenter(Activity home, String text) throws Exception {
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_make_center).getVisibility());
        home.findViewById(R.id.tv_make_center).performClick();
        boolean shown = app.runUntil(() -> {
            MakeCenterHomeActivity mc = app.find(MakeCenterHomeActivity.class);
            return mc != null && AppRunner.screenText(mc).contains(text);
        }, 10000);
        assertTrue("make center: " + (app.current() == null ? null : app.current().getClass().getSimpleName() + " "
                + AppRunner.screenText(app.current())), shown);
        return app.find(MakeCenterHomeActivity.class);
    }


    /**
     * Waits for a seed course of mine, which proves the first page of the list loaded.
     */
    private MakeCenterHomeActivity openMakeCenterStarted() throws Exception {
        return openMakeCenterStarted("一元一次方程的应用");
    }

    /** After app.start: starts the program and opens the make center until it shows text. */
    private MakeCenterHomeActivity openMakeCenterStarted(String shown) throws Exception {
        // Permissions are granted before the launch.
        app.grantPermissions();
        app.launch();
        // The teacher home page counts as loaded once it shows more than ten texts. Twenty seconds
        // are allowed for that.
        assertTrue(app.runUntil(() -> app.find(com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity.class) != null
                && AppRunner.screenText(app.find(com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity.class)).size() > 10, 20000));
        return clickMakeCenter(app.find(com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity.class), shown);
    }

    /** Home -> make center -> the course's tile -> its detail with the lectures loaded. */
    private CourseDetailActivity openCourse(String name) throws Exception {
        return openCourse(openMakeCenter(), name);
    }

    private CourseDetailActivity openCourse(MakeCenterHomeActivity mc, String name) throws Exception {
        // Opening a course waits until its name shows in the detail, not only until the activity
        // exists.
        row(mc.findViewById(R.id.recycler_view), name).performClick();
        CourseDetailActivity detail = waitFor(CourseDetailActivity.class);
        assertTrue(app.runUntil(() -> AppRunner.screenText(detail).contains(name), 5000));
        return detail;
    }

    /** 新建讲次 in the course's detail: the lecture named shows in its list. */
    private void createLecture(CourseDetailActivity detail, String name) throws Exception {
        // Only the name is filled in. The lecture joins the open course, so no subject or grade is
        // picked here.
        detail.findViewById(R.id.btn_create_lecture).performClick();
        BaseDialogFragment dialog = waitForDialog(detail, "CreateEditLectureDialog");
        ((EditText) dialog.getMRootView().findViewById(R.id.et_lecture_name)).setText(name);
        settle();
        dialog.getMRootView().findViewById(R.id.btn_save_edit).performClick();
        assertTrue(app.runUntil(() -> AppRunner.screenText(detail).contains(name), 5000));
    }

    /**
     * Clicks an item of the home page's ··· popup, matching its exact text.
     */
    private void openHomeMenu(MakeCenterHomeActivity mc, String item) throws Exception {
        // the menu is built from the counts in at the click: a counted item waits for its count
        String counted = item.startsWith("报错(") ? "reportErrorsCount" : item.startsWith("邀请(") ? "inviteCount" : null;
        if (counted != null) {
            // Removing every non-digit leaves the count. For example, 报错(2) gives 2.
            int n = Integer.parseInt(item.replaceAll("\\D", ""));
            assertTrue(app.runUntil(() -> count(mc, counted) == n, 10000));
        }
        settle();
        mc.findViewById(R.id.ivMore).performClick();
        // This wait is not asserted. The assertNotNull below fails instead, and its message lists
        // the popup's texts.
        app.runUntil(() -> latestPopup() != null && latestPopup().isShowing() && findText(latestPopup().getContentView(), item) != null, 5000);
        settle();
        View v = findText(latestPopup().getContentView(), item);
        assertNotNull(item + " in " + popupTexts(), v);
        v.performClick();
    }

    /** The course detail's ··· menu (a list in a popup): clicks the row showing item. */
    private void openMoreItem(CourseDetailActivity detail, String item) throws Exception {
        // The click opens a popup list. The row containing the item's exact text is the one
        // clicked.
        settle();
        detail.findViewById(R.id.btn_more).performClick();
        assertTrue(item, app.runUntil(() -> latestPopup() != null && latestPopup().isShowing()
                && findText(latestPopup().getContentView(), item) != null, 5000));
        settle();
        View row = rowWithText(latestPopup().getContentView(), item);
        row.performClick();
    }

    /** Clicks the confirm button of the confirm dialog on top showing text. */
    private void confirmDialog(String text) throws Exception {
        // Waits for a showing dialog with the text anywhere in its window, then presses its
        // confirm button by id.
        assertTrue(text, app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, 5000));
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.safe_confirm_confirm).performClick();
    }

    /**
     * Depth-first search for the first TextView whose trimmed text equals text. Unlike texts, it
     * does not skip hidden views.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The list item (child of a RecyclerView) under root whose texts include text. */
    private static View rowWithText(View root, String text) {
        // Climbs from the matched text up to the child of the nearest RecyclerView. The text must
        // sit inside a RecyclerView, because the climb has no other stop.
        View t = findText(root, text);
        assertNotNull(text, t);
        View v = t;
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * The trimmed, non-empty texts of the visible views under v, in pre-order.
     */
    private static List<String> rowTexts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    /**
     * Matches part of a text, unlike row, and returns the first bound child that matches. Rows
     * scrolled out of view are not searched.
     */
    private static View rowContaining(ViewGroup list, String part) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String t : rowTexts(list.getChildAt(i))) {
                if (t.contains(part)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row with " + part);
    }

    /** In the open CreateEditLectureDialog (edit mode, name filled in): renames and saves. */
    private void saveLectureName(FragmentActivity a, String old, String name) throws Exception {
        // The dialog must open filled with the old name. The rename is saved after settling.
        BaseDialogFragment dialog = waitForDialog(a, "CreateEditLectureDialog");
        EditText box = dialog.getMRootView().findViewById(R.id.et_lecture_name);
        assertEquals(old, box.getText().toString());
        box.setText(name);
        settle();
        dialog.getMRootView().findViewById(R.id.btn_save_edit).performClick();
    }

    /**
     * Searches a copy of the lectures collection, recycled ones included, and returns the first
     * exact name match or fails.
     */
    private JsonObject lectureNamed(String name) {
        for (JsonObject l : objects("lectures")) {
            if (l.get("name").getAsString().equals(name)) {
                return l;
            }
        }
        throw new AssertionError("no lecture " + name);
    }

    /**
     * Waits up to five seconds for an activity of that class, then returns it.
     */
    private <T extends Activity> T waitFor(Class<T> cls) throws Exception {
        assertTrue(cls.getSimpleName(), app.runUntil(() -> app.find(cls) != null, 5000));
        return app.find(cls);
    }

    /**
     * The fragment must exist and have built its root view, because the tests reach the dialog's
     * views only through getMRootView.
     */
    private BaseDialogFragment waitForDialog(Activity a, String tag) throws Exception {
        assertTrue(tag, app.runUntil(() -> {
            BaseDialogFragment f = (BaseDialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getMRootView() != null;
        }, 5000));
        return (BaseDialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Lets the quick-click window pass so the next click counts. */
    private static int count(MakeCenterHomeActivity mc, String field) {
        // Reads a private int field of the home activity by reflection. A missing or inaccessible
        // field fails the test as an AssertionError.
        try {
            java.lang.reflect.Field f = MakeCenterHomeActivity.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.getInt(mc);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Advances the main looper through three seconds of virtual time, running every task posted or
     * delayed within that span.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * The most recently created popup, which may be null or already dismissed. That is why callers
     * check isShowing.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private List<String> popupTexts() throws Exception {
        List<String> out = new ArrayList<>();
        texts(latestPopup().getContentView(), out);
        return out;
    }

    /** Clicks a selector button, waits for its popup list and clicks its row at index. */
    private void pickFromPopup(View button, int index) throws Exception {
        // The popup shown before the click is kept, so only a newly opened one is used. Its list
        // must have more than index children before the row at that index is clicked.
        settle();
        PopupWindow before = latestPopup();
        button.performClick();
        assertTrue(app.runUntil(() -> latestPopup() != null && latestPopup() != before && latestPopup().isShowing()
                && findRecycler(latestPopup().getContentView()) != null
                && findRecycler(latestPopup().getContentView()).getChildCount() > index, 5000));
        RecyclerView rv = findRecycler(latestPopup().getContentView());
        settle();
        rv.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first RecyclerView at or below v. Returns null when there is
     * none.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The item view of a list whose texts include text. */
    private static View row(ViewGroup list, String text) {
        // Matches a whole trimmed text through List.contains, so a row showing a longer text does
        // not match. Only bound children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = new ArrayList<>();
            texts(list.getChildAt(i), t);
            if (t.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Uses the first RecyclerView under root. If there is none, root's own children are taken as
     * the rows.
     */
    private void clickRowWithText(View root, String text) {
        ViewGroup list = findRecycler(root);
        row(list != null ? list : (ViewGroup) root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The main looper is idled after the long press, so edit mode has switched on before the next
     * step.
     */
    private void longPress(RecyclerView list, String text) {
        row(list, text).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks an edit-mode bottom button once its slide-in has ended and it is enabled. */
    private void clickBottom(Activity a, int id) throws Exception {
        // Settles first, so the buttons have finished sliding in. Then it asserts the button is
        // clickable and names the button's resource when it is not.
        settle();
        View b = a.findViewById(id);
        // BottomMenuItem turns its clickability off when disabled
        assertTrue("enabled " + a.getResources().getResourceEntryName(id), b.isClickable());
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hidden views and their whole subtrees are skipped. Blank texts are dropped and the rest are
     * added trimmed.
     */
    private static void texts(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The server's items, copied under its lock. */
    private List<JsonObject> objects(String collection) {
        // The JsonObjects come from the store's copy, so reading them needs no lock.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : app.server.store().copy(collection)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /**
     * The newest item, because the server appends. An empty collection fails with an index error.
     */
    private JsonObject last(String collection) {
        List<JsonObject> all = objects(collection);
        return all.get(all.size() - 1);
    }

    /** The server's live items: the caller holds the store's lock. */
    private List<JsonObject> live(String collection) {
        // Reads the store's own list. Callers hold the store's lock and may change the objects in
        // place.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : app.server.store().list(collection)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The server's live course or lecture of that name: the caller holds the store's lock. */
    private JsonObject liveNamed(String collection, String name) {
        // Returns the first live object with that exact name. Changes to it reach the server
        // directly.
        for (JsonObject o : live(collection)) {
            if (o.get("name").getAsString().equals(name)) {
                return o;
            }
        }
        throw new AssertionError("no " + name + " in " + collection);
    }

    /**
     * Searches all of the courses collection, including recycled items and single lectures. The
     * first exact name match is returned.
     */
    private JsonObject courseNamed(String name) {
        for (JsonObject c : objects("courses")) {
            if (c.get("name").getAsString().equals(name)) {
                return c;
            }
        }
        throw new AssertionError("no course " + name);
    }
}
