/*
 * Wraps the reply listing join applications: data holds one StudentApplyResponseDataBean per
 * application, in JSON order, or null when the key is absent.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;
import java.util.ArrayList;

/**
 * Pending applications of students to join the classroom.
 */
public class StudentApplyResponseBean extends BaseResBean {
    private ArrayList<StudentApplyResponseDataBean> data;

    public ArrayList<StudentApplyResponseDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<StudentApplyResponseDataBean> data) {
        this.data = data;
    }
}
