package com.xh.business_module.classroomconfig;

/**
 * Special (VIP) role of the teacher, as the start data reports it (data.specialRole).
 * Reset before each start request so a failed start leaves no old role behind.
 */
public class UserVipConfig {

    private static final UserVipConfig INSTANCE = new UserVipConfig();

    public static UserVipConfig getInstance() {
        return INSTANCE;
    }

    private volatile int userRole;

    private UserVipConfig() {
    }

    public void resetUserRole() {
        userRole = 0;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public boolean isVipUser() {
        return userRole > 0;
    }
}
