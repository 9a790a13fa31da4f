package com.xh.stumoduleconfig.sign;

import com.xh.business_module.arouter.ISignManager;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;

/**
 * The sign module of this app as the student-side desktops reach it: the teacher app's sign
 * module.
 */
public class SignManager {

    private SignManager() {
    }

    public static ISignManager getInstance() {
        return SignTeaModuleManager.getInstance();
    }
}
