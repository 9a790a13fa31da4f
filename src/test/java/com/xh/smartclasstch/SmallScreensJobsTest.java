package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.weiget.calendar.DayPickerView;
import com.xh.business_module.weiget.calendar.SimpleMonthAdapter;
import com.xh.choose.tea.ui.ChoiceCheckAnswerActivity;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.simple.tea.ui.impl.TeacherImageActivity;
import com.xh.smartclasstch.createclassroom.calendar.ClassRoomTimePickerDialog;
import com.xh.smartclasstch.createclassroom.calendar.view.BubbleSeekBar;
import com.xh.smartclasstch.createclassroom.ui.impl.BaseCreateClassActivity;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.smartclasstch.homesearch.ui.impl.SearchClassRoomActivity;
import com.xh.smartclasstch.hometask.ui.RecentNewTaskActivity;
import com.xh.smartclasstch.invalid.ui.ArchiveListActivity;
import com.xh.smartclasstch.invalid.ui.ArchivePackageDetailActivity;
import com.xh.smartclasstch.invalid.ui.RecycleListActivity;
import com.xh.smartclasstch.invalid.ui.RecyclePackageDetailActivity;
import com.xh.smartclasstch.objectmanager.ui.impl.ObjectManagementActivity;
import com.xh.smartclasstch.objectmanager.ui.impl.SelectStuAndClassActivity;
import com.xh.smartclasstch.personalcenter.ui.impl.PersonalSettingActivity;
import com.xh.smartclasstch.setting.ui.impl.SettingActivity;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;

import org.joda.time.DateTime;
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
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home page's smaller screens: recycle bin, archive, search, newest tasks, groups, settings, create / edit classroom. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensJobsTest {
    private final AppRunner app = new AppRunner();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Drawer "回收站": the recycled classroom and folder are listed; restore one, delete the other for good. */
    @Test
    public void recycleBinRestoreAndDelete() throws Exception {
        TeaHomePageActivity home = app.home();
        click(drawerItem(home, R.id.tv_recycle_bin));
        RecycleListActivity bin = waitFor(RecycleListActivity.class);
        assertTrue(until(() -> shows(bin, "有理数复习（旧）") && shows(bin, "上学期")));

        longClickItem(bin, R.id.rv_recycle_bin, "有理数复习（旧）");
        click(bin.findViewById(R.id.tv_recover));
        clickDialog("恢复");
        assertTrue(until(() -> "normal".equals(state("classrooms", "classroomId", "1203"))));
        assertTrue(until(() -> !shows(bin, "有理数复习（旧）")));

        longClickItem(bin, R.id.rv_recycle_bin, "上学期");
        click(bin.findViewById(R.id.tv_delete));
        clickDialog(bin.getString(R.string.str_delete));
        assertTrue(until(() -> find("folders", "folderId", "fd701") == null));
        assertNull(find("classrooms", "classroomId", "1205"));
        assertTrue(until(() -> !shows(bin, "上学期")));
    }

    /** "清空回收站" empties the bin on the server; on an empty bin the code says there is nothing to clear. */
    @Test
    public void recycleBinEmpty() throws Exception {
        TeaHomePageActivity home = app.home();
        click(drawerItem(home, R.id.tv_recycle_bin));
        RecycleListActivity bin = waitFor(RecycleListActivity.class);
        assertTrue(until(() -> shows(bin, "有理数复习（旧）")));
        click(bin.findViewById(R.id.tv_recycle_bin));
        clickDialog(bin.getString(R.string.confirm));
        assertTrue(until(() -> find("classrooms", "classroomId", "1203") == null));
        assertNull(find("folders", "folderId", "fd701"));
        assertTrue(until(() -> !shows(bin, "有理数复习（旧）")));
        idle3s();
        click(bin.findViewById(R.id.tv_recycle_bin));
        assertEquals("暂无数据要被清空", ShadowToast.getTextOfLatestToast());
    }

    /** Drawer "归档": the archived classroom is listed; restore it, then archive-delete moves another to the bin. */
    @Test
    public void archiveRestoreAndMoveToRecycle() throws Exception {
        TeaHomePageActivity home = app.home();
        // a second archived classroom for the move to the recycle bin
        synchronized (app.server.store()) {
            live("classrooms", "classroomId", "1203").addProperty("state", "archived");
        }
        click(drawerItem(home, R.id.tv_archive));
        ArchiveListActivity archive = waitFor(ArchiveListActivity.class);
        assertTrue(until(() -> shows(archive, "期中复习：方程") && shows(archive, "有理数复习（旧）")));

        longClickItem(archive, R.id.rv_recycle_bin, "期中复习：方程");
        click(archive.findViewById(R.id.tv_recover));
        clickDialog("恢复");
        assertTrue(until(() -> "normal".equals(state("classrooms", "classroomId", "1204"))));
        assertTrue(until(() -> !shows(archive, "期中复习：方程")));

        idle3s();
        longClickItem(archive, R.id.rv_recycle_bin, "有理数复习（旧）");
        click(archive.findViewById(R.id.tv_delete));
        clickDialog(archive.getString(R.string.str_delete));
        assertTrue(until(() -> "recycled".equals(state("classrooms", "classroomId", "1203"))));
        assertTrue(until(() -> !shows(archive, "有理数复习（旧）")));
    }

    /** ivSearch: a text search lists the matching classrooms; a result enters its classroom; the file tab finds tasks. */
    @Test
    public void searchClassroomsAndTasks() throws Exception {
        TeaHomePageActivity home = app.home();
        click(home.findViewById(R.id.ivSearch));
        SearchClassRoomActivity search = waitFor(SearchClassRoomActivity.class);
        EditText box = search.findViewById(R.id.etSearchContent);
        box.setText("有理数");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(until(() -> shows(search, "结果 4 条")));
        assertTrue(shows(search, "1.2 有理数的加法") && shows(search, "1.3 有理数的乘法") && shows(search, "第一章 有理数"));
        assertFalse(shows(search, "一元一次方程"));

        click(item(search, R.id.recycleList, "1.3 有理数的乘法"));
        assertTrue(until(() -> app.find(MainDeskTopActivity.class) != null));
        assertEquals("1002", startedWith("main.classroom.detail").getBundleExtra("bundle").getString("classroomId"));
        app.find(MainDeskTopActivity.class).finish();

        TabLayout tabs = search.findViewById(R.id.tabLayout);
        box.setText("口算");
        tabs.getTabAt(1).select();
        assertTrue(until(() -> shows(search, "结果 1 条") && shows(search, "乘法口算")));
        assertFalse(shows(search, "有理数加法练习"));
    }

    /** ivSearch: a folder found by its name opens with its classrooms. */
    @Test
    public void searchOpensFolder() throws Exception {
        TeaHomePageActivity home = app.home();
        click(home.findViewById(R.id.ivSearch));
        SearchClassRoomActivity search = waitFor(SearchClassRoomActivity.class);
        EditText box = search.findViewById(R.id.etSearchContent);
        box.setText("第一章");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        expect(search, () -> shows(search, "结果 1 条") && shows(search, "第一章 有理数"));
        idle3s();
        click(item(search, R.id.recycleList, "第一章 有理数"));
        ClassPackageActivity folder = waitFor(ClassPackageActivity.class);
        expect(folder, () -> shows(folder, "1.3 有理数的乘法") && shows(folder, "2.1 一元一次方程"));
        assertEquals("第一章 有理数", ((TextView) folder.findViewById(R.id.tv_title)).getText().toString());
    }

    /** ivRecentTask: the newest tasks of the teacher's classrooms, newest first; tapping one enters its classroom and opens it there. */
    @Test
    public void newestTasksEnterClassroom() throws Exception {
        TeaHomePageActivity home = app.home();
        JsonObject task = new JsonObject();
        task.addProperty("taskId", "t-today");
        task.addProperty("taskType", 2);
        task.addProperty("memo", "今日课堂练习");
        task.addProperty("content", "");
        task.addProperty("classroomId", "1001");
        task.addProperty("desktopId", "");
        task.addProperty("createTime", 1799000000000L); // after every seeded task
        task.addProperty("totalIds", 5);
        synchronized (app.server.store()) {
            app.server.store().list("tasks").add(task);
        }
        idle3s();
        click(home.findViewById(R.id.ivRecentTask));
        RecentNewTaskActivity tasks = waitFor(RecentNewTaskActivity.class);
        RecyclerView list = tasks.findViewById(R.id.recycleView);
        assertTrue(until(() -> list.getChildCount() > 1));
        assertTrue(shows(list.getChildAt(0), "今日课堂练习") && shows(list.getChildAt(0), "《1.2 有理数的加法》"));
        assertTrue(shows(list.getChildAt(1), "解方程：2x+3=7") && shows(list.getChildAt(1), "《2.1 一元一次方程》"));

        idle3s();
        click(list.getChildAt(0).findViewById(R.id.rlContainer));
        assertTrue(until(() -> app.find(MainDeskTopActivity.class) != null));
        Bundle bundle = startedWith("main.classroom.detail").getBundleExtra("bundle");
        assertEquals("1001", bundle.getString("classroomId"));
        assertTrue(bundle.getBoolean("isFromRecentNewTask"));
        // entered, the classroom opens the task
        assertTrue(until(() -> app.find(TeacherImageActivity.class) != null));
        assertEquals("t-today", app.find(TeacherImageActivity.class).getIntent().getStringExtra("taskId"));
    }

    /** ivChoiceStu: classes and groups with their students; follow / unfollow; create, rename and delete a self-built group. */
    @Test
    public void studentGroups() throws Exception {
        TeaHomePageActivity home = app.home();
        idle3s();
        click(home.findViewById(R.id.ivChoiceStu));
        ObjectManagementActivity groups = waitFor(ObjectManagementActivity.class);
        expect(groups, () -> shows(groups, "七年级1班") && shows(groups, "数学兴趣小组") && shows(groups, "陈静"));

        View chen = item(groups, R.id.rv, "陈静");
        click(chen.findViewById(R.id.tvMarkStu));
        assertTrue(until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(find("students", "userId", "3005").get("attentioned").getAsBoolean());
        idle3s();
        click(item(groups, R.id.rv, "陈静").findViewById(R.id.tvMarkStu));
        assertTrue(until(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(find("students", "userId", "3005").get("attentioned").getAsBoolean());

        click(visible(groups.findViewById(R.id.recycleClassList), R.id.ivAddBuildClassRoom));
        inputDialog("复习小组");
        assertTrue(until(() -> find("classes", "className", "复习小组") != null && shows(groups, "复习小组")));
        JsonObject group = find("classes", "className", "复习小组");
        assertEquals(20001, group.get("creatorId").getAsLong());

        item(groups, R.id.recycleClassList, "复习小组").performLongClick();
        inputDialog("复习二组");
        String groupId = group.get("classId").getAsString();
        assertTrue(until(() -> "复习二组".equals(find("classes", "classId", groupId).get("className").getAsString())
                && shows(groups, "复习二组")));

        click(groups.findViewById(R.id.ivDelete));
        clickDialog("确定");
        assertTrue(until(() -> find("classes", "className", "复习二组") == null && !shows(groups, "复习二组")));
    }

    /** "添加到课堂": students of a class, then classrooms not over yet (one must be picked); submit adds the students to the classroom. */
    @Test
    public void addStudentsToClassroom() throws Exception {
        TeaHomePageActivity home = app.home();
        idle3s();
        click(home.findViewById(R.id.ivChoiceStu));
        ObjectManagementActivity groups = waitFor(ObjectManagementActivity.class);
        expect(groups, () -> shows(groups, "李华"));
        idle3s();
        click(item(groups, R.id.recycleClassList, "七年级1班"));
        // the class's own five students, read in the background, before they are handed on
        expect(groups, () -> ((RecyclerView) groups.findViewById(R.id.rv)).getAdapter().getItemCount() == 5);
        click(groups.findViewById(R.id.llAddStu));
        SelectStuAndClassActivity select = waitFor(SelectStuAndClassActivity.class);
        assertTrue(until(() -> shows(select, "李华")));
        click(select.findViewById(R.id.tvNext));
        assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
        click(item(select, R.id.recycleList, "李华"));
        assertTrue(shows(select, "已选择 1 人"));
        click(select.findViewById(R.id.tvNext));
        assertTrue(until(() -> shows(select, "期末复习（预设）")));
        idle3s();
        click(select.findViewById(R.id.tvNext));
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        click(item(select, R.id.recycleView, "期末复习（预设）"));
        click(select.findViewById(R.id.tvNext));
        assertTrue(until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(find("classrooms", "classroomId", "1005").get("stuIds").toString().contains("3002"));
    }

    /** The classroom step's date range: over two months is refused with the code's message; a range picked lists the classrooms made in it. */
    @Test
    public void addStudentsDateRange() throws Exception {
        TeaHomePageActivity home = app.home();
        Calendar made = Calendar.getInstance();
        made.add(Calendar.DAY_OF_MONTH, -70);
        synchronized (app.server.store()) {
            JsonObject earlier = live("classrooms", "classroomId", "1002");
            earlier.addProperty("classroomConsumeStatus", 1); // not over
            earlier.addProperty("createTime", made.getTimeInMillis());
            live("classrooms", "classroomId", "1005").addProperty("createTime", System.currentTimeMillis() - 3 * 86400000L);
        }
        idle3s();
        click(home.findViewById(R.id.ivChoiceStu));
        ObjectManagementActivity groups = waitFor(ObjectManagementActivity.class);
        expect(groups, () -> shows(groups, "李华"));
        idle3s();
        click(item(groups, R.id.recycleClassList, "七年级1班"));
        // the class's own five students, read in the background, before they are handed on
        expect(groups, () -> ((RecyclerView) groups.findViewById(R.id.rv)).getAdapter().getItemCount() == 5);
        click(groups.findViewById(R.id.llAddStu));
        SelectStuAndClassActivity select = waitFor(SelectStuAndClassActivity.class);
        assertTrue(until(() -> shows(select, "李华")));
        click(item(select, R.id.recycleList, "李华"));
        click(select.findViewById(R.id.tvNext));
        expect(select, () -> shows(select, "期末复习（预设）"));
        assertFalse(shows(select, "1.3 有理数的乘法")); // the last month by default

        click(select.findViewById(R.id.tvTime));
        assertTrue(until(() -> dialogId(R.id.dpv_calendar) != null));
        DayPickerView days = (DayPickerView) dialogId(R.id.dpv_calendar);
        pickDay(days, made);
        pickDay(days, Calendar.getInstance());
        assertEquals("间隔日期最长为2个月", ShadowToast.getTextOfLatestToast());
        Calendar before = (Calendar) made.clone();
        before.add(Calendar.DAY_OF_MONTH, -5);
        pickDay(days, before);
        idle3s();
        expect(select, () -> shows(select, "1.3 有理数的乘法") && !shows(select, "期末复习（预设）"));
    }

    /** ivPersonalCenter: the name edit saves on the server and shows; the classroom switches change the teacher's authorities. */
    @Test
    public void personalSettings() throws Exception {
        TeaHomePageActivity home = app.home();
        idle3s();
        click(home.findViewById(R.id.ivPersonalCenter));
        PersonalSettingActivity me = waitFor(PersonalSettingActivity.class);
        expect(me, () -> shows(me, "Teacher 20001") && shows(me, "红绿灯") && shows(me, "关闭"));

        click(me.findViewById(R.id.ivEdit));
        inputDialog("张老师");
        expect(me, () -> shows(me, "张老师"));
        assertEquals("张老师", find("teachers", "userId", "20001").get("userName").getAsString());

        // the traffic-light switch, pressed as a finger does
        View toggle = visible(me.findViewById(R.id.recycler_view_default), R.id.switch_compat);
        toggle.setPressed(true);
        click(toggle);
        expect(me, () -> shows(me, "开启") && !shows(me, "关闭"));
        JsonObject authority = null;
        for (JsonElement e : app.server.store().copy("authorities")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsLong() == 20001 && a.get("type").getAsInt() == 101) {
                authority = a;
            }
        }
        assertEquals(1, authority.get("code").getAsInt());
    }

    /** In-class settings of the entered classroom: a switch and the split-class mode are saved for that classroom. */
    @Test
    public void inClassSettings() throws Exception {
        TeaHomePageActivity home = app.home();
        MainDeskTopActivity desk = enterBySearch(home, "有理数的加法", "1.2 有理数的加法");
        // the desk's settings menu item starts it as SettingActivity.launcher(top, SettingActivity.class, null)
        app.open(new Intent(desk, SettingActivity.class));
        SettingActivity settings = waitFor(SettingActivity.class);
        expect(settings, () -> shows(settings, "红绿灯"));
        SwitchCompat light = settings.findViewById(R.id.switch_red_green);
        assertFalse(light.isChecked());
        press(light);
        expect(settings, () -> switchCode(find("classrooms", "classroomId", "1001"), 101) == 1 && light.isChecked());

        SwitchCompat split = settings.findViewById(R.id.switch_small_class);
        press(split);
        assertTrue(until(() -> find("classrooms", "classroomId", "1001").has("smallClass")));
        assertEquals(split.isChecked(), find("classrooms", "classroomId", "1001").get("smallClass").getAsBoolean());
    }

    /** In-class voice permissions of a split classroom: a class switched off is saved for the classroom and read back on entering it again. */
    @Test
    public void voicePermissions() throws Exception {
        TeaHomePageActivity home = app.home();
        synchronized (app.server.store()) {
            live("classrooms", "classroomId", "1002").addProperty("smallClass", true);
        }
        SettingActivity settings = openSettings(home);
        // the voice row shows in the variants that offer it; its click is the same here
        click(settings.findViewById(R.id.ll_voice_setting));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        SwitchCompat second = voiceRow(popup, "七年级2班").findViewById(R.id.voice_permission_popup_item_switch);
        assertTrue(second.isChecked());
        press(second);
        TextView closed = settings.findViewById(R.id.tv_voice_info);
        expect(settings, () -> "七年级2班".equals(closed.getText().toString()));
        JsonObject off = null;
        for (JsonElement e : find("classrooms", "classroomId", "1002").getAsJsonObject("authority").getAsJsonArray("authorities")) {
            if (e.getAsJsonObject().get("type").getAsInt() == 13) {
                off = e.getAsJsonObject();
            }
        }
        assertEquals(0, off.get("code").getAsInt());
        assertTrue(off.get("scope").getAsString().endsWith("-102"));

        settings.finish();
        app.find(MainDeskTopActivity.class).finish();
        app.find(SearchClassRoomActivity.class).finish();
        SettingActivity again = openSettings(home);
        TextView closedAgain = again.findViewById(R.id.tv_voice_info);
        expect(again, () -> "七年级2班".equals(closedAgain.getText().toString()));
        assertEquals(View.VISIBLE, closedAgain.getVisibility());
    }

    /** List item "新建课堂": saving with no class picked gets the code's message; with a class, the server and the home list have the new classroom. */
    @Test
    public void createClassroom() throws Exception {
        TeaHomePageActivity home = app.home();
        int before = app.server.store().copy("classrooms").size();
        BaseCreateClassActivity create = openCreatePage(home);
        ((EditText) create.findViewById(R.id.etClassRoomName)).setText("第3章 复习课");
        click(create.findViewById(R.id.tvMakeSure));
        assertEquals("请选择上课对象", ShadowToast.getTextOfLatestToast());
        assertEquals(before, app.server.store().copy("classrooms").size());

        click(item(create, R.id.recycleList, "七年级2班"));
        idle3s();
        click(create.findViewById(R.id.tvMakeSure));
        assertTrue(until(create::isFinishing));
        JsonObject made = find("classrooms", "classroomName", "第3章 复习课");
        assertEquals("[102]", made.get("classIds").toString());
        assertEquals(20001, made.get("creatorId").getAsLong());
        expect(home, () -> shows(home, "第3章 复习课"));
    }

    /** The create page's class time: a day of the week calendar, a start on the wheels, a length; the server's classroom gets it. */
    @Test
    public void createClassroomWithChosenTime() throws Exception {
        TeaHomePageActivity home = app.home();
        BaseCreateClassActivity create = openCreatePage(home);
        ((EditText) create.findViewById(R.id.etClassRoomName)).setText("第4章 新课");
        click(item(create, R.id.recycleList, "七年级2班"));
        ClassRoomTimePickerDialog picker = openPicker(create);
        DateTime start = pickDay(picker).withTime(10, 0, 0, 0);
        wheelTo(picker, start);
        BubbleSeekBar length = picker.getMRootView().findViewById(R.id.seek_bar_time);
        length.setProgress(60); // where the drag ends
        idle3s();
        click(picker.getMRootView().findViewById(R.id.ll_confirm));
        TextView time = create.findViewById(R.id.tvChooseDate);
        expect(create, () -> time.getText().toString().endsWith("10:00~11:00"));

        idle3s();
        click(create.findViewById(R.id.tvMakeSure));
        assertTrue(until(create::isFinishing));
        JsonObject made = find("classrooms", "classroomName", "第4章 新课");
        assertEquals(start.getMillis(), made.get("startTime").getAsLong());
        assertEquals(start.plusMinutes(60).getMillis(), made.get("endTime").getAsLong());
    }

    /** A class shorter than 10 minutes is raised to 10 with the code's message; a time another classroom has is refused by the server and not taken. */
    @Test
    public void classTimeRules() throws Exception {
        TeaHomePageActivity home = app.home();
        BaseCreateClassActivity create = openCreatePage(home);
        ClassRoomTimePickerDialog picker = openPicker(create);
        BubbleSeekBar length = picker.getMRootView().findViewById(R.id.seek_bar_time);
        length.setProgress(5);
        assertEquals("上课时长最低为10分钟", ShadowToast.getTextOfLatestToast());
        assertEquals(10, length.getProgress());

        DateTime day = pickDay(picker);
        synchronized (app.server.store()) {
            JsonObject other = live("classrooms", "classroomId", "1001");
            other.addProperty("startTime", day.withTime(10, 0, 0, 0).getMillis());
            other.addProperty("endTime", day.withTime(10, 45, 0, 0).getMillis());
        }
        wheelTo(picker, day.withTime(10, 30, 0, 0));
        idle3s();
        click(picker.getMRootView().findViewById(R.id.ll_confirm));
        assertTrue(until(() -> dialogView("该时间段已有课堂：1.2 有理数的加法") != null));
        assertTrue(picker.isAdded());
        assertEquals("", ((TextView) create.findViewById(R.id.tvChooseDate)).getText().toString());
    }

    /** The desk's edit entry opens the same page in edit mode with the classroom's data; saving PUTs the change. */
    @Test
    public void editClassroom() throws Exception {
        TeaHomePageActivity home = app.home();
        MainDeskTopActivity desk = enterBySearch(home, "有理数的乘法", "1.3 有理数的乘法");
        // as the desk's edit menu item starts it: launchCreateClassActivity(top, {isEdit: true})
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEdit", true);
        app.open(new Intent(desk, BaseCreateClassActivity.class).putExtra("bundle", bundle));
        BaseCreateClassActivity edit = waitFor(BaseCreateClassActivity.class);
        EditText name = edit.findViewById(R.id.etClassRoomName);
        expect(edit, () -> shows(edit, "编辑课堂") && "1.3 有理数的乘法".equals(name.getText().toString()));
        name.setText("1.3 有理数的乘法（二）");
        idle3s();
        click(edit.findViewById(R.id.tvMakeSure));
        assertTrue(until(edit::isFinishing));
        JsonObject c = find("classrooms", "classroomId", "1002");
        assertEquals("1.3 有理数的乘法（二）", c.get("classroomName").getAsString());
        assertEquals("[101,102]", c.get("classIds").toString());
    }

    /** Restoring what the server no longer holds gets the server's message and the row stays; an empty search asks nothing; no match says so. */
    @Test
    public void refusedRestoreAndSearchRules() throws Exception {
        TeaHomePageActivity home = app.home();
        click(drawerItem(home, R.id.tv_recycle_bin));
        RecycleListActivity bin = waitFor(RecycleListActivity.class);
        expect(bin, () -> shows(bin, "有理数复习（旧）"));
        synchronized (app.server.store()) {
            app.server.store().list("classrooms").remove(live("classrooms", "classroomId", "1203"));
        }
        longClickItem(bin, R.id.rv_recycle_bin, "有理数复习（旧）");
        click(bin.findViewById(R.id.tv_recover));
        clickDialog("恢复");
        assertTrue(until(() -> "部分内容已不存在，未能处理".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shows(bin, "有理数复习（旧）"));
        bin.finish();

        idle3s();
        click(home.findViewById(R.id.ivSearch));
        SearchClassRoomActivity search = waitFor(SearchClassRoomActivity.class);
        EditText box = search.findViewById(R.id.etSearchContent);
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(search, "结果"));
        box.setText("三角函数");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        expect(search, () -> shows(search, "结果 0 条"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvShowNoData).getVisibility());
    }

    /** A newest task whose classroom is in class can't be entered from here: the code says so. */
    @Test
    public void newestTaskOfClassInProgress() throws Exception {
        TeaHomePageActivity home = app.home();
        idle3s();
        click(home.findViewById(R.id.ivRecentTask));
        RecentNewTaskActivity tasks = waitFor(RecentNewTaskActivity.class);
        expect(tasks, () -> shows(tasks, "解方程：2x+3=7"));
        idle3s();
        click(item(tasks, R.id.recycleView, "解方程：2x+3=7").findViewById(R.id.rlContainer));
        assertTrue(until(() -> "该任务所属课堂正在上课，请从课堂列表进入".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(app.find(MainDeskTopActivity.class));
    }

    /** A group needs a name; a follow the server refuses gets its message and changes nothing. */
    @Test
    public void groupRules() throws Exception {
        TeaHomePageActivity home = app.home();
        idle3s();
        click(home.findViewById(R.id.ivChoiceStu));
        ObjectManagementActivity groups = waitFor(ObjectManagementActivity.class);
        expect(groups, () -> shows(groups, "数学兴趣小组"));
        int classes = app.server.store().copy("classes").size();
        click(visible(groups.findViewById(R.id.recycleClassList), R.id.ivAddBuildClassRoom));
        inputDialog("   ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        click(dialogId(R.id.input_dialog_helper_first));
        assertEquals(classes, app.server.store().copy("classes").size());

        // following a student the server no longer has: its refusal shows and the row stays unfollowed
        synchronized (app.server.store()) {
            app.server.store().list("students").remove(live("students", "userId", "3005"));
        }
        idle3s();
        click(item(groups, R.id.rv, "陈静").findViewById(R.id.tvMarkStu));
        assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("学生不存在")));
        assertFalse(shows(item(groups, R.id.rv, "陈静"), "已关注"));
    }

    /** In-class settings: the record row shows the recorder's status (the recorder stand-in records nothing). */
    @Test
    public void recordStatus() throws Exception {
        TeaHomePageActivity home = app.home();
        MainDeskTopActivity desk = enterBySearch(home, "有理数的加法", "1.2 有理数的加法");
        app.open(new Intent(desk, SettingActivity.class));
        SettingActivity settings = waitFor(SettingActivity.class);
        // the record row shows in the 联耘课 variant; its click is the same here
        click(settings.findViewById(R.id.ll_record_progress));
        assertEquals("当前没有录制中的课堂", ShadowToast.getTextOfLatestToast());
    }

    /** Search filters: a year keeps the classrooms made in it; a class chip keeps those of that class. */
    @Test
    public void searchTimeAndClassFilters() throws Exception {
        TeaHomePageActivity home = app.home();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar made = Calendar.getInstance();
        made.set(year - 2, Calendar.MAY, 1, 10, 0, 0);
        synchronized (app.server.store()) {
            live("classrooms", "classroomId", "1001").addProperty("createTime", made.getTimeInMillis());
            live("classrooms", "classroomId", "1002").addProperty("createTime", made.getTimeInMillis());
        }
        click(home.findViewById(R.id.ivSearch));
        SearchClassRoomActivity search = waitFor(SearchClassRoomActivity.class);
        EditText box = search.findViewById(R.id.etSearchContent);
        box.setText("有理数");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        expect(search, () -> shows(search, "结果 2 条") && shows(search, "第一章 有理数")); // the last year by default: the folders

        click(search.findViewById(R.id.tvSelectTime));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(row(menu, (year - 2) + "年"));
        expect(search, () -> shows(search, "结果 2 条") && shows(search, "1.2 有理数的加法"));

        idle3s();
        click(item(search, R.id.gradeRecycleView, "七年级2班"));
        expect(search, () -> shows(search, "结果 1 条") && shows(search, "1.3 有理数的乘法"));
        assertFalse(shows(search, "1.2 有理数的加法"));
    }

    /** The file tab: a found task enters its classroom, then opens there. */
    @Test
    public void searchOpensTask() throws Exception {
        TeaHomePageActivity home = app.home();
        click(home.findViewById(R.id.ivSearch));
        SearchClassRoomActivity search = waitFor(SearchClassRoomActivity.class);
        ((EditText) search.findViewById(R.id.etSearchContent)).setText("口算");
        ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(1).select();
        expect(search, () -> shows(search, "乘法口算"));
        idle3s();
        click(item(search, R.id.recycleTaskList, "乘法口算"));
        assertTrue(until(() -> app.find(ChoiceCheckAnswerActivity.class) != null));
        assertEquals("1002", startedWith("main.classroom.detail").getBundleExtra("bundle").getString("classroomId"));
        assertEquals("t9002", app.find(ChoiceCheckAnswerActivity.class).getIntent().getStringExtra("taskId"));
    }

    /** The public tab: "申请加入" with a class picked sends the application; the row then shows it applied. */
    @Test
    public void joinAsAssistant() throws Exception {
        TeaHomePageActivity home = app.home();
        click(home.findViewById(R.id.ivSearch));
        SearchClassRoomActivity search = waitFor(SearchClassRoomActivity.class);
        ((EditText) search.findViewById(R.id.etSearchContent)).setText("勾股定理");
        ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(2).select();
        expect(search, () -> shows(search, "公开课：勾股定理") && shows(search, "申请加入"));
        click(item(search, R.id.recycleList, "公开课：勾股定理").findViewById(R.id.item_tv_apply));
        assertTrue(until(() -> dialogRow("七年级1班") != null));
        click(dialogId(R.id.tv_confirm));
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        click(dialogRow("七年级1班"));
        click(dialogId(R.id.tv_confirm));
        expect(search, () -> shows(item(search, R.id.recycleList, "公开课：勾股定理"), "已申请"));
        JsonObject apply = find("assistantApplies", "classroomId", "1201");
        assertEquals(20001, apply.get("applyTeacherId").getAsLong());
        JsonObject cls = apply.getAsJsonArray("classInfo").get(0).getAsJsonObject();
        assertEquals(101, cls.get("classId").getAsLong());
        assertEquals(5, cls.getAsJsonArray("totalIds").size());
    }

    /** Newest tasks come 20 a page; scrolled to the end, the next page follows on. */
    @Test
    public void newestTasksPaged() throws Exception {
        TeaHomePageActivity home = app.home();
        idle3s();
        click(home.findViewById(R.id.ivRecentTask));
        RecentNewTaskActivity tasks = waitFor(RecentNewTaskActivity.class);
        RecyclerView list = tasks.findViewById(R.id.recycleView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(until(() -> adapter.getData().size() == 20));
        list.scrollBy(0, 100000);
        assertTrue(until(() -> adapter.getData().size() > 20));
        List<TaskDetail> data = new ArrayList<>();
        for (Object o : adapter.getData()) {
            data.add((TaskDetail) o);
        }
        assertEquals(data.size(), data.stream().map(TaskDetail::getTaskId).distinct().count());
        assertTrue(data.get(19).getCreateTime() >= data.get(20).getCreateTime());
    }

    /** A folder in the recycle bin opens to its recycled classrooms. */
    @Test
    public void recycleBinOpensFolder() throws Exception {
        TeaHomePageActivity home = app.home();
        click(drawerItem(home, R.id.tv_recycle_bin));
        RecycleListActivity bin = waitFor(RecycleListActivity.class);
        expect(bin, () -> shows(bin, "上学期"));
        idle3s();
        click(item(bin, R.id.rv_recycle_bin, "上学期"));
        RecyclePackageDetailActivity folder = waitFor(RecyclePackageDetailActivity.class);
        expect(folder, () -> shows(folder, "整式的加减"));
        assertFalse(shows(folder, "有理数复习（旧）"));
    }

    /** A folder in the archive opens to its archived classrooms. */
    @Test
    public void archiveOpensFolder() throws Exception {
        TeaHomePageActivity home = app.home();
        synchronized (app.server.store()) {
            live("folders", "folderId", "fd701").addProperty("state", "archived");
            live("classrooms", "classroomId", "1205").addProperty("state", "archived");
        }
        click(drawerItem(home, R.id.tv_archive));
        ArchiveListActivity archive = waitFor(ArchiveListActivity.class);
        expect(archive, () -> shows(archive, "上学期"));
        idle3s();
        click(item(archive, R.id.rv_recycle_bin, "上学期"));
        ArchivePackageDetailActivity folder = waitFor(ArchivePackageDetailActivity.class);
        expect(folder, () -> shows(folder, "整式的加减"));
        assertFalse(shows(folder, "期中复习：方程"));
    }

    /** A self-built group's edit: the teacher's students with the group's own picked; one added is saved in the group. */
    @Test
    public void editGroupStudents() throws Exception {
        TeaHomePageActivity home = app.home();
        synchronized (app.server.store()) {
            live("classes", "classId", "201").addProperty("creatorId", 20001); // the teacher's own group
        }
        idle3s();
        click(home.findViewById(R.id.ivChoiceStu));
        ObjectManagementActivity groups = waitFor(ObjectManagementActivity.class);
        expect(groups, () -> shows(groups, "数学兴趣小组") && shows(groups, "李华")); // the first group's students are in first
        idle3s();
        click(item(groups, R.id.recycleClassList, "数学兴趣小组"));
        expect(groups, () -> shows(groups.findViewById(R.id.rv), "刘洋") && !shows(groups.findViewById(R.id.rv), "李华"));
        click(groups.findViewById(R.id.ivEdit));
        ManageStudentActivity pick = waitFor(ManageStudentActivity.class);
        expect(pick, () -> shows(pick, "已选择2人") && shows(pick, "李华"));
        click(item(pick, R.id.rvManageStudent, "李华"));
        assertTrue(shows(pick, "已选择3人"));
        click(pick.findViewById(R.id.tvManageStudentSure));
        assertTrue(until(() -> find("classes", "classId", "201").get("stuIds").toString().contains("3002")));
        expect(groups, () -> shows(groups.findViewById(R.id.rv), "李华"));
    }

    /** A switch the server refuses (the classroom is gone from it) gets the code's message and turns back. */
    @Test
    public void inClassSettingRefused() throws Exception {
        TeaHomePageActivity home = app.home();
        MainDeskTopActivity desk = enterBySearch(home, "有理数的加法", "1.2 有理数的加法");
        app.open(new Intent(desk, SettingActivity.class));
        SettingActivity settings = waitFor(SettingActivity.class);
        expect(settings, () -> shows(settings, "红绿灯"));
        synchronized (app.server.store()) {
            app.server.store().list("classrooms").remove(live("classrooms", "classroomId", "1001"));
        }
        SwitchCompat light = settings.findViewById(R.id.switch_red_green);
        press(light);
        assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("设置失败")));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("课堂不存在"));
        assertFalse(light.isChecked());
    }

    /** Personal settings' recording kind: the kind picked shows, and is read back when the page opens again. */
    @Test
    public void personalRecordKind() throws Exception {
        TeaHomePageActivity home = app.home();
        idle3s();
        click(home.findViewById(R.id.ivPersonalCenter));
        PersonalSettingActivity me = waitFor(PersonalSettingActivity.class);
        // the row shows in the variants with a recorder; its click is the same here
        click(me.findViewById(R.id.group_record));
        click(dialogId(R.id.personal_record_layout_full));
        assertEquals("完整版", ((TextView) me.findViewById(R.id.tv_record_tip)).getText().toString());
        me.finish();
        idle3s();
        click(home.findViewById(R.id.ivPersonalCenter));
        assertTrue(until(() -> app.find(PersonalSettingActivity.class) != null && app.find(PersonalSettingActivity.class) != me));
        PersonalSettingActivity again = app.find(PersonalSettingActivity.class);
        assertEquals("完整版", ((TextView) again.findViewById(R.id.tv_record_tip)).getText().toString());
    }

    /** An administrative class without students can't be edited from its "去编辑": the code says so. */
    @Test
    public void adminClassNotEditable() throws Exception {
        app.start("20001");
        synchronized (app.server.store()) {
            live("classes", "classId", "102").add("stuIds", new JsonArray());
        }
        app.grantPermissions();
        app.launch();
        assertTrue(until(() -> app.find(TeaHomePageActivity.class) != null
                && AppRunner.screenText(app.find(TeaHomePageActivity.class)).size() > 10));
        TeaHomePageActivity home = app.find(TeaHomePageActivity.class);
        idle3s();
        click(home.findViewById(R.id.ivChoiceStu));
        ObjectManagementActivity groups = waitFor(ObjectManagementActivity.class);
        // the first group's students are in before the tap, so that answer can't land after the tapped class's
        expect(groups, () -> shows(groups, "七年级2班") && shows(groups, "陈静"));
        idle3s();
        click(item(groups, R.id.recycleClassList, "七年级2班"));
        expect(groups, () -> groups.findViewById(R.id.rlNoDatalayout).getVisibility() == View.VISIBLE);
        click(groups.findViewById(R.id.tvShowNoStuInfo));
        assertEquals("行政班不能编辑", ShadowToast.getTextOfLatestToast());
        assertNull(app.find(ManageStudentActivity.class));
    }

    // ---- helpers

    /** Enters classroom 1002 and opens its settings once its classes are loaded anew, as the desk's settings menu item does. */
    private SettingActivity openSettings(TeaHomePageActivity home) throws Exception {
        idle3s();
        List<?> before = DivisionClassManager.getInstance().getClassList();
        MainDeskTopActivity desk = enterBySearch(home, "有理数的乘法", "1.3 有理数的乘法");
        // the classroom's classes, read from the server on this entry
        assertTrue(until(() -> DivisionClassManager.getInstance().getClassList() != before
                && DivisionClassManager.getInstance().getClassList().size() == 3));
        app.open(new Intent(desk, SettingActivity.class));
        idle3s();
        return waitFor(SettingActivity.class);
    }

    /** Taps this day in the range picker, its month scrolled into view. */
    private static void pickDay(DayPickerView days, Calendar day) {
        SimpleMonthAdapter.CalendarDay d = new SimpleMonthAdapter.CalendarDay(day);
        int position = ((SimpleMonthAdapter) days.getAdapter()).getPosition(d);
        days.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View month = days.getLayoutManager().findViewByPosition(position);
        View cell = viewWithText(month, String.valueOf(d.day));
        assertNotNull(cell);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View voiceRow(View popup, String name) {
        ViewGroup rows = popup.findViewById(R.id.voice_permission_popup_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no voice row " + name);
    }

    /** List item "新建课堂" of the home page's new menu: the create page. */
    private BaseCreateClassActivity openCreatePage(TeaHomePageActivity home) throws Exception {
        click(home.findViewById(R.id.llNewFolder));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(row(menu, "新建课堂"));
        BaseCreateClassActivity create = waitFor(BaseCreateClassActivity.class);
        expect(create, () -> shows(create, "创建课堂") && shows(create, "七年级2班"));
        return create;
    }

    /** Taps the page's class time: the time picker. */
    private ClassRoomTimePickerDialog openPicker(BaseCreateClassActivity create) throws Exception {
        idle3s();
        click(create.findViewById(R.id.tvChooseDate));
        assertTrue(until(() -> create.getSupportFragmentManager().findFragmentByTag("ClassRoomTimePickerDialog") != null));
        return (ClassRoomTimePickerDialog) create.getSupportFragmentManager().findFragmentByTag("ClassRoomTimePickerDialog");
    }

    /** Swipes the week calendar 50 weeks on (past every seeded class) and taps its Wednesday. */
    private DateTime pickDay(ClassRoomTimePickerDialog picker) throws Exception {
        ViewPager weeks = picker.getMRootView().findViewById(R.id.view_pager);
        weeks.setCurrentItem(50);
        DateTime day = new DateTime().withDayOfWeek(1).plusWeeks(50).plusDays(2);
        String date = day.toLocalDate().toString();
        assertTrue(until(() -> withDescription(weeks, date) != null));
        click(withDescription(weeks, date));
        return day;
    }

    /** Turns the time wheels to this start. */
    private static void wheelTo(ClassRoomTimePickerDialog picker, DateTime start) {
        SingleDateAndTimePicker wheels = picker.getMRootView().findViewById(R.id.single_day_picker);
        wheels.selectDate(start.toGregorianCalendar());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withDescription(View v, String description) {
        if (description.contentEquals(String.valueOf(v.getContentDescription()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withDescription(((ViewGroup) v).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A row of any visible list of the screen that shows this text. */
    private static View row(Activity a, String text) {
        View found = row(a.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no row " + text + " in " + AppRunner.screenText(a));
        }
        return found;
    }

    private static View row(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Searches a classroom by text and taps the result: the class desk opens. */
    private MainDeskTopActivity enterBySearch(TeaHomePageActivity home, String text, String name) throws Exception {
        click(home.findViewById(R.id.ivSearch));
        SearchClassRoomActivity search = waitFor(SearchClassRoomActivity.class);
        EditText box = search.findViewById(R.id.etSearchContent);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        expect(search, () -> shows(search, name));
        click(item(search, R.id.recycleList, name));
        return waitFor(MainDeskTopActivity.class);
    }

    /** A click as a finger gives it (the code reacts only to pressed switches). */
    private static void press(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code of a classroom's switch of this type, -1 when not set. */
    private static int switchCode(JsonObject classroom, int type) {
        if (!classroom.has("authority")) {
            return -1;
        }
        for (JsonElement e : classroom.getAsJsonObject("authority").getAsJsonArray("authorities")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) {
                return e.getAsJsonObject().get("code").getAsInt();
            }
        }
        return -1;
    }

    /** Types the text into the input dialog on top and confirms it. */
    private void inputDialog(String text) throws Exception {
        assertTrue(until(() -> dialogId(R.id.input_dialog_helper_edit) != null));
        EditText edit = (EditText) dialogId(R.id.input_dialog_helper_edit);
        edit.setText(text);
        click(dialogId(R.id.input_dialog_helper_sec));
    }

    /** The row of the dialog on top's list that shows this text. */
    private static View dialogRow(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : row(d.getWindow().getDecorView(), text);
    }

    private static View dialogId(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.findViewById(id);
    }

    /** The first visible view of this id inside root. */
    private static View visible(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = visible(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the program until cond holds, opening every activity it starts (implicit ones resolved by the manifest). */
    private boolean until(BooleanSupplier cond) throws Exception {
        // a bound for a loaded machine (the first entry into a classroom loads many classes)
        return app.runUntil(cond, 20000);
    }

    /** Runs until cond holds; fails with what the screen shows. */
    private void expect(Activity screen, BooleanSupplier cond) throws Exception {
        boolean ok = until(cond);
        assertTrue(AppRunner.screenText(screen).toString(), ok);
    }

    private Intent startedWith(String action) {
        for (Intent i : app.started) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + action + "; started: " + app.started);
    }

    private <T extends Activity> T waitFor(Class<T> cls) throws Exception {
        assertTrue(cls.getSimpleName() + " not opened", until(() -> app.find(cls) != null));
        return app.find(cls);
    }

    private static boolean shows(View row, String text) {
        if (row.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (row instanceof TextView && ((TextView) row).getText().toString().contains(text)) {
            return true;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                if (shows(((ViewGroup) row).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(Activity a, String text) {
        for (String s : AppRunner.screenText(a)) {
            if (s.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void click(View v) {
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An entry of the home page's side drawer (the class list has views of the same ids). */
    private static View drawerItem(Activity home, int id) {
        return home.findViewById(R.id.rl_menu_container).findViewById(id);
    }

    private static void idle3s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Clicks the button with this text in the dialog on top. */
    private void clickDialog(String text) throws Exception {
        assertTrue("dialog with " + text, until(() -> dialogView(text) != null));
        click(dialogView(text));
    }

    private static View dialogView(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : viewWithText(d.getWindow().getDecorView(), text);
    }

    private static View viewWithText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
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

    /** The row of the list that shows this text. */
    private static View item(Activity a, int listId, String text) {
        RecyclerView list = a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + AppRunner.screenText(a));
    }

    private static void longClickItem(Activity a, int listId, String text) {
        View row = item(a, listId, text);
        View root = row.findViewById(R.id.rl_root_view);
        (root != null ? root : row).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A copy of the server's item, made under its lock. */
    private JsonObject find(String collection, String key, String value) {
        synchronized (app.server.store()) {
            JsonObject o = live(collection, key, value);
            return o == null ? null : o.deepCopy();
        }
    }

    /** The server's live item: the caller holds the store's lock. */
    private JsonObject live(String collection, String key, String value) {
        for (JsonElement e : app.server.store().list(collection)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String state(String collection, String key, String value) {
        JsonObject o = find(collection, key, value);
        return o == null ? null : o.get("state").getAsString();
    }
}
