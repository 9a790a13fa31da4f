package com.xh.responsebean;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseResBean;

/**
 * Answer to creating or changing a task: the task as the server now holds it.
 */
public class CreateTaskResponseBean extends BaseResBean {
    private TaskDetail data;

    public TaskDetail getData() {
        return data;
    }
}
