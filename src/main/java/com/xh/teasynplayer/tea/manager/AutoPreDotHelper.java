package com.xh.teasynplayer.tea.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the synchronized player is announcing an upcoming dot (a tool placed on the courseware
 * timeline). While it is, the floating buttons refuse to start a tool.
 */
public class AutoPreDotHelper {

    private static final AutoPreDotHelper INSTANCE = new AutoPreDotHelper();
    private final List<OnAutoPreDotListener> mListeners = new ArrayList<>();
    private boolean isAutoPre;

    public static AutoPreDotHelper getInstance() {
        return INSTANCE;
    }

    private AutoPreDotHelper() {
    }

    public void doChangedAutoPreDot(boolean autoPre) {
        isAutoPre = autoPre;
        for (OnAutoPreDotListener listener : new ArrayList<>(mListeners)) {
            listener.preStatus(autoPre);
        }
    }

    public void addAutoPreDotListener(OnAutoPreDotListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
            listener.preStatus(isAutoPre);
        }
    }

    public void removeAutoPreDotListener(OnAutoPreDotListener listener) {
        mListeners.remove(listener);
    }

    public interface OnAutoPreDotListener {
        void preStatus(boolean isAutoPre);
    }
}
