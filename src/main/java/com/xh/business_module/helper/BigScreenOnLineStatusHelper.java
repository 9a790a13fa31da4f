package com.xh.business_module.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the classroom's big screen (the simple app) is online, and whether the classroom is a
 * linked class. Listeners hear every change.
 */
public class BigScreenOnLineStatusHelper {

    public interface OnLineChangeListener {
        void onLineChanged(boolean isOnLine);
    }

    public interface OnLinkClassListener {
        void onLinkClass(boolean isLinkClass);
    }

    private static final BigScreenOnLineStatusHelper INSTANCE = new BigScreenOnLineStatusHelper();

    public static BigScreenOnLineStatusHelper getInstance() {
        return INSTANCE;
    }

    private final List<OnLineChangeListener> mOnLineListeners = new CopyOnWriteArrayList<>();
    private final List<OnLinkClassListener> mLinkClassListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mOnLine;

    private BigScreenOnLineStatusHelper() {
    }

    public boolean isOnLine() {
        return mOnLine;
    }

    /**
     * Sets the state a desktop starts with; nobody is told.
     */
    public void setDefaultOnLine(boolean onLine) {
        mOnLine = onLine;
    }

    /**
     * The big screen came online or went offline; the listeners hear it when it changed.
     */
    public void doOnLineChange(boolean onLine) {
        if (mOnLine == onLine) {
            return;
        }
        mOnLine = onLine;
        for (OnLineChangeListener l : mOnLineListeners) {
            l.onLineChanged(onLine);
        }
    }

    public void doLinkClassChanged(boolean isLinkClass) {
        for (OnLinkClassListener l : mLinkClassListeners) {
            l.onLinkClass(isLinkClass);
        }
    }

    public void addOnLineListener(OnLineChangeListener listener) {
        if (listener != null && !mOnLineListeners.contains(listener)) {
            mOnLineListeners.add(listener);
        }
    }

    public void removeOnLineListener(OnLineChangeListener listener) {
        mOnLineListeners.remove(listener);
    }

    public void addOnLinkClassListener(OnLinkClassListener listener) {
        if (listener != null && !mLinkClassListeners.contains(listener)) {
            mLinkClassListeners.add(listener);
        }
    }

    public void removeOnLinkClassListener(OnLinkClassListener listener) {
        mLinkClassListeners.remove(listener);
    }

    /**
     * The desktop closes: every listener is dropped, and the state it set with it.
     */
    public void clearListenerList() {
        mOnLine = false;
        mOnLineListeners.clear();
        mLinkClassListeners.clear();
    }
}
