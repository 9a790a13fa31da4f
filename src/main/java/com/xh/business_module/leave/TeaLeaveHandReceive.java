// Stand-in for the leave-request module hook-up of the modular build (students ask the teacher to leave the classroom): the module is not in this build, so nothing is registered.
package com.xh.business_module.leave;

public class TeaLeaveHandReceive {

    private static final TeaLeaveHandReceive INSTANCE = new TeaLeaveHandReceive();

    public static TeaLeaveHandReceive getInstance() {
        return INSTANCE;
    }

    private TeaLeaveHandReceive() {
    }

    public void init() {
    }
}
