package com.xh.business_module.socketmsg.bean;

import com.xh.responsebean.ClassDetailResponseDataBean;

/**
 * The server ends a class: which classroom, and its detail after the end.
 */
public class ServiceForceEndClassBean {

    private String classroomId;
    private ClassDetailResponseDataBean classroomDetail;

    public String getClassroomId() {
        return classroomId;
    }

    public ClassDetailResponseDataBean getClassroomDetail() {
        return classroomDetail;
    }
}
