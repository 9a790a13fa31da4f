package com.xh.business_module.classroomconfig;

/**
 * Role the app runs in for this login, set once the start page hands over to the teacher home.
 * superRoleType 1: teacher. notifyTea: teacher-side notifications are on.
 */
public class SuperRoleConfig {

    private static int superRoleType;
    private static boolean notifyTea;

    public static void setSuperRoleType(int type) {
        superRoleType = type;
    }

    public static void setNotifyTea(boolean notify) {
        notifyTea = notify;
    }
}
