package com.xh.business_module.arouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the quick-choice statistics to show for a task when a player page comes to the front, and
 * to clear when it leaves.
 */
public class OnQuickChoiceEventHelper {

    private static final OnQuickChoiceEventHelper INSTANCE = new OnQuickChoiceEventHelper();
    private final List<OnQuickChoiceEventListener> mListeners = new ArrayList<>();
    private String mStatisticTaskId;

    public static OnQuickChoiceEventHelper getInstance() {
        return INSTANCE;
    }

    private OnQuickChoiceEventHelper() {
    }

    public void doCheckStatisticTeaShow(String taskId) {
        mStatisticTaskId = taskId;
        for (OnQuickChoiceEventListener listener : new ArrayList<>(mListeners)) {
            listener.checkStatisticTeaShow(taskId);
        }
    }

    public void doClearStatistic() {
        mStatisticTaskId = null;
        for (OnQuickChoiceEventListener listener : new ArrayList<>(mListeners)) {
            listener.clearStatistic();
        }
    }

    /**
     * Task whose statistics may show now, null when none.
     */
    public String getStatisticTaskId() {
        return mStatisticTaskId;
    }

    public void addQuickChoiceEventListener(OnQuickChoiceEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeQuickChoiceEventListener(OnQuickChoiceEventListener listener) {
        mListeners.remove(listener);
    }

    public interface OnQuickChoiceEventListener {
        void checkStatisticTeaShow(String taskId);

        void clearStatistic();
    }
}
