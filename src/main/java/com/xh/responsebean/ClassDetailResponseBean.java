package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer to the classroom detail requests (detail, latest data, start/end class).
 */
public class ClassDetailResponseBean extends BaseResBean {
    private ClassDetailResponseDataBean data;

    public ClassDetailResponseDataBean getData() {
        return data;
    }

    public void setData(ClassDetailResponseDataBean data) {
        this.data = data;
    }
}
