/*
 * Drives the teacher's home page end to end under Robolectric, against a test server reached
 * through AppRunner, checking both the screens and the server's store. Each test starts the app,
 * acts on views with clicks, long presses and direct calls to listeners read by reflection, then
 * gives app.runUntil a deadline for the expected state. Most expected values are computed from the
 * store through objects, mine, state and folderId, so they follow the seed data instead of fixed
 * lists. The test changes the store only inside blocks synchronized on it, and the runner in app
 * is stopped after every test.
 */
package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.assistant.AssistantDeskTopActivity;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedDetailActivity;
import com.xh.smartclasstch.homepage.dialog.MovePackageDialog;
import com.xh.smartclasstch.homepage.ui.impl.ClassListFragment;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.smartclasstch.homepage.ui.impl.YZYHomeworkSelectActivity;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import server.Store;

/** The teacher's home page: class list, folders, batch edit, entering a classroom, its entries. */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {
    /**
     * The teacher's user id: given as text to app.start, and compared with creatorId and
     * assistantIds to decide which store items belong in an expected list.
     */
    private static final long USER = 20001;
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own runner.
     */
    private final AppRunner app = new AppRunner();

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so the next test starts from a
        // stopped runner.
        app.stop();
    }

    // ---- jobs

    /** The list holds the server's top-level folders and classrooms a page at a time; pull to refresh shows new ones. */
    @Test
    public void classListShowsServersFoldersAndClassrooms() throws Exception {
        // 25 more classrooms make the list longer than one page (20)
        TeaHomePageActivity home = startHome(store -> {
            // Adds ids 9001 to 9025, each a copy of classroom 1004 whose startTime is shifted by
            // id minutes. This runs inside startHome's lock, before the app launches.
            for (int i = 1; i <= 25; i++) {
                store.list("classrooms").add(classroom(store, 9000 + i, "练习课 " + i));
            }
        });
        ClassListFragment list = list(home);
        // Computed after the seed ran, so it holds the 25 added classrooms next to the seed's
        // folders and loose classrooms.
        Set<String> expected = topLevelNames();
        // 33 is more than the 20-row page; with 25 added, the seed contributes 8 top-level items.
        assertEquals(33, expected.size());
        // Before any scrolling, only the first page of 20 has been loaded.
        assertEquals(20, names(list).size());
        // The first three rows must be exactly the teacher's normal folders. They are compared as
        // a set, so their order among themselves is not checked.
        assertEquals(folderNames(), new HashSet<>(names(list).subList(0, 3)));
        // Checks the folder name is drawn on screen, not only held in the adapter.
        assertTrue(AppRunner.screenText(home).contains("第一章 有理数"));

        // Bringing the last loaded row into view is expected to load the rest: 20 + 13 = 33 rows.
        scrollToEnd(list);
        assertTrue(app.runUntil(() -> names(list).size() == 33, 5000));
        assertEquals(expected, new HashSet<>(names(list)));

        // The classroom is added to the store under its lock after the list has loaded, so only a
        // refresh can bring it in.
        synchronized (app.server.store()) {
            app.server.store().list("classrooms").add(classroom(app.server.store(), 9100, "新加的课堂"));
        }
        // The refresh is started as the gesture would start it: the spinner is set, then the
        // layout's private mListener is called directly instead of simulating a drag.
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipeRefView);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(app.runUntil(() -> names(list).contains("新加的课堂"), 5000));
        // The spinner being off shows that the refreshed load ended the refresh.
        assertFalse(swipe.isRefreshing());
    }

    /**
     * The day list holds the classrooms whose class time falls on that day, in folders or not.
     * Nothing in this build opens it (the home page's day tab has no listener and checkFragment always
     * shows the ALL list), so the test adds it to the home page the way checkFragment adds the ALL list.
     */
    @Test
    public void dayListShowsThatDaysClassrooms() throws Exception {
        TeaHomePageActivity home = app.home();
        JsonObject inFolder = byId("classrooms", "classroomId", "1003");
        // The day is the local date, in the default time zone, of classroom 1003's startTime in
        // epoch millis.
        LocalDate day = new LocalDate(inFolder.get("startTime").getAsLong());
        ClassListFragment dayList = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DAY, "", day);
        // The tag "day" keeps list() from returning this fragment. commitNow attaches it at once,
        // so its view exists before the wait below.
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, dayList, "day").commitNow();

        // The day spans [from, to), from local midnight to the next midnight. A class starting
        // exactly at the next midnight belongs to the next day.
        long from = day.toDate().getTime();
        long to = day.plusDays(1).toDate().getTime();
        Set<String> expected = new HashSet<>();
        for (JsonObject c : objects("classrooms")) {
            long start = c.get("startTime").getAsLong();
            // Unlike topLevelNames, folderId is not checked, so classrooms inside folders count.
            // Through mine, assisted classrooms count as well.
            if (mine(c) && "normal".equals(c.get("state").getAsString()) && start >= from && start < to) {
                expected.add(c.get("classroomName").getAsString());
            }
        }
        // Keeps the test from passing on an empty or trivial expected set.
        assertTrue(expected.contains("2.1 一元一次方程"));
        // Waits only until the first rows appear, then compares at once; a partial load would fail
        // the equality.
        assertTrue(app.runUntil(() -> !names(dayList).isEmpty(), 5000));
        assertEquals(expected, new HashSet<>(names(dayList)));
    }

    /** A folder opens its classrooms; renaming it there changes the server's folder and both screens. */
    @Test
    public void folderListsItsClassroomsAndRenames() throws Exception {
        TeaHomePageActivity home = app.home();
        // Tapping a folder row is expected to open ClassPackageActivity, which holds its own
        // ClassListFragment.
        tap(item(list(home), "第一章 有理数"));
        assertTrue(app.runUntil(() -> app.find(ClassPackageActivity.class) != null, 5000));
        ClassPackageActivity folder = app.find(ClassPackageActivity.class);
        ClassListFragment inside = list(folder);
        Set<String> expected = new HashSet<>();
        for (JsonObject c : objects("classrooms")) {
            // Members of fd501 are filtered only by folderId and normal state, not by owner.
            if ("fd501".equals(c.get("folderId").getAsString()) && "normal".equals(c.get("state").getAsString())) {
                expected.add(c.get("classroomName").getAsString());
            }
        }
        // Waits for the count first, because the folder's list loads asynchronously; only then are
        // the names compared.
        assertTrue(app.runUntil(() -> names(inside).size() == expected.size(), 5000));
        assertEquals(expected, new HashSet<>(names(inside)));

        // The filter icon opens a popup menu. window() finds its list in the newest window holding
        // that id, and the rename row is found by its text.
        press(folder.findViewById(R.id.iv_filter));
        tap(textIn(window(com.xh.business_module.R.id.filter_general_menu_list), "重命名"));
        EditText input = folder.findViewById(R.id.et_input);
        // The rename input starts filled with the folder's current name.
        assertEquals("第一章 有理数", input.getText().toString());
        input.setText("有理数单元");
        press(folder.findViewById(R.id.tv_send));
        // The server's folder record must change first; the check below then waits for the
        // screens.
        assertTrue(app.runUntil(() -> "有理数单元".equals(byId("folders", "folderId", "fd501").get("folderName").getAsString()), 5000));
        // both screens show the new name once the server's answer has come back
        assertTrue(app.runUntil(() -> "有理数单元".equals(((TextView) folder.findViewById(R.id.tv_title)).getText().toString())
                && names(list(home)).contains("有理数单元"), 5000));
    }

    /** "new folder" offers the server's default name; an empty name gets the dialog's message; a name makes the folder. */
    @Test
    public void createFolder() throws Exception {
        TeaHomePageActivity home = app.home();
        Dialog dialog = openCreateFolderDialog(home);
        EditText name = dialog.findViewById(R.id.etDialogContent);
        // The dialog opens already filled with the default name.
        assertEquals("新建文件夹", name.getText().toString());

        // An empty name is refused with a toast, and the dialog stays open.
        name.setText("");
        press(dialog.findViewById(R.id.tv_confirm));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // the confirm button ignores a second click within 500 ms of the last one it took
        Object guard = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(
                dialog.findViewById(R.id.tv_confirm), "getListenerInfo"), "mOnClickListener");
        // lastClickTime belongs to the guard wrapped around the confirm listener. The wait uses
        // wall-clock time, because the guard compares System.currentTimeMillis, not the looper's
        // clock; after 500 ms the next press counts.
        long took = ReflectionHelpers.getField(guard, "lastClickTime");
        assertTrue(app.runUntil(() -> System.currentTimeMillis() - took >= 500, 5000));
        name.setText("单元测验");
        press(dialog.findViewById(R.id.tv_confirm));
        // Waits for the new folder on the home list, then checks that the store holds it as the
        // teacher's normal folder and that the dialog closed.
        assertTrue(app.runUntil(() -> names(list(home)).contains("单元测验"), 5000));
        assertNotNull(folderNamed("单元测验"));
        assertFalse(dialog.isShowing());
    }

    /** Selected classrooms move into the folder picked in the move dialog (course folders not offered). */
    @Test
    public void moveClassroomIntoFolder() throws Exception {
        TeaHomePageActivity home = app.home();
        ClassListFragment list = list(home);
        // The long press starts batch edit with this classroom selected, and the bar's move button
        // becomes usable.
        longPress(item(list, "几何初步：线段与角"));
        press(list.getView().findViewById(R.id.tv_move));
        // Waits for the dialog fragment to show and for its target list to hold more than the
        // first entry.
        assertTrue(app.runUntil(() -> moveDialog(home) != null && moveTargets(home).size() > 1, 5000));
        // The new-folder entry comes first, then the teacher's two plain folders; fd601, a folder
        // on the home list, is not offered.
        assertEquals(Arrays.asList("新建文件夹", "期中复习", "第一章 有理数"), moveTargets(home));

        RecyclerView targets = moveDialog(home).getDialog().findViewById(R.id.rv_package);
        tap(textIn(targets, "期中复习"));
        // The store must now place 1004 in fd502, and the row must have left the top level.
        assertTrue(app.runUntil(() -> "fd502".equals(byId("classrooms", "classroomId", "1004").get("folderId").getAsString())
                && !names(list).contains("几何初步：线段与角"), 5000));
        // After a target is picked, the dialog is no longer showing.
        assertNull(moveDialog(home));
    }

    /** Batch edit by long-press: delete, archive (confirmed for a folder holding classrooms) and copy change the server and the list. */
    @Test
    public void batchDeleteArchiveCopy() throws Exception {
        TeaHomePageActivity home = app.home();
        ClassListFragment list = list(home);
        // The fragment's root view holds the batch action bar whose buttons are looked up below.
        View bar = list.getView();

        // a classroom and an empty folder go to the recycle bin at once
        longPress(item(list, "1.2 有理数的加法"));
        tap(item(list, "期中复习"));
        assertEquals("已选择2项", ((TextView) home.findViewById(R.id.top_edit_view_num)).getText().toString());
        press(bar.findViewById(R.id.tv_delete));
        // Both items must be recycled on the server and gone from the list before the wait ends.
        assertTrue(app.runUntil(() -> state("1001").equals("recycled") && folderState("fd502").equals("recycled")
                && !names(list).contains("1.2 有理数的加法") && !names(list).contains("期中复习"), 5000));

        // a folder holding classrooms: confirmation first, then it is archived with its classrooms
        longPress(item(list, "有理数（AI课）"));
        // Because this folder holds classrooms, archiving first shows a confirmation; the latest
        // dialog is that confirmation.
        press(bar.findViewById(R.id.tv_archive));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.str_archive_package_tip),
                ((TextView) confirm.findViewById(R.id.safe_confirm_text)).getText().toString());
        press(confirm.findViewById(R.id.safe_confirm_confirm));
        // The folder fd601 and its classroom 1101 are archived together.
        assertTrue(app.runUntil(() -> folderState("fd601").equals("archived") && state("1101").equals("archived")
                && !names(list).contains("有理数（AI课）"), 5000));

        // a copy of a classroom appears in the list
        longPress(item(list, "几何初步：线段与角"));
        // tv_copay is the copy button. The copy is expected to take the original name with a
        // suffix.
        press(bar.findViewById(R.id.tv_copay));
        assertTrue(app.runUntil(() -> names(list).contains("几何初步：线段与角(副本)"), 5000));
        // The copy also exists in the store under the suffixed name.
        assertNotNull(byId("classrooms", "classroomName", "几何初步：线段与角(副本)"));
    }

    /** Tapping a classroom checks it on the server and opens the class desk by the action main.classroom.detail. */
    @Test
    public void enterClassroomOpensDesk() throws Exception {
        TeaHomePageActivity home = app.home();
        tap(item(list(home), "1.2 有理数的加法"));
        // 15 s, because entering first checks the classroom on the server and then starts the
        // desk.
        assertTrue(app.runUntil(() -> app.find(MainDeskTopActivity.class) != null, 15000));
        // Searches every intent the runner recorded, in start order, for the desk's action.
        Intent intent = startedWith(i -> "main.classroom.detail".equals(i.getAction()));
        // The classroom id travels as a string inside the "bundle" extra.
        assertEquals("1001", intent.getBundleExtra("bundle").getString("classroomId"));
        assertEquals(MainDeskTopActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** The start URI with homework-review data opens the class choice over the home page, listing the classrooms not over yet. */
    @Test
    public void homeworkReviewEntryListsClassrooms() throws Exception {
        // The runner is started without the plain launch, so the app's first intent is the one
        // built below.
        app.start(String.valueOf(USER));
        app.grantPermissions();
        // Review data with one class and two students. It is URI-encoded into a query parameter of
        // the launch intent's data.
        String data = "{\"classList\":[{\"classId\":101,\"className\":\"七年级1班\"}],"
                + "\"studentList\":[{\"stuId\":30001,\"stuName\":\"张小明\"},{\"stuId\":30002,\"stuName\":\"李华\"}],"
                + "\"subject\":2,\"taskType\":1,\"sourceId\":\"hw-1\",\"sourceName\":\"第3次作业\",\"classroomName\":\"作业讲评\"}";
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launch.setData(Uri.parse("smartclass://start?dataFromYZYHomeworkReview=" + Uri.encode(data)));
        app.open(launch);
        // 20 s covers startup, the home page and the select screen's first load.
        assertTrue(app.runUntil(() -> app.find(YZYHomeworkSelectActivity.class) != null
                && adapterNames(app.find(YZYHomeworkSelectActivity.class).findViewById(R.id.recycleListClassroom)).size() > 0, 20000));
        YZYHomeworkSelectActivity select = app.find(YZYHomeworkSelectActivity.class);
        // The home page is started as well, beneath the select screen.
        assertNotNull(app.find(TeaHomePageActivity.class));

        // the teacher's classrooms that are not over, newest first, first page of 10
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject c : objects("classrooms")) {
            // The teacher's normal classrooms with any classroomConsumeStatus other than 3.
            if (mine(c) && "normal".equals(c.get("state").getAsString()) && c.get("classroomConsumeStatus").getAsInt() != 3) {
                open.add(c);
            }
        }
        // Comparing b to a sorts by createTime in descending order, newest first.
        open.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        List<String> expected = new ArrayList<>();
        // Only the first page of 10 is expected. Math.min keeps a short list whole: 7 open
        // classrooms give subList(0, 7).
        for (JsonObject c : open.subList(0, Math.min(10, open.size()))) {
            expected.add(c.get("classroomName").getAsString());
        }
        assertEquals(expected, adapterNames(select.findViewById(R.id.recycleListClassroom)));
        List<String> text = AppRunner.screenText(select);
        // The class name and the students' summary line must be rendered; the screen text is the
        // failure message.
        assertTrue(text.toString(), text.contains("七年级1班") && text.contains("张小明等2人"));
    }

    /** Each toolbar and drawer entry opens its screen. */
    @Test
    public void toolbarAndDrawerEntriesOpenTheirScreens() throws Exception {
        // Launches with the seed unchanged.
        TeaHomePageActivity home = startHome(store -> { });
        View drawer = home.findViewById(R.id.rl_menu_container);
        // LinkedHashMap keeps insertion order, so the toolbar entries run before the drawer
        // entries.
        Map<View, String> entries = new LinkedHashMap<>();
        entries.put(home.findViewById(R.id.ivSearch), "com.xh.smartclasstch.homesearch.ui.impl.SearchClassRoomActivity");
        entries.put(home.findViewById(R.id.ivRecentTask), "com.xh.smartclasstch.hometask.ui.RecentNewTaskActivity");
        entries.put(home.findViewById(R.id.ivShare), "com.xh.smartclasstch.curriculum.ui.CurriculumCentreActivity");
        entries.put(home.findViewById(R.id.btn_ai_qa_share), "com.xh.aiqa.qashare.ui.TeaAiShareActivity");
        entries.put(drawer.findViewById(R.id.ivPersonalCenter), "com.xh.smartclasstch.personalcenter.ui.impl.PersonalSettingActivity");
        entries.put(drawer.findViewById(R.id.ivChoiceStu), "com.xh.smartclasstch.objectmanager.ui.impl.ObjectManagementActivity");
        entries.put(drawer.findViewById(R.id.tv_make_center), "com.xh.makecenter.ui.MakeCenterHomeActivity");
        entries.put(drawer.findViewById(R.id.tv_archive), "com.xh.smartclasstch.invalid.ui.ArchiveListActivity");
        entries.put(drawer.findViewById(R.id.tv_recycle_bin), "com.xh.smartclasstch.invalid.ui.RecycleListActivity");
        // not shown for this app: the course library (another app) and the narrator library (maker-center role)
        assertFalse(drawer.findViewById(R.id.tv_course_lib).isShown());
        // isShown is false when the view or any ancestor is not visible.
        assertFalse(drawer.findViewById(R.id.tv_narrator_library).isShown());

        for (Map.Entry<View, String> e : entries.entrySet()) {
            // Three seconds of looper time between entries let the click guards' windows pass and
            // the last start settle.
            idle(Duration.ofSeconds(3));
            // Drawer entries need the drawer open, which press requires through isShown.
            if (isIn(e.getKey(), drawer)) {
                // each drawer entry closes the drawer: open it again
                openDrawer(home, drawer);
            }
            press(e.getKey());
            idle(Duration.ZERO);
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // start caused by this press.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(e.getValue(), next);
            assertEquals(e.getValue(), next.getComponent().getClassName());
            // A non-null resolution shows the target activity is declared for the app.
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0));
        }
    }

    // ---- rules

    /** Select-all counts the folders and classrooms; the server keeps a folder with a class in progress and an assisted classroom, with its reasons. */
    @Test
    public void batchEditSelectAllAndRefusals() throws Exception {
        TeaHomePageActivity home = app.home();
        ClassListFragment list = list(home);
        View bar = list.getView();
        // The long press enters edit mode; check-all then selects every top-level item, folders
        // included.
        longPress(item(list, "期中复习"));
        press(home.findViewById(R.id.top_edit_view_check_all));
        assertEquals("已选择" + topLevelNames().size() + "项", ((TextView) home.findViewById(R.id.top_edit_view_num)).getText().toString());
        // With folders among the selection, move stays disabled.
        assertFalse(bar.findViewById(R.id.tv_move).isEnabled()); // folders can't be moved
        // A second press clears the selection, and every action button is disabled with nothing
        // selected.
        press(home.findViewById(R.id.top_edit_view_check_all));
        assertEquals("已选择0项", ((TextView) home.findViewById(R.id.top_edit_view_num)).getText().toString());
        for (int id : new int[]{R.id.tv_delete, R.id.tv_archive, R.id.tv_copay, R.id.tv_move}) {
            assertFalse(bar.findViewById(id).isEnabled());
        }

        // a folder holding a classroom in class (confirmed first) and a classroom the teacher only assists in
        tap(item(list, "第一章 有理数"));
        tap(item(list, "Unit 6 听说课"));
        press(bar.findViewById(R.id.tv_delete));
        // The folder holds classrooms, so deleting asks for confirmation first.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.safe_confirm_confirm));
        // The toast is null-checked first because it may not exist yet. contains is used because
        // both refusal reasons are expected in one toast.
        assertTrue(app.runUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("文件夹内有正在上课的课堂，不能删除"), 5000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("协助的课堂只能由创建的老师删除"));
        // Nothing was deleted: both items stay normal on the server and stay on the list.
        assertEquals("normal", folderState("fd501"));
        assertEquals("normal", state("1006"));
        assertTrue(names(list).containsAll(Arrays.asList("第一章 有理数", "Unit 6 听说课")));
    }

    /** With the server out of reach a refresh empties the list and shows the retry view; retry loads it again. */
    @Test
    public void listUnreachableThenRetry() throws Exception {
        TeaHomePageActivity home = app.home();
        ClassListFragment list = list(home);
        // The port is read from the platform properties, so the server restarts on the same
        // address the app targets.
        int port = Uri.parse(platformServer()).getPort();
        app.server.stop();
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipeRefView);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        View retry = list.getView().findViewById(R.id.ll_error_layout);
        // 10 s, allowing for the failed request; the list must be empty and the retry view shown.
        assertTrue(app.runUntil(() -> retry.isShown() && names(list).isEmpty(), 10000));
        assertNotNull(ShadowToast.getTextOfLatestToast());

        app.server.start(port);
        press(retry);
        // The full set must come back, and the retry view must hide.
        assertTrue(app.runUntil(() -> new HashSet<>(names(list)).equals(topLevelNames()), 5000));
        assertFalse(retry.isShown());
    }

    /** A folder name already used is refused by the server (create and rename); a blank rename gets the screen's message. */
    @Test
    public void folderNameRules() throws Exception {
        TeaHomePageActivity home = app.home();
        Dialog dialog = openCreateFolderDialog(home);
        ((EditText) dialog.findViewById(R.id.etDialogContent)).setText("期中复习");
        // The seed already has a folder named 期中复习, so the server refuses it.
        press(dialog.findViewById(R.id.tv_confirm));
        assertTrue(app.runUntil(() -> "文件夹名称已存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the refusal the dialog stays open with the typed name.
        assertTrue(dialog.isShowing());
        // The two seed folder names still count 2 normal folders in total, so nothing was added
        // under either name.
        assertEquals(2, foldersNamed("期中复习") + foldersNamed("第一章 有理数"));
        // Dismissed by hand so the home list can be tapped next.
        dialog.dismiss();

        tap(item(list(home), "第一章 有理数"));
        assertTrue(app.runUntil(() -> app.find(ClassPackageActivity.class) != null, 5000));
        ClassPackageActivity folder = app.find(ClassPackageActivity.class);
        press(folder.findViewById(R.id.iv_filter));
        tap(textIn(window(com.xh.business_module.R.id.filter_general_menu_list), "重命名"));
        EditText input = folder.findViewById(R.id.et_input);
        // Whitespace only counts as blank; the screen's own message is expected.
        input.setText("   ");
        press(folder.findViewById(R.id.tv_send));
        assertEquals(folder.getString(R.string.str_change_name_empty_tip), ShadowToast.getTextOfLatestToast());
        input.setText("期中复习");
        press(folder.findViewById(R.id.tv_send));
        // The server refuses the duplicate name; contains allows extra text in the toast.
        assertTrue(app.runUntil(() -> ShadowToast.getTextOfLatestToast().contains("文件夹名称已存在"), 5000));
        // The folder keeps its old name on the server.
        assertEquals("第一章 有理数", byId("folders", "folderId", "fd501").get("folderName").getAsString());
    }

    /** Entering: an assisted classroom opens the assistant desk, a course classroom (form 6) its course page, a classroom gone from the server the server's message. */
    @Test
    public void enterClassroomBranches() throws Exception {
        TeaHomePageActivity home = app.home();
        ClassListFragment list = list(home);
        // An assisted classroom opens the assistant desk by the action assistant.classroom.detail.
        tap(item(list, "Unit 6 听说课"));
        assertTrue(app.runUntil(() -> app.find(AssistantDeskTopActivity.class) != null, 15000));
        Intent assistant = startedWith(i -> "assistant.classroom.detail".equals(i.getAction()));
        assertEquals("1006", assistant.getBundleExtra("bundle").getString("classroomId"));
        // presenterId is 20002, not USER.
        assertEquals(20002, assistant.getBundleExtra("bundle").getInt("presenterId"));
        // Finished so the home list is on top for the next tap.
        app.find(AssistantDeskTopActivity.class).finish();

        // Three seconds of looper time so the next tap is not swallowed by a click guard.
        idle(Duration.ofSeconds(3));
        tap(item(list, "一元一次方程的应用（AI课）"));
        assertTrue(app.runUntil(() -> app.find(TeaCourseUsedDetailActivity.class) != null, 15000));
        // This start is matched by its component, because the course page is checked by class
        // name, not by action.
        assertEquals("1104", startedWith(i -> i.getComponent() != null
                && TeaCourseUsedDetailActivity.class.getName().equals(i.getComponent().getClassName()))
                .getBundleExtra("bundle").getString("classroomId"));
        app.find(TeaCourseUsedDetailActivity.class).finish();

        // 1004 is recycled straight in the store under its lock, while the screen still shows it.
        synchronized (app.server.store()) {
            for (JsonObject c : objectsOf(app.server.store().list("classrooms"))) {
                if ("1004".equals(c.get("classroomId").getAsString())) {
                    c.addProperty("state", "recycled");
                }
            }
        }
        // The start count is saved so the test can show that the refused entry starts nothing.
        int before = app.started.size();
        idle(Duration.ofSeconds(3));
        tap(item(list, "几何初步：线段与角"));
        // The server's message for the missing classroom is shown as a toast.
        assertTrue(app.runUntil(() -> "404课堂不存在或已删除".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(before, app.started.size());
    }

    // ---- helpers

    /** The menu button opens the drawer; it slides in while it is drawn. */
    private static void openDrawer(TeaHomePageActivity home, View drawer) {
        // press asserts the menu button is shown and enabled before clicking it.
        press(home.findViewById(R.id.iv_menu));
        // DrawerLayout advances its slide in computeScroll, which runs during draw. Drawing the
        // decor view three times into a 10x10 off-screen bitmap, 500 ms of looper time apart, lets
        // the slide finish.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            idle(Duration.ofMillis(500));
            home.getWindow().getDecorView().draw(canvas);
        }
        // Fails here if the drawer did not end open.
        assertTrue(((androidx.drawerlayout.widget.DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(drawer));
    }

    /**
     * Walks up the parents from v itself; the chain ends at the first parent that is not a View,
     * such as the root of a window.
     */
    private static boolean isIn(View v, View parent) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }

    /**
     * The properties file path comes from a system property, and its "server" entry is the base
     * URL whose port the unreachable-server test reuses.
     */
    private static String platformServer() throws Exception {
        java.util.Properties p = new java.util.Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream(System.getProperty("xuehai.platform"))) {
            p.load(in);
        }
        return p.getProperty("server");
    }

    /** Starts the program for the user after changing the server's seed data, until the home list shows. */
    private TeaHomePageActivity startHome(Consumer<Store> seed) throws Exception {
        // The store is seeded under its lock before launch, so the first list load already sees
        // the changes.
        app.start(String.valueOf(USER));
        synchronized (app.server.store()) {
            seed.accept(app.server.store());
        }
        app.grantPermissions();
        app.launch();
        // More than 10 texts on screen is taken as the home list having loaded; 20 s allows for
        // startup.
        assertTrue(app.runUntil(() -> app.find(TeaHomePageActivity.class) != null
                && AppRunner.screenText(app.find(TeaHomePageActivity.class)).size() > 10, 20000));
        return app.find(TeaHomePageActivity.class);
    }

    /**
     * Returns the first matching intent in start order. The error lists all started intents to
     * show what did start instead.
     */
    private Intent startedWith(Predicate<Intent> p) {
        for (Intent i : app.started) {
            if (p.test(i)) {
                return i;
            }
        }
        throw new AssertionError("not started; started: " + app.started);
    }

    /**
     * Advances the main looper's clock by d and runs the tasks that fall due; Duration.ZERO runs
     * only those already due.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** A click as the teacher makes it: on a shown, enabled view, after the click guard's window. */
    private static void press(View v) {
        // The asserts make a hidden or disabled view fail the test instead of being clicked
        // silently.
        assertNotNull(v);
        assertTrue("shown: " + v, v.isShown());
        assertTrue("enabled: " + v, v.isEnabled());
        v.performClick();
        // Idling afterwards runs the work the click posted to the main looper.
        idle(Duration.ZERO);
    }

    /** Taps a list row (or the view itself outside a list). */
    private static void tap(View v) {
        // 600 ms is past the 500 ms click guard window seen in createFolder, so the tap counts.
        idle(Duration.ofMillis(600));
        press(row(v));
    }

    private static void longPress(View itemRow) {
        idle(Duration.ofMillis(600));
        // The long-click listener sits on rl_root_view inside the row, not on the row itself.
        itemRow.findViewById(R.id.rl_root_view).performLongClick();
        idle(Duration.ZERO);
    }

    /**
     * Climbs until the parent is a RecyclerView. If there is no such parent, the original view is
     * returned. For example, a TextView inside a list item yields the item's root, while a button
     * elsewhere yields itself.
     */
    private static View row(View v) {
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.getParent() instanceof RecyclerView ? row : v;
    }

    /**
     * Returns the first ClassListFragment not tagged "day", so a day list added by a test never
     * stands in for the main list.
     */
    private static ClassListFragment list(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassListFragment && !"day".equals(f.getTag())) {
                return (ClassListFragment) f;
            }
        }
        throw new AssertionError("no class list");
    }

    private static RecyclerView recycler(ClassListFragment list) {
        // Every list screen uses the same recycler id.
        return list.getView().findViewById(R.id.recycleClassroom);
    }

    /** Names of the folders and classrooms the list holds, in order. */
    private static List<String> names(ClassListFragment list) {
        // A fragment without a view gives an empty list, so runUntil keeps polling instead of
        // failing.
        return list.getView() == null ? new ArrayList<>() : adapterNames(recycler(list));
    }

    @SuppressWarnings("unchecked")
    private static List<String> adapterNames(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (ClassRoomDetail d : ((com.chad.library.adapter.base.BaseQuickAdapter<ClassRoomDetail, ?>) rv.getAdapter()).getData()) {
            // Item type 1 is a classroom and 2 a folder; rows of any other type are left out.
            if (d.getItemType() == 1) {
                names.add(d.getClassroomName());
            } else if (d.getItemType() == 2) {
                names.add(d.getFolderName());
            }
        }
        return names;
    }

    /** The row of the list item with this name, scrolled into view. */
    private static View item(ClassListFragment list, String name) {
        RecyclerView rv = recycler(list);
        List<ClassRoomDetail> data = ((com.chad.library.adapter.base.BaseQuickAdapter<ClassRoomDetail, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            ClassRoomDetail d = data.get(i);
            // Matches by the folder name for folders and by the classroom name otherwise, taking
            // the first row with that name.
            if (name.equals(d.getItemType() == 2 ? d.getFolderName() : d.getClassroomName())) {
                rv.scrollToPosition(i);
                // Scrolling alone only requests a layout; laying out at once creates the holder
                // for position i.
                layout(rv);
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                assertNotNull("row of " + name, h);
                return h.itemView;
            }
        }
        throw new AssertionError(name + " not in " + adapterNames(rv));
    }

    private static void scrollToEnd(ClassListFragment list) {
        RecyclerView rv = recycler(list);
        // Brings the last adapter row into view, which is what should load the next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(rv);
    }

    private static void layout(RecyclerView rv) {
        // Re-measures at the recycler's current size and lays it out synchronously, so scrolled
        // rows are bound right away.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        idle(Duration.ZERO);
    }

    /** The newest window (dialog, popup) holding a view with this id. */
    private static View window(int id) {
        // WindowManagerGlobal's private mViews holds each window's root in the order the windows
        // were added. Searching from the end finds the newest window first.
        List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no window with " + id);
    }

    private static View textIn(View root, String text) {
        View found = findText(root, text);
        assertNotNull("no view with text " + text, found);
        return found;
    }

    private static View findText(View root, String text) {
        // Matches trimmed text exactly. The search is depth-first and checks each node before its
        // children, so the first match in layout order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Dialog openCreateFolderDialog(TeaHomePageActivity home) throws Exception {
        // The new-folder button opens a popup list; its entry of the same name opens the name
        // dialog.
        press(home.findViewById(R.id.llNewFolder));
        tap(textIn(window(com.xh.business_module.R.id.common_list_pop_window_list), "新建文件夹"));
        // Waits until the latest dialog is showing and has the name field, so an older dialog is
        // not returned by mistake.
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etDialogContent) != null, 5000));
        return ShadowDialog.getLatestDialog();
    }

    private static MovePackageDialog moveDialog(FragmentActivity a) {
        MovePackageDialog d = (MovePackageDialog) a.getSupportFragmentManager().findFragmentByTag("MovePackageDialog");
        // A fragment whose dialog is missing or hidden counts as absent, so runUntil and
        // assertNull treat dismissal the same as removal.
        return d == null || d.getDialog() == null || !d.getDialog().isShowing() ? null : d;
    }

    @SuppressWarnings("unchecked")
    private static List<String> moveTargets(FragmentActivity a) {
        RecyclerView rv = moveDialog(a).getDialog().findViewById(R.id.rv_package);
        List<String> names = new ArrayList<>();
        for (ClassRoomDetail d : ((com.chad.library.adapter.base.BaseQuickAdapter<ClassRoomDetail, ?>) rv.getAdapter()).getData()) {
            // Every row of the move list is read by its folder name, including the new-folder
            // entry.
            names.add(d.getFolderName());
        }
        return names;
    }

    // ---- the server's data

    /** The server's items, copied under its lock. */
    private List<JsonObject> objects(String collection) {
        // Each call reads the store again, so runUntil conditions see server changes as they
        // happen.
        return objectsOf(app.server.store().copy(collection));
    }

    private static List<JsonObject> objectsOf(com.google.gson.JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            // getAsJsonObject throws if an element is not a JSON object.
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject byId(String collection, String key, String value) {
        for (JsonObject o : objects(collection)) {
            // has(key) skips items without the key. Values are compared as strings, so numeric ids
            // match their text.
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    private String state(String classroomId) {
        // Expects the classroom to exist, since byId's result is dereferenced directly.
        return byId("classrooms", "classroomId", classroomId).get("state").getAsString();
    }

    private String folderState(String folderId) {
        // Expects the folder to exist, since byId's result is dereferenced directly.
        return byId("folders", "folderId", folderId).get("state").getAsString();
    }

    private JsonObject folderNamed(String name) {
        JsonObject f = byId("folders", "folderName", name);
        // Looks only at the first folder with this name, and returns it only if it is the
        // teacher's and normal.
        return f != null && f.get("creatorId").getAsLong() == USER && "normal".equals(f.get("state").getAsString()) ? f : null;
    }

    private int foldersNamed(String name) {
        int n = 0;
        for (JsonObject f : objects("folders")) {
            // Counts normal folders with this name for any owner, since the server's name check is
            // what is being tested.
            if (name.equals(f.get("folderName").getAsString()) && "normal".equals(f.get("state").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static boolean mine(JsonObject c) {
        // An item belongs to the teacher as creator or as one of assistantIds.
        if (c.get("creatorId").getAsLong() == USER) {
            return true;
        }
        for (JsonElement id : c.getAsJsonArray("assistantIds")) {
            if (id.getAsLong() == USER) {
                return true;
            }
        }
        return false;
    }

    private Set<String> folderNames() {
        Set<String> names = new HashSet<>();
        for (JsonObject f : objects("folders")) {
            // Only the teacher's own normal folders; an assisted folder has no share here.
            if (f.get("creatorId").getAsLong() == USER && "normal".equals(f.get("state").getAsString())) {
                names.add(f.get("folderName").getAsString());
            }
        }
        return names;
    }

    /** The teacher's folders and the classrooms outside folders. */
    private Set<String> topLevelNames() {
        Set<String> names = folderNames();
        for (JsonObject c : objects("classrooms")) {
            // An empty folderId string marks a classroom outside any folder, which is the home
            // list's top level.
            if (mine(c) && "normal".equals(c.get("state").getAsString()) && c.get("folderId").getAsString().isEmpty()) {
                names.add(c.get("classroomName").getAsString());
            }
        }
        return names;
    }

    /** A classroom like the seed's 1004, with this id and name, its class time id minutes later. */
    private static JsonObject classroom(Store store, long id, String name) {
        JsonObject base = null;
        // Uses the last classroom with id 1004 in the list as the base.
        for (JsonElement e : store.list("classrooms")) {
            if ("1004".equals(e.getAsJsonObject().get("classroomId").getAsString())) {
                base = e.getAsJsonObject();
            }
        }
        // deepCopy leaves the seed's own 1004 untouched when properties are overwritten.
        JsonObject c = base.deepCopy();
        c.addProperty("id", id);
        c.addProperty("classroomId", String.valueOf(id));
        c.addProperty("classroomName", name);
        // Shifts the class time by id minutes; for id 9001 that is 9001 × 60000 = 540,060,000 ms,
        // about six and a quarter days.
        c.addProperty("startTime", base.get("startTime").getAsLong() + id * 60000L);
        return c;
    }
}
