package com.xh.moduleconfig.quickchoice;

/**
 * Hook of the student-side quick-choice module, which is not part of this program (quick choices run on the teacher side).
 */
public class QuickChoiceStuModuleManager {

    private static final QuickChoiceStuModuleManager INSTANCE = new QuickChoiceStuModuleManager();

    public static QuickChoiceStuModuleManager getInstance() {
        return INSTANCE;
    }

    private QuickChoiceStuModuleManager() {
    }

    /**
     * A desktop joins the class: the module has nothing to set up.
     */
    public void init() {
    }

    /**
     * The desktop leaves the class: nothing to release.
     */
    public void clearAll() {
    }
}
