package com.xh.common.constants;

/**
 * Values shared by the classroom screens.
 */
public class CommonConstant {

    /** Server class id of the school box the classroom runs on in school mode; 0 when none. */
    public static int CLASS_ID;

    private CommonConstant() {
    }
}
