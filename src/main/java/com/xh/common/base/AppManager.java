package com.xh.common.base;

import android.app.Activity;

import com.xh.common.util.ContextMessage;

import java.util.Stack;

/**
 * View of the BaseActivity screens on ContextMessage's activity stack.
 */
@SuppressWarnings("rawtypes")
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /** The BaseActivity screens, bottom first. */
    public Stack<BaseActivity> getActivityStack() {
        Stack<BaseActivity> stack = new Stack<>();
        for (Activity activity : ContextMessage.getActivityStack()) {
            if (activity instanceof BaseActivity) {
                stack.add((BaseActivity) activity);
            }
        }
        return stack;
    }

    /** The top BaseActivity that is not finishing, or null. */
    public BaseActivity currentActivity() {
        Stack<BaseActivity> stack = getActivityStack();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** Finishes the classroom desktops only; the other screens stay. */
    public void finishOnlyDeskTopActivity() {
        ContextMessage.finishDeskTops();
    }
}
