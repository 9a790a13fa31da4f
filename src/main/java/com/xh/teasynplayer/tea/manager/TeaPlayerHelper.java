package com.xh.teasynplayer.tea.manager;

import com.xh.business_module.bean.ToolsStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the synchronized courseware player when a classroom tool changes status (tool ids: 3 hands
 * up, 4 survey, 5 quick choice, 6 audio answer, 8 quick answer, 9 reading, 10 quick write, 11
 * student list, 12 explain, 13 message board).
 */
public class TeaPlayerHelper {

    private static final TeaPlayerHelper INSTANCE = new TeaPlayerHelper();
    private final List<OnToolsChangeListener> mListeners = new ArrayList<>();

    public static TeaPlayerHelper getInstance() {
        return INSTANCE;
    }

    private TeaPlayerHelper() {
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
