package com.xh.business_module.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the classroom tools when a floating window (e.g. a video call) opens over the desktop or
 * closes, so they can step aside meanwhile.
 */
public class FloatingWindowHelper {

    private static final FloatingWindowHelper INSTANCE = new FloatingWindowHelper();
    private final List<OnFloatingWindowListener> mListeners = new ArrayList<>();
    private boolean isOpen;

    public static FloatingWindowHelper getInstance() {
        return INSTANCE;
    }

    private FloatingWindowHelper() {
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void addFloatingWindowListener(OnFloatingWindowListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeFloatingWindowListener(OnFloatingWindowListener listener) {
        mListeners.remove(listener);
    }

    public interface OnFloatingWindowListener {
        void onFloatingWindow(boolean isOpen);
    }
}
