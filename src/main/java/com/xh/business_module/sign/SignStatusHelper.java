package com.xh.business_module.sign;

/**
 * Whether a sign (roll call) is running in the classroom. The sign screens are not in this build
 * (SignTeaModuleManager starts none), so none ever runs.
 */
public class SignStatusHelper {

    private static final SignStatusHelper INSTANCE = new SignStatusHelper();

    public static SignStatusHelper getInstance() {
        return INSTANCE;
    }

    private SignStatusHelper() {
    }

    public boolean isSign() {
        return false;
    }

    /** The classroom closes: no sign runs. */
    public void clearListenerList() {
    }
}
