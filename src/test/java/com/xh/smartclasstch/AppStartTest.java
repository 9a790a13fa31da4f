/*
 * Robolectric tests that boot the app through an AppRunner and check what the first screens show.
 * Each test starts the runner with a user id or with null, grants permissions and launches the
 * first activity, then polls with runUntil until the expected screen or dialog appears. tearDown
 * stops the runner after every test.
 */
package com.xh.smartclasstch;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own runner.
     */
    private final AppRunner app = new AppRunner();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Launcher -> start page -> home page listing the classrooms the stand-in server holds. */
    @Test
    public void start() throws Exception {
        app.start("20001");
        app.grantPermissions();
        app.launch();
        // runUntil keeps re-checking until the home page exists and lists the classroom, or until
        // the 20000 timeout passes. The assertion waits until the current screen's text has been
        // printed, so a failing run still logs what was on screen.
        boolean reached = app.runUntil(() -> {
            Activity home = app.find(TeaHomePageActivity.class);
            return home != null && AppRunner.screenText(home).contains("1.2 有理数的加法");
        }, 20000);
        Activity screen = app.current();
        System.out.println("== " + (screen == null ? "no screen" : screen.getClass().getSimpleName()));
        if (screen != null) {
            for (String line : AppRunner.screenText(screen)) {
                System.out.println("  " + line);
            }
        }
        assertTrue("home page with the server's classrooms", reached);
    }

    /** Without a logged-in user the start page asks to log in from the platform, and OK leaves the app. */
    @Test
    public void noUserGate() throws Exception {
        // Null starts the runner without a logged-in user, which is the case the start page
        // refuses.
        app.start(null);
        app.grantPermissions();
        Activity start = app.launch();
        String text = start.getString(R.string.login_from_platform);
        // The dialog's text is checked through the start page's screen text, not the dialog's own
        // views, and the expected string comes from the app's resources rather than a literal.
        boolean shown = app.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && AppRunner.screenText(start).contains(text), 5000);
        assertTrue(shown);
        // Clicking the dialog's first button only posts work to the main looper; idling the looper
        // runs it before the start page is checked for finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_first).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        assertNull(app.find(TeaHomePageActivity.class));
    }
}
