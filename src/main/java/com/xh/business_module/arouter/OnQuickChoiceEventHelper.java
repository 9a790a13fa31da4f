package com.xh.business_module.arouter;

/**
 * Hook of the quick-choice statistics, a panel of a module that is not part of this app: a player
 * page asks them to show for its task when it comes to the front, and to clear when it leaves.
 * Nothing here shows them.
 */
public class OnQuickChoiceEventHelper {

    private static final OnQuickChoiceEventHelper INSTANCE = new OnQuickChoiceEventHelper();

    public static OnQuickChoiceEventHelper getInstance() {
        return INSTANCE;
    }

    private OnQuickChoiceEventHelper() {
    }

    public void doCheckStatisticTeaShow(String taskId) {
    }

    public void doClearStatistic() {
    }
}
