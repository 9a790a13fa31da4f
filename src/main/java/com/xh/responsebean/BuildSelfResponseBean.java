package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer to creating or renaming a self-built group: data is the group's class id.
 */
public class BuildSelfResponseBean extends BaseResBean {

    private long data;

    public long getData() {
        return data;
    }
}
