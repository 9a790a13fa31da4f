package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Whether the course the classroom was made from has a newer published version.
 */
public class TaskUpdateStatusResponseBean extends BaseResBean {
    private TaskUpdateStatusResponseDataBean data;

    public TaskUpdateStatusResponseDataBean getData() {
        return data;
    }

    public void setData(TaskUpdateStatusResponseDataBean data) {
        this.data = data;
    }
}
