/*
 * Robolectric tests of the create and edit classroom page, driven as user 20001 against the fake
 * server that AppRunner starts. A test may edit the server's store under its lock, then opens the
 * page from the home menu, or the desk's menu for editing. It picks the subject, classes, students
 * or assistants and saves, then checks the classroom record the server stored. Unlike the library
 * tests, this row helper matches part of a text and returns null instead of failing. That lets it
 * serve as a runUntil condition and in assertNull.
 */
package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.smartclasstch.createclassroom.ui.impl.BaseCreateClassActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.smartclasstch.homesearch.ui.impl.SearchClassRoomActivity;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The create / edit classroom page's subject, single students and assistants. */
@RunWith(RobolectricTestRunner.class)
public class CreateClassroomJobsTest {
    /**
     * One runner per test object, so each test gets a fresh one.
     */
    private final AppRunner app = new AppRunner();

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed.
        app.stop();
    }

    /** The subject starts as the teacher's first; picking another from the list makes the server's classroom of it. */
    @Test
    public void chooseSubject() throws Exception {
        app.start("20001");
        synchronized (app.server.store()) {
            // The teacher gets subject codes 2 and 7. The page must show 数学 first, and picking 历史
            // must store 7, the second code.
            find("teachers", "userId", "20001").add("subjectCodes", array(2, 7));
        }
        app.grantPermissions();
        app.launch();
        assertTrue(app.runUntil(() -> app.find(TeaHomePageActivity.class) != null
                && AppRunner.screenText(app.find(TeaHomePageActivity.class)).size() > 10, 20000));
        BaseCreateClassActivity create = openCreatePage(app.find(TeaHomePageActivity.class));
        TextView subject = create.findViewById(R.id.tvSubjectName);
        // Waits until the page has filled in the teacher's first subject.
        assertTrue(app.runUntil(() -> "数学".equals(subject.getText().toString()), 5000));
        click(subject);
        // The subject list opens as the latest PopupWindow.
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(row(list, "历史"));
        assertEquals("历史", subject.getText().toString());

        // One class picked; the stored classIds must be exactly [101].
        click(row(create.findViewById(R.id.recycleList), "七年级1班"));
        save(create);
        JsonObject made = newest();
        assertEquals(7, made.get("subject").getAsInt());
        assertEquals("[101]", made.get("classIds").toString());
    }

    /** "选择学生": the students picked on the student page show as picked and the classroom is made for them alone. */
    @Test
    public void chooseStudents() throws Exception {
        // app.home starts and launches the app itself.
        BaseCreateClassActivity create = openCreatePage(app.home());
        click(create.findViewById(R.id.tvChoiceStudent));
        ManageStudentActivity pick = waitFor(ManageStudentActivity.class);
        RecyclerView students = pick.findViewById(R.id.rvManageStudent);
        // row returns null until the students have loaded, so this waits for the list.
        assertTrue(app.runUntil(() -> row(students, "陈静") != null, 10000));
        click(row(students, "陈静"));
        click(row(students, "刘洋"));
        click(pick.findViewById(R.id.tvManageStudentSure));

        RecyclerView picked = create.findViewById(R.id.recycleStuList);
        assertTrue(app.runUntil(() -> row(picked, "陈静") != null && row(picked, "刘洋") != null, 10000));
        assertEquals(View.VISIBLE, create.findViewById(R.id.rlChooseStudentLayout).getVisibility());
        assertEquals("共2人", ((TextView) create.findViewById(R.id.tvCountNumber)).getText().toString());
        // a tap takes one off again
        click(row(picked, "刘洋"));
        save(create);
        JsonObject made = newest();
        assertEquals("[3005]", made.get("stuIds").toString());
        // No class was picked, so the classroom holds students alone.
        assertEquals("[]", made.get("classIds").toString());
    }

    /**
     * A classroom with an agreed assistant: the desk's "编辑课堂" lists the assistant with the classes it brings;
     * saving keeps the assistant and leaves its classes out of the classroom's own.
     */
    @Test
    public void editKeepsAssistant() throws Exception {
        TeaHomePageActivity home = app.home();
        synchronized (app.server.store()) {
            // The application is marked with status 2 and the assistant is added to classroom
            // 1002, so the classroom has an agreed assistant.
            find("assistantApplies", "id", "ap1").addProperty("status", 2);
            find("classrooms", "classroomId", "1002").getAsJsonArray("assistantIds").add(20004);
        }
        // Three seconds pass between clicks so that each one is taken.
        idle3s();
        click(home.findViewById(R.id.ivSearch));
        SearchClassRoomActivity search = waitFor(SearchClassRoomActivity.class);
        TextView box = search.findViewById(R.id.etSearchContent);
        box.setText("有理数的乘法");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.recycleList);
        assertTrue(app.runUntil(() -> row(found, "1.3 有理数的乘法") != null, 10000));
        click(row(found, "1.3 有理数的乘法"));
        MainDeskTopActivity desk = waitFor(MainDeskTopActivity.class);
        TextView applies = desk.findViewById(R.id.tv_apply_info);
        // The desk shows the pending application count once it has loaded.
        assertTrue(app.runUntil(() -> "1 老师申请加入".equals(applies.getText().toString()), 10000));
        idle3s();
        click(desk.findViewById(R.id.ivMoreOper));
        idle3s();
        // clickable climbs from the menu text to the view that holds the click listener.
        click(clickable(row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "编辑课堂")));

        BaseCreateClassActivity edit = waitFor(BaseCreateClassActivity.class);
        RecyclerView assistants = edit.findViewById(R.id.recycleAssistant);
        // On failure, the edit page's texts are the message.
        assertTrue(AppRunner.screenText(edit).toString(),
                app.runUntil(() -> row(assistants, "赵老师:七年级3班/4") != null, 10000));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rlAssistantLayout).getVisibility());
        assertEquals("共1人", ((TextView) edit.findViewById(R.id.tvAssistCountNumber)).getText().toString());
        save(edit);
        JsonObject c;
        synchronized (app.server.store()) {
            c = find("classrooms", "classroomId", "1002").deepCopy();
        }
        // The stored classes stay 101 and 102; the assistant's class is not added to them.
        assertEquals("[101,102]", c.get("classIds").toString());
        assertEquals("[20004]", c.get("assistantIds").toString());
    }

    /**
     * The teacher was taken off 七年级2班 on the server: the app's next start (a full data set) drops the class and
     * its students from the create page's class list and from the student picker.
     */
    @Test
    public void classTakenOffGoneAfterRestart() throws Exception {
        app.home();
        app.stop();
        // Activities left from the stopped run are dropped, so find returns only screens of the
        // new run.
        app.activities.clear(); // the screens went with the process
        app.start("20001");
        synchronized (app.server.store()) {
            // remove(0) drops the first id in the class's teacher list.
            find("classes", "classId", "102").getAsJsonArray("teacherIds").remove(0);
        }
        app.grantPermissions();
        app.launch();
        assertTrue(app.runUntil(() -> app.find(TeaHomePageActivity.class) != null
                && AppRunner.screenText(app.find(TeaHomePageActivity.class)).size() > 10, 20000));
        // The result is not checked; this only gives the local database up to 10 s to drop class
        // 102 and student 3007.
        app.runUntil(() -> ClassDetailDaoHelper.getInstance().queryClassDetailById(102) == null
                && StudentDaoHelper.getInstance().queryStudentByStudentId(3007) == null, 10000);
        BaseCreateClassActivity create = openCreatePage(app.find(TeaHomePageActivity.class));
        // row returns null when no match is found, which is what assertNull checks.
        assertNull(row(create.findViewById(R.id.recycleList), "七年级2班"));
        click(create.findViewById(R.id.tvChoiceStudent));
        RecyclerView students = waitFor(ManageStudentActivity.class).findViewById(R.id.rvManageStudent);
        assertTrue(app.runUntil(() -> row(students, "陈静") != null, 10000));
        assertNull(row(students, "杨帆"));
    }

    // ---- helpers

    /** The home page's new menu, "新建课堂": the create page with the teacher's classes. */
    private BaseCreateClassActivity openCreatePage(TeaHomePageActivity home) throws Exception {
        idle3s();
        click(home.findViewById(R.id.llNewFolder));
        click(row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "新建课堂"));
        BaseCreateClassActivity create = waitFor(BaseCreateClassActivity.class);
        // The page counts as open only once the teacher's classes are listed.
        assertTrue(app.runUntil(() -> row(create.findViewById(R.id.recycleList), "七年级1班") != null, 10000));
        return create;
    }

    /** "确定" / "保存编辑": the page closes once the server took it. */
    private void save(BaseCreateClassActivity page) throws Exception {
        idle3s();
        click(page.findViewById(R.id.tvMakeSure));
        // The page finishing is the sign that the server took the save; on failure, the page's
        // texts are the message.
        assertTrue(AppRunner.screenText(page).toString(), app.runUntil(page::isFinishing, 10000));
    }

    private <T extends Activity> T waitFor(Class<T> cls) throws Exception {
        // Waits up to 20 s, then fails naming the class that did not open.
        assertTrue(cls.getSimpleName() + " not opened", app.runUntil(() -> app.find(cls) != null, 20000));
        return app.find(cls);
    }

    private static JsonArray array(long... values) {
        JsonArray a = new JsonArray();
        for (long v : values) {
            a.add(v);
        }
        return a;
    }

    /** The classroom made last. */
    private JsonObject newest() {
        JsonArray all = app.server.store().copy("classrooms");
        // The last element of the copy is the classroom the server added most recently.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** The server's live item: the caller holds the store's lock. */
    private JsonObject find(String collection, String key, String value) {
        for (JsonElement e : app.server.store().list(collection)) {
            JsonElement v = e.getAsJsonObject().get(key);
            // Items whose key is missing or JSON null are skipped; null is returned when none
            // match.
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first visible view under v whose text has this, or its list row when inside a list. */
    private static View row(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                View found = row(child, text);
                if (found != null) {
                    // Inside a RecyclerView, the direct child holding the match, that is its row,
                    // is returned instead of the TextView.
                    return v instanceof RecyclerView ? child : found;
                }
            }
        }
        return null;
    }

    private static View clickable(View v) {
        View c = v;
        // Walks up the parents to the first view with a click listener; null when none has one.
        while (c != null && !c.hasOnClickListeners()) {
            c = c.getParent() instanceof View ? (View) c.getParent() : null;
        }
        return c;
    }

    private static void click(View v) {
        assertNotNull(v);
        // The result of performClick is not checked; idle then runs what the click posted.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle3s() {
        // Moves the main looper three seconds forward, past the app's delay between clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
