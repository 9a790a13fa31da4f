/*
 * Wraps a TaskDetailResponseDataBean as the data payload of a BaseResBean response; data stays
 * null until setData runs.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer to a desktop task list request.
 */
public class TaskDetailResponseBean extends BaseResBean {
    private TaskDetailResponseDataBean data;

    public TaskDetailResponseDataBean getData() {
        return data;
    }

    public void setData(TaskDetailResponseDataBean data) {
        this.data = data;
    }
}
