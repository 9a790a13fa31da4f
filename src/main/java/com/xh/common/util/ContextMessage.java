package com.xh.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's activity stack and in-app message bus.
 * Screens register with addActivity in onCreate and leave with removeActivity in onDestroy.
 * sendMsg delivers on the main thread, first to every live registered activity that implements
 * {@link IMsgEventReceiver}, bottom of the stack first, then to the listeners added with
 * addMessageListener.
 */
public class ContextMessage {

    /** Listener for every message sent with sendMsg. */
    public interface IMessageListener {
        void onMessage(String action, Object data);
    }

    /** Implemented by registered activities that take messages. */
    public interface IMsgEventReceiver {
        void onMsgEvent(String action, Object data);
    }

    private static final String TEA_HOME = "com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity";
    private static final String[] STU_DESKTOPS = {
            "com.xh.simpledesktop.ui.impl.SimpleDeskTopActivity",
            "com.xh.assistant.AssistantDeskTopActivity"};
    private static final String[] DESKTOPS = {
            "com.xh.desktop.ui.impl.MainDeskTopActivity",
            "com.xh.smartclasstch.desktop.ui.impl.MainDeskTopActivity",
            "com.xh.simpledesktop.ui.impl.SimpleDeskTopActivity",
            "com.xh.assistant.AssistantDeskTopActivity"};

    // Bottom first, top last.
    private static final Stack<Activity> sActivities = new Stack<>();
    private static final List<IMessageListener> sListeners = new CopyOnWriteArrayList<>();
    private static int sStartedCount;

    /** Counts started activities, for isAppOnForeground; the application registers it. */
    public static final Application.ActivityLifecycleCallbacks FOREGROUND_TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sStartedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (sStartedCount > 0) {
                sStartedCount--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static void addActivity(Activity activity) {
        synchronized (sActivities) {
            sActivities.remove(activity);
            sActivities.push(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        synchronized (sActivities) {
            sActivities.remove(activity);
        }
    }

    /** Takes the activity off the stack and finishes it. */
    public static void removeCurrentActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** A copy of the stack, bottom first. */
    public static Stack<Activity> getActivityStack() {
        Stack<Activity> copy = new Stack<>();
        synchronized (sActivities) {
            copy.addAll(sActivities);
        }
        return copy;
    }

    /** The top activity that is not finishing; the top one when all are finishing; null when none. */
    public static Activity getTopActivity() {
        synchronized (sActivities) {
            for (int i = sActivities.size() - 1; i >= 0; i--) {
                Activity activity = sActivities.get(i);
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
            return sActivities.isEmpty() ? null : sActivities.peek();
        }
    }

    public static void addMessageListener(IMessageListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeMessageListener(IMessageListener listener) {
        sListeners.remove(listener);
    }

    public static void sendMsg(final String action, final Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(action, data);
        } else {
            Utils.sHandler.post(() -> deliver(action, data));
        }
    }

    private static void deliver(String action, Object data) {
        for (Activity activity : getActivityStack()) {
            if (activity instanceof IMsgEventReceiver && !activity.isFinishing()) {
                ((IMsgEventReceiver) activity).onMsgEvent(action, data);
            }
        }
        for (IMessageListener listener : sListeners) {
            listener.onMessage(action, data);
        }
    }

    /** Finishes every activity above the top teacher home page. */
    public static void goBackToTeaHome() {
        finishAbove(TEA_HOME);
    }

    /** Finishes every activity above the top classroom desktop. */
    public static void goBackToDeskTop() {
        finishAbove(DESKTOPS);
    }

    /** Finishes every activity above the top student-side desktop. */
    public static void goBackToStuDeskTop() {
        finishAbove(STU_DESKTOPS);
    }

    public static boolean isContainsTeaHome() {
        for (Activity activity : getActivityStack()) {
            if (!activity.isFinishing() && isKindOf(activity, TEA_HOME)) {
                return true;
            }
        }
        return false;
    }

    /** Finishes the classroom desktops only; other screens stay. */
    public static void finishDeskTops() {
        for (Activity activity : getActivityStack()) {
            if (isKindOf(activity, DESKTOPS) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every registered activity, top first. */
    public static void finishAll() {
        List<Activity> all = getActivityStack();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!all.get(i).isFinishing()) {
                all.get(i).finish();
            }
        }
    }

    public static boolean isAppOnForeground() {
        return sStartedCount > 0;
    }

    private static void finishAbove(String... classNames) {
        List<Activity> all = getActivityStack();
        int target = -1;
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!all.get(i).isFinishing() && isKindOf(all.get(i), classNames)) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            return;
        }
        List<Activity> above = new ArrayList<>(all.subList(target + 1, all.size()));
        for (int i = above.size() - 1; i >= 0; i--) {
            if (!above.get(i).isFinishing()) {
                above.get(i).finish();
            }
        }
    }

    // True when the activity's class, or one of its superclasses, has one of the names.
    private static boolean isKindOf(Activity activity, String... classNames) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            for (String name : classNames) {
                if (name.equals(c.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
