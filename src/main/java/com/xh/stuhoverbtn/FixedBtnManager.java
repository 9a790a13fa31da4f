package com.xh.stuhoverbtn;

/**
 * Hook of the student-side fixed buttons, which are not part of this program: the class desktops
 * of this app use the teacher's floating tool instead.
 */
public class FixedBtnManager {

    private static final FixedBtnManager INSTANCE = new FixedBtnManager();

    public static FixedBtnManager getInstance() {
        return INSTANCE;
    }

    private FixedBtnManager() {
    }

    /**
     * The desktop leaves the class: no fixed button was shown, nothing to remove.
     */
    public void clearAll() {
    }
}
