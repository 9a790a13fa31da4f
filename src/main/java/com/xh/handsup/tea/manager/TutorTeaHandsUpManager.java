package com.xh.handsup.tea.manager;

import com.xh.business_module.arouter.ITutorHandUpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher side of the tutor class hands-up tool: the listeners of its state. The tool's panel,
 * which would tell them, is not part of this app.
 */
public class TutorTeaHandsUpManager {

    private static final TutorTeaHandsUpManager INSTANCE = new TutorTeaHandsUpManager();
    private final List<ITutorHandUpManager.OnHandsUpStateListener> mListeners = new ArrayList<>();

    public static TutorTeaHandsUpManager getInstance() {
        return INSTANCE;
    }

    private TutorTeaHandsUpManager() {
    }

    public void addOnHandsUpStateListener(ITutorHandUpManager.OnHandsUpStateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnHandsUpStateListener(ITutorHandUpManager.OnHandsUpStateListener listener) {
        mListeners.remove(listener);
    }
}
