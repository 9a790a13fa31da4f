package com.xh.record_sound.manager;

import com.xh.business_module.bean.ToolsStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the teacher's sound player when a classroom tool changes status, so it can pause while a
 * tool runs.
 */
public class TeaSoundPlayerHelper {

    private static final TeaSoundPlayerHelper INSTANCE = new TeaSoundPlayerHelper();
    private final List<OnToolsChangeListener> mListeners = new ArrayList<>();

    public static TeaSoundPlayerHelper getInstance() {
        return INSTANCE;
    }

    private TeaSoundPlayerHelper() {
    }

    public void doToolsChangeStatus(int toolsType, ToolsStatus toolsStatus) {
        for (OnToolsChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onToolsChangeStatus(toolsType, toolsStatus);
        }
    }

    public void addToolsChangeListener(OnToolsChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeToolsChangeListener(OnToolsChangeListener listener) {
        mListeners.remove(listener);
    }

    public interface OnToolsChangeListener {
        void onToolsChangeStatus(int toolsType, ToolsStatus toolsStatus);
    }
}
