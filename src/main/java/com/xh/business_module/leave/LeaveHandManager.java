package com.xh.business_module.leave;

/**
 * Hook of the student-side "leave the seat" requests, which are not part of this program; the
 * teacher side receives them (TeaLeaveHandReceive).
 */
public class LeaveHandManager {

    private static final LeaveHandManager INSTANCE = new LeaveHandManager();

    public static LeaveHandManager getInstance() {
        return INSTANCE;
    }

    private LeaveHandManager() {
    }

    /**
     * A student-side desktop joins the class: it sends no leave requests, nothing to listen to.
     */
    public void initStuListener() {
    }
}
