package com.xh.business_module.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

/**
 * Linked classes (several classes with their own teachers, one lesson): what the class desktop
 * shows goes to every linked classroom.
 */
public class LinkOfficeSubjectHelper {

    private LinkOfficeSubjectHelper() {
    }

    /** Whether the class desktop of the current classroom is shared with linked classes. */
    public static boolean isLinkBeginDesktop() {
        return ClassRoomConfig.getInstance().isLinkClass();
    }
}
