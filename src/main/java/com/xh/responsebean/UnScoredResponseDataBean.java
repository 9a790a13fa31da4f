package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer to the not-yet-scored count of a class record task.
 */
public class UnScoredResponseDataBean extends BaseResBean {
    private UnScoredBean data;

    public UnScoredBean getData() {
        return data;
    }

    public void setData(UnScoredBean data) {
        this.data = data;
    }
}
