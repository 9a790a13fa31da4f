package com.xh.business_module.desktophelper;

import android.os.Looper;

import com.xh.common.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class state of the classroom the teacher is in (not started, waiting for the set class
 * time, in class, paused, over) and the listeners that follow it. Listeners hear every state that
 * differs from the last one, on the main thread.
 */
public class UpClassStateHelper {

    public enum UpClassState {
        /** Nothing known yet (no classroom detail loaded). */
        DEFAULT_UP_CLASS,
        /** Not started; the teacher starts the class. */
        NOT_UP_CLASS,
        /** Not started; waits for the class time that was set. */
        LOADING_UP_CLASS,
        UP_CLASS,
        PAUSE_CLASS,
        END_UP_CLASS
    }

    public interface OnUpClassStateListener {
        void upClassState(UpClassState newState);
    }

    private static final UpClassStateHelper INSTANCE = new UpClassStateHelper();
    private static final List<OnUpClassStateListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile UpClassState state = UpClassState.DEFAULT_UP_CLASS;

    public static UpClassStateHelper getInstance() {
        return INSTANCE;
    }

    private UpClassStateHelper() {
    }

    /**
     * The state a classroom detail gives: attendClass 1 in class, 2 over, 3 paused; before the
     * start it waits for the class time when one is set.
     */
    public static UpClassState UP_CLASS_STATE(boolean isSetClassTime, int attendClass) {
        switch (attendClass) {
            case 1:
                return UpClassState.UP_CLASS;
            case 2:
                return UpClassState.END_UP_CLASS;
            case 3:
                return UpClassState.PAUSE_CLASS;
            default:
                return isSetClassTime ? UpClassState.LOADING_UP_CLASS : UpClassState.NOT_UP_CLASS;
        }
    }

    /**
     * Classrooms that run without a class start (one class, one lesson) count as in class once
     * opened.
     */
    public static UpClassState autoUpClassState(boolean opened) {
        return opened ? UpClassState.UP_CLASS : UpClassState.NOT_UP_CLASS;
    }

    /**
     * Takes a new state and tells the listeners when it differs from the current one.
     */
    public static void doUpState(UpClassState newState) {
        if (newState == null || newState == state) {
            return;
        }
        state = newState;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListeners(newState);
        } else {
            Utils.sHandler.post(() -> notifyListeners(newState));
        }
    }

    private static void notifyListeners(UpClassState newState) {
        for (OnUpClassStateListener listener : LISTENERS) {
            listener.upClassState(newState);
        }
    }

    public static UpClassState getUpClassState() {
        return state;
    }

    public static boolean isUpClass() {
        return state == UpClassState.UP_CLASS;
    }

    /** In class, paused included. */
    public static boolean checkUpClass() {
        return state == UpClassState.UP_CLASS || state == UpClassState.PAUSE_CLASS;
    }

    public static boolean isEndUpClass() {
        return state == UpClassState.END_UP_CLASS;
    }

    /** Whether the class has been started (it is in class, paused or over). */
    public static boolean notClass() {
        return state == UpClassState.UP_CLASS || state == UpClassState.PAUSE_CLASS || state == UpClassState.END_UP_CLASS;
    }

    /** Forgets the state when the classroom is left; nobody is told. */
    public static void resetUpState() {
        state = UpClassState.DEFAULT_UP_CLASS;
    }

    public static void addUpStateChangeListener(OnUpClassStateListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeUpStateChangeListener(OnUpClassStateListener listener) {
        LISTENERS.remove(listener);
    }

    public static void clearListenerList() {
        LISTENERS.clear();
    }

    public String timeConvert(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
