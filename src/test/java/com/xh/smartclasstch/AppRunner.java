package com.xh.smartclasstch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import com.xh.smartclassstu.startpage.StartSchemeHelper;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.MenuDetail;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.smartclasstch.adapter.ClassRoomLeftContentAdapter;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;
import com.xh.xhcore.common.util.XHActivityUtil;

import im.ImStubServer;
import server.StubServer;
import server.ToolsRoutes;

/**
 * Runs the program as Android would inside Robolectric: the stand-in server on this machine, the platform
 * settings file pointing at it, the manifest's launcher activity, and every activity the program starts
 * after it, until a condition holds.
 */
public class AppRunner {
    public StubServer server;
    public ImStubServer im;
    public final List<Activity> activities = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Every activity intent the program started while runUntil ran. */
    public final List<Intent> started = new ArrayList<>();

    /** Starts the stand-in server on a free loopback port and writes the platform file (userId null: no user). */
    public AppRunner start(String userId) throws IOException {
        server = new StubServer();
        // the server binds a free port itself: a port found free first could be taken by another build before the bind
        int port = server.start(0);
        im = new ImStubServer();
        int imPort = im.start(0);
        ToolsRoutes.setImServer(im);
        File platform = File.createTempFile("platform", ".properties");
        platform.deleteOnExit();
        try (FileWriter w = new FileWriter(platform)) {
            if (userId != null) {
                w.write("userId=" + userId + "\nusername=Teacher " + userId + "\nschoolId=1001\nschoolName=Test School\n"
                        + "environment=2\naccessToken=token-" + userId + "\n");
            }
            w.write("server=http://127.0.0.1:" + port + "\nim=127.0.0.1:" + imPort + "\n");
        }
        System.setProperty("xuehai.platform", platform.getAbsolutePath());
        return this;
    }

    /** A request to the stand-in server as another client (a student's tablet, the presenting teacher) makes it; body may be null. */
    public static void post(String path, String body) throws IOException {
        Properties platform = new Properties();
        try (FileReader in = new FileReader(System.getProperty("xuehai.platform"))) {
            platform.load(in);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(platform.getProperty("server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        if (body != null) {
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        c.getOutputStream().close();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Ends the run as the process's death would: every screen destroyed, the start flag cleared, the server stopped. */
    public void stop() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        StartSchemeHelper.INSTANCE.setStartComplete(false);
        TeacherWebSocketHelper.getInstance().closeConnect();
        WsServiceHelper.getInstance().close();
        // A new process remembers no click or screen start; the test clock restarts each test.
        clearStatics(XHActivityUtil.class, null);
        clearStatics(QuickClickCheckHelper.class, QuickClickCheckHelper.getInstance());
        if (server != null) {
            server.stop();
        }
        if (im != null) {
            ToolsRoutes.setImServer(null);
            im.stop();
        }
    }

    /** The screen under comes to the front again, as Android resumes it when the one on top finishes. */
    public void backTo(Activity under) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == under) {
                c.pause().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rebuilds the screen as Android does on a rotation: its saved state goes to a new instance, which takes its place. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                c.recreate();
                activities.set(activities.indexOf(activity), c.get());
                shadowOf(Looper.getMainLooper()).idle();
                return (T) c.get();
            }
        }
        throw new IllegalArgumentException("not a screen of this run: " + activity);
    }

    /** Takes the screens that called finish() through pause, stop and destroy, as Android does. */
    public void destroyFinished() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearStatics(Class<?> cls, Object instance) {
        for (Field f : cls.getDeclaredFields()) {
            boolean isStatic = Modifier.isStatic(f.getModifiers());
            if (Modifier.isFinal(f.getModifiers()) || isStatic == (instance != null)) {
                continue;
            }
            f.setAccessible(true);
            try {
                f.set(instance, f.getType() == long.class ? (Object) 0L : null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Grants the runtime permissions the manifest asks for, as the teacher does at the first start. */
    public AppRunner grantPermissions() throws Exception {
        String[] requested = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);
        return this;
    }

    /** Starts the program for user 20001 and runs it until the home page lists the server's classrooms. */
    public TeaHomePageActivity home() throws Exception {
        start("20001");
        grantPermissions();
        launch();
        if (!runUntil(() -> {
            TeaHomePageActivity home = find(TeaHomePageActivity.class);
            return home != null && screenText(home).size() > 10;
        }, 20000)) {
            throw new AssertionError("home page not reached: " + (current() == null ? null : screenText(current())));
        }
        return find(TeaHomePageActivity.class);
    }

    /** Launches the launcher activity from the manifest's MAIN/LAUNCHER filter. */
    public Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        controllers.add(controller);
        Activity activity = controller.get();
        activities.add(activity);
        return activity;
    }

    /** Lets the main looper and the network run, opening each activity the program starts, until done holds. */
    public boolean runUntil(BooleanSupplier done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                started.add(next);
            }
            if (next != null && next.getComponent() == null) {
                // an implicit action (e.g. main.classroom.detail) resolves through the manifest's filters
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                if (info != null) {
                    next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            if (next != null && next.getComponent() != null) {
                open(next);
                continue;
            }
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> cls) {
        for (Activity a : activities) {
            if (cls.isInstance(a) && !a.isFinishing()) {
                return (T) a;
            }
        }
        return null;
    }

    /** Taps the entry of the desk's left tool menu that bears the name, once the server's menu shows it. */
    public void tapTool(Activity desk, String name) throws Exception {
        List<RecyclerView> menus = new ArrayList<>();
        if (!runUntil(() -> toolMenu(desk.getWindow().getDecorView(), menus) && position(menus.get(0), name) >= 0, 10000)) {
            throw new AssertionError("no tool " + name);
        }
        RecyclerView menu = menus.get(0);
        int position = position(menu, name);
        menu.scrollToPosition(position);
        menu.measure(View.MeasureSpec.makeMeasureSpec(menu.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(menu.getHeight(), View.MeasureSpec.EXACTLY));
        menu.layout(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the menu's quick-click guard
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean toolMenu(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ClassRoomLeftContentAdapter && v.isShown()) {
            out.add((RecyclerView) v);
        }
        for (int i = 0; out.isEmpty() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            toolMenu(((ViewGroup) v).getChildAt(i), out);
        }
        return !out.isEmpty();
    }

    private static int position(RecyclerView menu, String name) {
        List<MenuDetail> tools = ((ClassRoomLeftContentAdapter) menu.getAdapter()).getData();
        for (int i = 0; i < tools.size(); i++) {
            if (name.equals(tools.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The texts a person sees: visible TextViews of the activity, then of the dialog on top. */
    public static List<String> screenText(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
