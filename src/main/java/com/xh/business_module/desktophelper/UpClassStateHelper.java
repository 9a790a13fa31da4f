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

    /**
     * The kept state (getUpClassState, listeners): UP_CLASS in class, END_UP_CLASS over,
     * LOADING_UP_CLASS waiting for the set class time. The class-start button reads a detail's
     * state (UP_CLASS_STATE) in its own terms, which doUpState turns into the kept one.
     */
    public enum UpClassState {
        /** Nothing known yet (no classroom detail loaded). */
        DEFAULT_UP_CLASS,
        /** Not started; the teacher starts the class. */
        NOT_UP_CLASS,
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
     * A classroom detail's state as the class-start button reads it: attendClass 1 (in class)
     * LOADING_UP_CLASS, 2 (over, may continue) UP_CLASS, 3 paused; before the start
     * END_UP_CLASS when it waits for the set class time, else NOT_UP_CLASS.
     */
    public static UpClassState UP_CLASS_STATE(boolean isSetClassTime, int attendClass) {
        switch (attendClass) {
            case 1:
                return UpClassState.LOADING_UP_CLASS;
            case 2:
                return UpClassState.UP_CLASS;
            case 3:
                return UpClassState.PAUSE_CLASS;
            default:
                return isSetClassTime ? UpClassState.END_UP_CLASS : UpClassState.NOT_UP_CLASS;
        }
    }

    /**
     * Classrooms that run without a class start (one class, one lesson) count as in class once
     * opened (in UP_CLASS_STATE's terms).
     */
    public static UpClassState autoUpClassState(boolean opened) {
        return opened ? UpClassState.LOADING_UP_CLASS : UpClassState.NOT_UP_CLASS;
    }

    /**
     * Takes a detail's state (UP_CLASS_STATE's terms), keeps it as the desk state and tells the
     * listeners when it differs from the current one.
     */
    public static void doUpState(UpClassState detailState) {
        UpClassState newState = kept(detailState);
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

    private static UpClassState kept(UpClassState detailState) {
        if (detailState == null) {
            return null;
        }
        switch (detailState) {
            case LOADING_UP_CLASS:
                return UpClassState.UP_CLASS;
            case UP_CLASS:
                return UpClassState.END_UP_CLASS;
            case END_UP_CLASS:
                return UpClassState.LOADING_UP_CLASS;
            default:
                return detailState;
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
