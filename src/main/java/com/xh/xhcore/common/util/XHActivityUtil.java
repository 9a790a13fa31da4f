/*
 * Starts activities from a Context or a Fragment and drops a repeat start of the same class that
 * comes within 500 ms of the last accepted one. The repeat check keeps one class and one timestamp
 * in static state that every overload shares, so starting a different screen resets the window for
 * the first one. A start from a non-Activity context gets FLAG_ACTIVITY_NEW_TASK. The Fragment
 * overloads always apply the repeat check.
 */
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

/**
 * Starts screens. By default a second start of the same screen within 500 ms is dropped (a
 * double tap); pass checkRepeat false to always start.
 */
public class XHActivityUtil {

    private static final long REPEAT_WINDOW = 500;
    private static Class<?> sLastClass;
    private static long sLastTime;

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, new Intent(), true);
    }

    public static void startActivity(Context context, Class<?> cls, Intent intent) {
        startActivity(context, cls, intent, true);
    }

    public static void startActivity(Context context, Class<?> cls, Intent intent, boolean checkRepeat) {
        // The repeat check runs only when checkRepeat is true, so an unchecked start is never
        // dropped and does not record its class or time.
        if (context == null || (checkRepeat && isRepeat(cls))) {
            return;
        }
        intent.setClass(context, cls);
        // A non-Activity context such as the application has no task to start into, so NEW_TASK is
        // required or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Fragment fragment, Class<?> cls) {
        startActivity(fragment, cls, new Intent());
    }

    public static void startActivity(Fragment fragment, Class<?> cls, Intent intent) {
        if (fragment == null || fragment.getContext() == null || isRepeat(cls)) {
            return;
        }
        intent.setClass(fragment.getContext(), cls);
        fragment.startActivity(intent);
    }

    private static synchronized boolean isRepeat(Class<?> cls) {
        long now = SystemClock.elapsedRealtime();
        // Only starts that pass record their time, so the window counts from the last accepted
        // start. For one class started at 0, 400 and 800 ms, the first is kept, the second is
        // dropped and the third is kept because 800 - 0 >= 500.
        if (cls == sLastClass && now - sLastTime < REPEAT_WINDOW) {
            return true;
        }
        sLastClass = cls;
        sLastTime = now;
        return false;
    }
}
