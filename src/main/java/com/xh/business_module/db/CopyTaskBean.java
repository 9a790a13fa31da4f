package com.xh.business_module.db;

import com.xh.common.base.BaseResBean;

/**
 * Answer to copying a task: the copy.
 */
public class CopyTaskBean extends BaseResBean {
    private TaskDetail data;

    public TaskDetail getData() {
        return data;
    }

    public void setData(TaskDetail data) {
        this.data = data;
    }
}
