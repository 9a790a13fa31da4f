/*
 * Robolectric tests that drive the whole app through one AppRunner: each test starts at the home
 * page, opens a classroom desk by tapping rows as a user would, then triggers something from
 * outside the screen, such as a download, a network change, a dropped socket or a posted message.
 * It then waits with runUntil for the app's own handlers to update the views. The helpers below
 * the tests find views by text or by adapter class and read the fake server's task list under the
 * store's lock. Every click is preceded by a three-second idle so that it is not swallowed as a
 * quick repeat click.
 */
package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.common.util.ContextMessage;
import com.xh.desk.TopicTxtDetailActivity;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.preparetool.ui.PrePareToolDialog;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs that wait for the program's own messages: a download (the resource dialog), the network (the prepare
 * desk), a screen coming back (the desks), the prepare tool's opened task; and the classroom detail's class
 * time fields on the class desk's start button.
 */
@RunWith(RobolectricTestRunner.class)
public class PostedActionsJobsTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own runner; tearDown stops
     * it.
     */
    private final AppRunner app = new AppRunner();

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so that no app state is carried into the
        // next test.
        app.stop();
    }

    /** Home -> 第一章 有理数 -> an ended class that may go on: 120 min less its 45 are left; a booked one counts down to its sign-in. */
    @Test
    public void classTimeFieldsShowOnTheStartButton() throws Exception {
        app.home();
        // Two names: a folder row on the home page, then the classroom row inside it.
        MainDeskTopActivity desk = openDesk("第一章 有理数", "3.1 整式的加减（续课）");
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        // The ended class allows 120 minutes and 45 are used, so 120 - 45 = 75 minutes remain on
        // the start button.
        assertTrue(app.runUntil(() -> AppRunner.screenText(desk).contains("75分钟可用"), 5000));
        assertTrue(desk.findViewById(R.id.upClass).isEnabled());

        // The first desk is destroyed before the second is opened, so that
        // app.find(MainDeskTopActivity.class) inside openDesk can only return the new desk.
        desk.finish();
        app.destroyFinished();
        MainDeskTopActivity booked = openDesk("3.2 整式复习（预约）");
        ((ViewPager) booked.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        assertTrue(app.runUntil(() -> AppRunner.screenText(booked).contains("距离上课签到"), 5000));
        assertEquals(View.VISIBLE, booked.findViewById(R.id.cvDownView).getVisibility());
    }

    /** 资源库 of the tool menu opens; a resource then downloaded is listed at once, and tapping it sends it to the class desk. */
    @Test
    public void downloadedResourceIsListedAndSent() throws Exception {
        app.home();
        // Drops any local record of res9502 left by an earlier run, so the resource list starts
        // empty for the zero-count check.
        ResourceInfoDaoHelper.getInstance().deleteResourceById("res9502");
        MainDeskTopActivity desk = openDesk("1.2 有理数的加法");
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        app.tapTool(desk, "资源库");
        assertTrue(app.runUntil(() -> dialogView(R.id.rv_file_resource) != null, 5000));
        RecyclerView files = (RecyclerView) dialogView(R.id.rv_file_resource);
        // A condition that is never true just runs the app for 500 ms, letting a late list load
        // land before the count is read.
        app.runUntil(() -> false, 500);
        assertEquals(0, files.getAdapter().getItemCount());

        // The download is started directly, with a listener that does nothing, so the list can
        // only fill through the program's own messages.
        ResourceHelper.getInstance().downLoadResourceBySourceId(false, "", "res9502", "", 20001,
                new ICommDownLoadResourceListener.SimpleCommDownLoadResourceListener(), "");
        assertTrue(app.runUntil(() -> files.getAdapter().getItemCount() == 1, 10000));
        // The new task is expected at index before, that is, appended after the desk's existing
        // tasks.
        int before = tasksOn("d1001a").size();
        idleQuickClick();
        rowWith(files, "复习讲义.pdf").performClick();
        assertTrue(app.runUntil(() -> tasksOn("d1001a").size() == before + 1, 10000));
        assertEquals("res9502", tasksOn("d1001a").get(before).get("sourceId").getAsString());
    }

    /** The network goes: the prepared tasks can't be dragged; it comes back: they can again. */
    @Test
    public void prepareDeskDragsOnlyWithNetwork() throws Exception {
        app.home();
        MainDeskTopActivity desk = openDesk("1.2 有理数的加法");
        // itemDragEnabled is a private field of the adapter, so it is read by reflection.
        Object prepare = list(desk.getWindow().getDecorView(), ClassRoomPrepareContentAdapter.class).getAdapter();
        assertTrue(app.runUntil(() -> ReflectionHelpers.getField(prepare, "itemDragEnabled"), 5000));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the connected Wi-Fi state can be restored later.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Changing the shadow alone notifies nobody; the broadcast makes the app's connectivity
        // receivers look again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(app.runUntil(() -> !(boolean) ReflectionHelpers.getField(prepare, "itemDragEnabled"), 5000));

        shadowOf(cm).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(app.runUntil(() -> ReflectionHelpers.getField(prepare, "itemDragEnabled"), 5000));
    }

    /** The desk's connection dropped while a task's screen was open: back on the desk it connects again. */
    @Test
    public void deskReconnectsWhenBackInFront() throws Exception {
        app.home();
        MainDeskTopActivity desk = openDesk("1.2 有理数的加法");
        assertTrue(app.runUntil(() -> WsServiceHelper.getInstance().isConnected(), 10000));
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1);
        RecyclerView classDesk = list(desk.getWindow().getDecorView(), ClassRoomContentDisplayAdapter.class);
        assertTrue(app.runUntil(() -> findText(classDesk, "有理数加法练习") != null, 5000));
        idleQuickClick();
        rowWith(classDesk, "有理数加法练习").findViewById(R.id.rlContainer).performClick();
        assertTrue(app.runUntil(() -> app.current() != desk, 10000));
        // The socket is dropped while the task screen is in front, so the desk is not showing when
        // the connection goes.
        WsServiceHelper.getInstance().disconnect();
        app.runUntil(() -> false, 500);
        assertFalse(WsServiceHelper.getInstance().isConnected());
        // Finishing the task screen and returning to the desk should make the desk connect again
        // on its own.
        app.current().finish();
        app.backTo(desk);
        assertTrue(app.runUntil(() -> WsServiceHelper.getInstance().isConnected(), 10000));
    }

    /** In class, the prepare tool sends a prepared task to the class desk and the desk opens it. */
    @Test
    public void prepareToolOpensTheTaskItSent() throws Exception {
        app.home();
        MainDeskTopActivity desk = openDesk("第一章 有理数", "2.1 一元一次方程");
        idleQuickClick();
        // Posts the same message the tool button sends, instead of tapping the button.
        ContextMessage.sendMsg("prepare_click", "");
        assertTrue(app.runUntil(() -> desk.getSupportFragmentManager().findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG) != null, 5000));
        RecyclerView tool = desk.getSupportFragmentManager().findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG)
                .getView().findViewById(R.id.recycler_tool);
        idleQuickClick();
        rowWith(tool, "列方程解应用题的一般步骤").performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof TopicTxtDetailActivity, 10000));
        // The detail screen receives the task's title in the "key" extra.
        assertEquals("列方程解应用题的一般步骤", app.current().getIntent().getStringExtra("key"));
    }

    // ---- helpers

    /** Home page -> taps these rows (a folder, then its classroom) -> the classroom's desk. */
    private MainDeskTopActivity openDesk(String... path) throws Exception {
        // Each name is looked up on the current screen, because a tap may open a new one.
        for (String name : path) {
            idleQuickClick();
            assertTrue(name, app.runUntil(() -> findText(app.current().getWindow().getDecorView(), name) != null, 5000));
            View v = findText(app.current().getWindow().getDecorView(), name);
            View row = v;
            // Climbs from the text to the row whose parent is a RecyclerView; if there is no such
            // ancestor, row stops at the root.
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // Only when no list row was found does this climb from the text to its first ancestor
            // with a click listener; the row is clicked when one exists, otherwise that ancestor.
            while (!(row.getParent() instanceof RecyclerView) && v.getParent() instanceof View && !v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            (row.getParent() instanceof RecyclerView ? row : v).performClick();
        }
        // The desk counts as loaded once it shows more than five texts; then it runs one more
        // second so that later loads settle.
        assertTrue("desk", app.runUntil(() -> app.find(MainDeskTopActivity.class) != null
                && AppRunner.screenText(app.find(MainDeskTopActivity.class)).size() > 5, 15000));
        app.runUntil(() -> false, 1000);
        return app.find(MainDeskTopActivity.class);
    }

    private static void idleQuickClick() {
        // Three seconds puts the next click outside the quick-click window of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static View dialogView(int id) {
        // Only the most recently shown dialog is searched; null when no dialog has been shown.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.findViewById(id);
    }

    /**
     * Depth-first search; the adapter class must match exactly, so a subclass adapter is not
     * found.
     */
    private static RecyclerView list(View v, Class<?> adapterClass) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                && ((RecyclerView) v).getAdapter().getClass() == adapterClass) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i), adapterClass);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View rowWith(RecyclerView list, String text) {
        // Measuring and laying out at 1920x1080 makes the list create rows for items added since
        // the last layout; only rows that fit are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        // Fails the test rather than returning null when no row holds the text.
        throw new AssertionError(text + " not listed");
    }

    private static View findText(View v, String text) {
        // A view that is not VISIBLE prunes its whole subtree, so text under an invisible or gone
        // parent is never found.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Surrounding spaces are trimmed before the exact comparison, so a label of " 删除 " still
        // matches "删除".
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private List<JsonObject> tasksOn(String desktopId) {
        List<JsonObject> out = new ArrayList<>();
        // The server's threads change the store, so it is read under the store's own lock.
        synchronized (app.server.store()) {
            for (JsonElement e : app.server.store().list("tasks")) {
                JsonObject t = e.getAsJsonObject();
                // A task flagged deleted is skipped; a task without the flag counts as live; the
                // order is the store's order.
                if (desktopId.equals(t.get("desktopId").getAsString()) && !(t.has("deleted") && t.get("deleted").getAsBoolean())) {
                    out.add(t);
                }
            }
        }
        return out;
    }
}
