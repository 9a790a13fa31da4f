package com.xh.signtip;

/**
 * Classroom state for the end-of-class sign tip. Classroom desktops enter a classroom here; the home
 * page leaves it whenever it comes back to the front.
 */
public class SignTipTeaManager {

    private static final SignTipTeaManager INSTANCE = new SignTipTeaManager();

    public static SignTipTeaManager getInstance() {
        return INSTANCE;
    }

    private SignTipTeaManager() {
    }

    /**
     * Leaves the current classroom. No desktop enters one yet (they are not in the build), so there
     * is no state to drop.
     */
    public void exitClassRoom() {
    }
}
