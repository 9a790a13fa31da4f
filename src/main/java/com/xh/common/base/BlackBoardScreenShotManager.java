package com.xh.common.base;

import android.app.Activity;
import android.view.View;

import com.xh.common.util.ContextMessage;

/**
 * Takes the screen for the blackboard: the floating toolbar's screenshot button asks for it, and
 * the registered screen (the class desktop, the big-screen desktop) gets the view to crop.
 */
public final class BlackBoardScreenShotManager {

    public interface ScreenShotCallbackObserver {
        /**
         * @param flag as given to onScreenShotClick
         */
        void onScreenShotCallback(View screenShotView, boolean flag);
    }

    public static final BlackBoardScreenShotManager INSTANCE = new BlackBoardScreenShotManager();

    private ScreenShotCallbackObserver observer;

    private BlackBoardScreenShotManager() {
    }

    public void setScreenShotCallbackObserver(ScreenShotCallbackObserver observer) {
        this.observer = observer;
    }

    /** Hands the top screen's content view to the registered screen. */
    public void onScreenShotClick(boolean flag) {
        Activity top = ContextMessage.getTopActivity();
        if (top == null || observer == null) {
            return;
        }
        View content = top.getWindow().getDecorView().findViewById(android.R.id.content);
        observer.onScreenShotCallback(content, flag);
    }
}
